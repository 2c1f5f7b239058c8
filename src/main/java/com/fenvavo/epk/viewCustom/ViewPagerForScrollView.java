/*
 * A ViewPager that sizes its own height to the measured height of one registered page view, so it
 * can sit inside a vertically scrolling parent, and whose paging can be turned off. Callers
 * register page views with setObjectForPosition, then call resetHeight when the shown page
 * changes. onMeasure measures that page with an unbounded height and forces the pager to exactly
 * that height. Swiping is gated by the scrollable flag.
 */
package com.fenvavo.epk.viewCustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ViewPagerForScrollView extends ViewPager {
    /**
     * Height of the page view from the last onMeasure; resetHeight reuses this cached value
     * instead of measuring again.
     */
    private int currentHeight = 0;
    private HashMap<Integer, View> viewMap = new LinkedHashMap<>();
    private boolean scrollable = true;
    private int heightPosition;

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!scrollable) {
            return false;

        } else {
            // An IllegalArgumentException from the base interception is swallowed and treated as
            // not intercepting.
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {

                return false;

            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {

            return false;

        } else

            return super.onTouchEvent(event);

    }

    /**
     * 重新定义高度并且提供修改接口
     */
    public void resetHeight(int position) {

        heightPosition = position;

        // Acts only when the map holds more entries than position, for example three views and
        // position 2. It applies the height cached by the last onMeasure, and setLayoutParams
        // requests a new layout pass that measures the chosen page.
        if (viewMap.size() > position) {
            // Assumes the pager sits in a LinearLayout; any other parent type makes this cast
            // fail.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, currentHeight);
            } else {
                layoutParams.height = currentHeight;
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置位置以及对应的view
     */
    public void setObjectForPosition(View view, int position) {
        this.viewMap.put(position, view);
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollble() {
        return scrollable;
    }

    /**
     * 按当前位置的view重新定义高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewMap.size() > heightPosition) {
            View view = viewMap.get(heightPosition);
            // Measuring with an UNSPECIFIED height gives the page's full content height, not one
            // clipped to the pager's current size.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            currentHeight = view.getMeasuredHeight();
        }
        // Once any view is registered, the pager's height is fixed to currentHeight; with an empty
        // map the incoming spec is used unchanged.
        if (viewMap.size() != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    public ViewPagerForScrollView(Context context) {
        super(context);
    }
}
