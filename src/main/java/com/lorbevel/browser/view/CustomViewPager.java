/*
 * View pager whose page swiping can be switched off. While swipeEnabled is false, both touch hooks
 * return false, so the pager neither intercepts nor handles touches and its children receive them.
 */
package com.lorbevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom ViewPager whose swiping can be turned off
 */

public class CustomViewPager extends ViewPager {

    /**
     * Enabled by default; setSwipeEnabled can change it at any time.
     */
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public void setSwipeEnabled(boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
