package com.brivitra.listeners;

/**
 * Receives "left" or "right" from a horizontal fling.
 */
public interface GestureDetectListener {
    public void onSwap(String val);
}
