// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): the classic header: a progress icon and a line of text
// telling the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public static String REFRESH_HEADER_PULLDOWN = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";

    protected final ImageView progressView;
    protected final TextView titleText;
    /**
     * This flag is kept but never read, so no last-update-time line appears, unlike the library's
     * header, which shows one when it is on.
     */
    protected boolean enableLastTime = true;
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // No image is ever set, so the icon stays empty, whereas the library's header shows an
        // arrow and a spinning progress drawable.
        progressView = new ImageView(context);
        titleText = new TextView(context);
        titleText.setText(REFRESH_HEADER_PULLDOWN);
        titleText.setPadding(pad / 2, 0, 0, 0);
        addView(progressView);
        addView(titleText);
    }

    public ImageView getProgressView() {
        return progressView;
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        this.enableLastTime = enable;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    /** colors[0] is the background, colors[1] the text colour. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        titleText.setText(REFRESH_HEADER_REFRESHING);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        titleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        // Returns 0, so no finish time is asked for, unlike the library's header, which returns
        // its finish duration.
        return 0;
    }
}
