package com.example.administrator.takebus.utils.wheel;

/**
 * Wheel scrolled listener interface.
 * 
 * The onScrollingStarted() method is called when wheel view is scrolled
 * (by touch or by scrolling)
 * 
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling is started
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling is finished
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
