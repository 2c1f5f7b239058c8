/*
 * A ViewPager whose finger swiping can be switched off with setNoScroll, while page changes made
 * from code still work; swiping is on by default.
 */
package com.fenvavo.epk.viewCustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * When true, both touch hooks return false, so the pager neither takes touches from its
     * children nor pages on a drag.
     */
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to the child views instead of starting a page drag.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
        }

        if (noScroll)
            /**
             * noScroll = true
             * 不执行下面的代码
             */
            return false;
        else
            /**
             * true
             * 执行下面的代码
             */
            return super.onTouchEvent(ev);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }


    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps without animation, unlike ViewPager's default; call
        // the two-argument form with true to get a smooth scroll.
        super.setCurrentItem(item, false);
    }
}
