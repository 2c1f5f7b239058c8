/*
 * A ViewPager whose swipe paging can be turned off and which can jump to a page without animation.
 * When scrollable is false, both touch hooks return false, so swipes neither change pages nor are
 * consumed; setItem still works. scheduleSetItem defers the jump through post until the view's
 * message queue runs it.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerscrollable extends ViewPager {
    private boolean scrollable = true; //ViewPager是否可以滚动

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Below API 14, the child view is asked directly whether it can scroll against the drag
        // direction, and checkV and the coordinates are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return v.canScrollHorizontally(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void scheduleSetItem(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                setItem(position);
            }
        });
    }

    public void scheduleSetItem(final int position, final OnPageChangeListener onPageChangeListener) {
        post(new Runnable() {
            @Override
            public void run() {
                setItem(position, onPageChangeListener);
            }
        });
    }

    public boolean setItem(int position) {
        // Returns false and does nothing when the page is already current, so repeated calls are
        // cheap.
        boolean currentItemChanged = position != getCurrentItem();
        if (currentItemChanged) {
            setCurrentItem(position, false);
        }
        return currentItemChanged;
    }

    public boolean setItem(int position, OnPageChangeListener onPageChangeListener) {
        boolean currentItemChanged = setItem(position);

        // The given listener need not be registered on the pager. It gets onPageSelected directly,
        // and only when the page actually changed.
        if (currentItemChanged && onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
        return currentItemChanged;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public ViewPagerscrollable(Context context) {
        super(context);
    }

    public ViewPagerscrollable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
