// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): the view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** The load-more has started. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** The load-more has finished; returns how long the finish display lasts (ms). */
    int onFinish(RefreshLayout layout, boolean success);
}
