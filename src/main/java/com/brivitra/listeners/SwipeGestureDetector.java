package com.brivitra.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns horizontal flings into onSwap calls; thresholds are in pixels and pixels per second.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 150;
    private static final int SWIPE_MAX_OFF_PATH = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    private Context mContext;
    private GestureDetectListener detectListener;

    public SwipeGestureDetector(Context mContext, GestureDetectListener detectListener) {
        this.mContext = mContext;
        this.detectListener = detectListener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffX = e2.getX() - e1.getX();
        // Y difference is start minus end, the reverse sign of the X difference; only its
        // magnitude is used.
        float diffY = e1.getY() - e2.getY();
        // A horizontal swipe needs vertical drift under 100 px, horizontal speed of at least 100
        // px/s and a horizontal distance of at least 150 px. For example, 200 px to the right with
        // 50 px drift at 300 px/s reports "left".
        if (Math.abs(diffY) < SWIPE_MAX_OFF_PATH && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(diffX) >= SWIPE_MIN_DISTANCE) {
            // Left to Right Swipe Action
            if (diffX > 0) {
                // A positive X difference means the finger moved toward the right, reported as
                // "left".
                detectListener.onSwap("left");
            } else {
                // Right to Left Swipe Action
                detectListener.onSwap("right");
            }
            // True consumes the fling, so no other handler sees it.
            return true;
        } else if (Math.abs(diffX) < SWIPE_MAX_OFF_PATH && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(diffY) >= SWIPE_MIN_DISTANCE) {
            // Vertical swipe is consumed without action
            return true;
        } else {
            // Returning false lets other handlers process flings that are too short, slow or
            // diagonal.
            return false;
        }
    }

    /**
     * Claims the down event, so the detector goes on to report the fling or tap that follows.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * A single tap (not the first half of a double tap) is reported as "click". It arrives after
     * a short delay, so a button's own click handler has run by then.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Taps share the onSwap callback with swipes. Listeners tell them apart only by the
        // string.
        detectListener.onSwap("click");
        return true;
    }
}
