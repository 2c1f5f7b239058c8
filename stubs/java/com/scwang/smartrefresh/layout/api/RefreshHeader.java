// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): the view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** The refresh has started. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** The refresh has finished; returns how long the finish display lasts (ms). */
    int onFinish(RefreshLayout layout, boolean success);
}
