/*
 * A ViewPager whose swipe paging can be switched on and off at runtime through setScanScroll.
 */
package com.elvilio.luckysanya.viewslibrary.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScanScrollViewPager extends ViewPager {
    private boolean scanScrollEnabled = true;

    public ScanScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When scrolling is disabled, short-circuiting skips super, so the pager neither
        // intercepts nor consumes touches.
        return scanScrollEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return scanScrollEnabled && super.onTouchEvent(motionEvent);
    }

    public void setScanScroll(boolean enabled) {
        this.scanScrollEnabled = enabled;
    }
}
