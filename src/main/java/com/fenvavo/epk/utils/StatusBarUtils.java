package com.fenvavo.epk.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and layout for a screen.
 */
public class StatusBarUtils {

    /**
     * Lays the content out under the status bar. useThemeStatusBarColor paints the bar with the
     * theme's colorPrimary, else it is transparent; unless withoutUseStatusBarColor, the bar's
     * icons are drawn dark for a light background.
     */
    public static void setStatusBar(Activity activity, boolean useThemeStatusBarColor, boolean withoutUseStatusBarColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!withoutUseStatusBarColor) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(option);
        window.setStatusBarColor(useThemeStatusBarColor ? themeColorPrimary(activity) : Color.TRANSPARENT);
    }

    /** Alpha of the dark shade laid over the colour by setColor. */
    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    /**
     * A status bar of that colour darkened by a translucent shade, over the screen's content,
     * which is laid out below it.
     */
    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    /** The status bar exactly that colour, with no translucent shade. */
    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    private static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(shade(color, alpha));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /**
     * A transparent status bar over the content; the view (a header image's container) is pushed
     * down by the bar's height so its own content stays clear of it.
     */
    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        setStatusBar(activity, false, true);
        if (needOffsetView != null && needOffsetView.getTag() == null) {
            int height = getStatusBarHeight(activity);
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + height,
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
            needOffsetView.setTag(Boolean.TRUE);
        }
    }

    /** Each channel scaled by (1 - alpha / 255), as a black layer of that alpha over the colour. */
    private static int shade(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int themeColorPrimary(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        int color = a.getColor(0, Color.TRANSPARENT);
        a.recycle();
        return color;
    }
}
