/*
 * Sets system bar layout flags and icon darkness for an activity, choosing a path from
 * RomUtils.getLightStatusBarAvailableRomType. Values 1 and 2 may use routines that set
 * vendor-specific window attributes through reflection, and fall back to the standard
 * SYSTEM_UI_FLAG path when reflection throws. Value 3 goes straight to the standard path; any
 * other value does nothing. Every flag change goes through setSystemUiVisibility, which replaces
 * the whole flag set, so the last call made wins.
 */
package ui.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>
 * 修改状态栏和导航栏的灰色、白色
 * </p>
 *
 */

public class LightStatusBarHelper {
    /**
     * 基础 系统状态栏和导航栏 字体颜色
     *
     * @param activity
     * @param lightStatusBar true 白色 ，false 黑色
     */
    private static void setBaseSystemUiVisibility(Activity activity, boolean lightStatusBar, boolean lightNavBar) {
        // Below API 16 nothing is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Whenever the status bar is not light, content is laid out under it
            // (LAYOUT_FULLSCREEN). When both are light, only LAYOUT_STABLE is set. A light status
            // bar with a non-light nav bar sets nothing.
            if (!lightStatusBar && !lightNavBar) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (!lightStatusBar && lightNavBar) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (lightStatusBar && lightNavBar) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

        }
    }

    /**
     * 根据系统版本修改状态栏
     */
    @TargetApi(11)
    private static void setSystemUiFlagsByVersion(Activity activity, boolean lightStatusBar, boolean lightNavBar, boolean customColor, boolean grayIcon) {
        try {
            // When customColor is false, the else branch below drops both layout flags, leaving
            // either no flags or only dark status icons.
            if (customColor) {
                Window window = activity.getWindow();
                // With customColor true and below API 21, no flag is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!lightStatusBar && !lightNavBar) {
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so grayIcon on
                        // older versions falls back to the same flags without dark icons.
                        if (grayIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }else {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    } else if (!lightStatusBar && lightNavBar) {
                        if (grayIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    } else if (lightStatusBar && lightNavBar) {
                        // This combination omits LAYOUT_FULLSCREEN, so content stays below the
                        // status bar.
                        if (grayIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                    }
                }
            } else {
                View decorView = activity.getWindow().getDecorView();
                if (grayIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // Passing 0 clears every system UI flag, including any set by
                    // setBaseSystemUiVisibility in a vendor routine.
                    decorView.setSystemUiVisibility(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 魅族手机状态栏设置为状态栏白色或者黑色
     *
     * @return
     */
    private static boolean setMeizuStatusBarDark(Activity activity, boolean lightStatusBar, boolean lightNavBar, boolean customColor, boolean dark) {
        // A null activity returns false without touching anything.
        if (activity != null) {
            //基础
            setBaseSystemUiVisibility(activity, lightStatusBar, lightNavBar);
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Both fields are looked up by name. Where they do not exist, NoSuchFieldException
                // leads to the catch and the standard path.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null receiver; the flags value
                // is read from this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only the one bit changes; other bits already in value are kept.
                if (dark) {
                    //状态栏图标深色
                    value |= bit;
                } else {
                    //状态栏图标浅色
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Re-applying the params is what makes the changed flags reach the window.
                activity.getWindow().setAttributes(lp);
                return true;
            } catch (Exception e) {
                // 设置失败，则用系统方案设置
                setSystemUiFlagsByVersion(activity, lightStatusBar, lightNavBar, customColor, dark);
            }
        }
        // False also follows a failed reflection attempt, so false means only that the reflection
        // route was not used.
        return false;
    }

    /**
     * 小米手机状态栏设置为状态栏白色或黑色
     *
     * @param activity
     * @return
     */
    private static boolean setMiuiStatusBarDark(Activity activity, boolean lightStatusBar, boolean lightNavBar, boolean customColor, boolean grayColor) {
        //基础
        setBaseSystemUiVisibility(activity, lightStatusBar, lightNavBar);
        Class<?> clazz = activity.getWindow().getClass();
        try {
            // Class.forName throws where this class is absent, sending control to the fallback.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // darkModeFlag goes as the second argument, and either darkModeFlag or 0 as the first,
            // so grayColor decides whether the flag is sent set or cleared.
            extraFlagField.invoke(activity.getWindow(), grayColor ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            //设置失败，以6.0的方案设置
            setSystemUiFlagsByVersion(activity, lightStatusBar, lightNavBar, customColor, grayColor);
            return false;
        }
    }

    /**
     * 设置黑底白字/白底黑字，图标与文字颜色、状态栏与导航父布局背景
     *
     * @param activity
     * @param grayColor true 灰色 ，false 白色
     */
    public static void setLightStatusBar(Activity activity, boolean grayColor) {
        // With both light flags and customColor false, the standard path lands in its reset
        // branch: no flags, or only dark status icons when grayColor is true on API 23 or later.
        setLightStatusBar(activity, false, false, false, grayColor);
    }

    /**
     * 设置样式
     *
     * @param activity
     * @param lightStatusBar 状态栏是否绘制成黑色 true 白色 =false
     * @param lightNavBar    导航栏是否绘制成白色，true 黑色=false
     * @param customColor    状态栏、导航栏是否有颜色
     * @param grayColor      状态栏、导航栏是否显示为灰色 ，true 灰色 ，false 白色
     */
    public static void setLightStatusBar(Activity activity, boolean lightStatusBar, boolean lightNavBar, boolean customColor, boolean grayColor) {
        // There is no default case, so any type other than 1, 2 or 3 leaves the window unchanged.
        int type = RomUtils.getLightStatusBarAvailableRomType();
        switch (type) {
            case 1:
                // Versions 7 and above use the standard flags; lower versions try reflection
                // first.
                if (RomUtils.getMIUIVersionCode() >= 7) {
                    setSystemUiFlagsByVersion(activity, lightStatusBar, lightNavBar, customColor, grayColor);
                } else {
                    setMiuiStatusBarDark(activity,lightStatusBar,lightNavBar, customColor, grayColor);
                }
                break;
            case 2:
                setMeizuStatusBarDark(activity,lightStatusBar,lightNavBar, customColor, grayColor);
                break;
            case 3:
                setSystemUiFlagsByVersion(activity, lightStatusBar, lightNavBar, customColor, grayColor);
                break;
        }
    }

}
