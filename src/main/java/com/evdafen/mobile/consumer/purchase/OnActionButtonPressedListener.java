package com.evdafen.mobile.consumer.purchase;

/**
 * Interface definition for an action to perform when a button is pressed.
 */
public interface OnActionButtonPressedListener {
    /**
     * This can fire from the Next button, the menu continue item and IME Done, so it may be called
     * repeatedly.
     */
    public void continuePressed();
}
