package com.brivitra.listeners;

/**
 * Receives "left" or "right" from a horizontal fling, or "click" from a single tap.
 */
public interface GestureDetectListener {
    public void onSwap(String val);
}
