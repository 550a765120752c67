package com.brilator.neakasa.ui.customize.date_selector;

/**
 * Wheel scrolled listener interface.
 * 
 * <p>Interface for listener will be called when user is scrolling
 * Wheel view.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when wheel scrolling started.
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when wheel scrolling ended.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
    
}
