// Stand-in for the SlidingLayer library's SlidingLayer: a FrameLayout that slides in from the
// side it sticks to (-2 = left, anything else = right). It starts closed, moved off screen;
// ToggleLayer opens it (in place) or closes it again, at once. The offset width is a strip left
// free on the far side of the open layer; with close-on-tap enabled, a tap on the layer outside
// its children (that strip included) closes it. An open layer takes every touch that its
// children leave.
package com.slidinglayer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {
	private static final int STICK_TO_LEFT = -2;

	private final int basePaddingLeft;
	private final int basePaddingRight;
	private boolean opened;
	private int offsetWidth;
	private int stickTo;
	private boolean closeOnTapEnabled;
	private boolean tapStartedOutside;

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		basePaddingLeft = getPaddingLeft();
		basePaddingRight = getPaddingRight();
	}

	public void setOffsetWidth(int offsetWidth) {
		this.offsetWidth = Math.max(0, offsetWidth);
		applyOffset();
	}

	public void setStickTo(int stickTo) {
		this.stickTo = stickTo;
		applyOffset();
		applyPosition();
	}

	public void setCloseOnTapEnabled(boolean enabled) {
		closeOnTapEnabled = enabled;
	}

	public void ToggleLayer() {
		opened = !opened;
		applyPosition();
	}

	private boolean stickToLeft() {
		return stickTo == STICK_TO_LEFT;
	}

	private void applyOffset() {
		if (stickToLeft()) {
			setPadding(basePaddingLeft, getPaddingTop(), basePaddingRight + offsetWidth,
					getPaddingBottom());
		} else {
			setPadding(basePaddingLeft + offsetWidth, getPaddingTop(), basePaddingRight,
					getPaddingBottom());
		}
	}

	private void applyPosition() {
		if (opened) {
			setTranslationX(0);
		} else {
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			setTranslationX(stickToLeft() ? -width : width);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyPosition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!opened) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tapStartedOutside = isOutsideChildren(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (closeOnTapEnabled && tapStartedOutside
					&& isOutsideChildren(event.getX(), event.getY())) {
				ToggleLayer();
			}
			tapStartedOutside = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			tapStartedOutside = false;
			break;
		default:
			break;
		}
		return true;
	}

	private boolean isOutsideChildren(float x, float y) {
		Rect bounds = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			child.getHitRect(bounds);
			if (bounds.contains((int) x, (int) y)) {
				return false;
			}
		}
		return true;
	}
}
