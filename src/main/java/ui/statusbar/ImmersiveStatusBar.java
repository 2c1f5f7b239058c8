/*
 * Colours an activity's status and navigation bars. The two short overloads feed the six-argument
 * method with both light flags false. On API 19–20 that method only makes the status bar
 * translucent. On 21 and later it clears the translucent flags, lets LightStatusBarHelper set the
 * system UI flags, enables drawing of bar backgrounds, and then applies both colours. Any
 * exception is printed and swallowed.
 */
package ui.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * <p>
 * 修改状态栏+导航栏的颜色
 * </p>
 *
 *
 */

public class ImmersiveStatusBar {

    public ImmersiveStatusBar() {
    }

    /**
     * 4.4- 状态栏透明，导航默认黑色
     *
     */
    public static void immersiveAboveAPI19(AppCompatActivity activity, int statusColor, int navColor, boolean isBlack) {
        // Unlike the four-argument overload, this adds no version check of its own; isBlack is
        // passed on as navGray.
        immersiveAboveAPI23(activity, false, false, statusColor, navColor, isBlack);
    }

    /**
     * @param activity
     * @param statusColor 设置状态栏颜色
     * @param navColor    设置导航栏颜色
     * @param isGrayNav   是否显示灰色导航 不为黑色 。
     */
    public static void immersiveAboveAPI23(Activity activity, int statusColor, int navColor, boolean isGrayNav) {
        // Below API 23 this overload changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            immersiveAboveAPI23(activity, false, false, statusColor, navColor, isGrayNav);
        }
    }


    /**
     * @param activity
     * @param lightStatusBar 默认 false 白色，true 黑底白字
     * @param lightNavBar    默认 false 黑色，true 黑底白字
     * @param statusColor    设置状态栏颜色
     * @param navColor       设置导航栏颜色
     * @param navGray        导航栏是否为灰色 ，是否显示导航按钮 true ,false
     *                       <p>
     *                       一般修改下上面的值 就好了。
     */
    public static void immersiveAboveAPI23(Activity activity, boolean lightStatusBar, boolean lightNavBar,
                                           int statusColor, int navColor, boolean navGray) {
        try {
            Window window = activity.getWindow();
            // KITKAT to just below LOLLIPOP, i.e. API 19 and 20; the colour arguments are not used
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 状态栏字体改为黑色，默认白色状态栏字体
                if (!lightStatusBar && !lightNavBar) {
                    // 去掉标题栏
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    // requestFeature throws if the content view is already set; the catch then
                    // swallows it, so the bars are not coloured. Callers must call this before
                    // setContentView.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    // customColor is true exactly when statusColor is 0, e.g. a status colour of 0
                    // sends the helper into its layout-flag branch rather than the plain reset.
                    LightStatusBarHelper.setLightStatusBar(activity, lightStatusBar, lightNavBar, statusColor == 0, navGray);
                    // setStatusBarColor and setNavigationBarColor below only take effect while
                    // this flag is set.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (!lightStatusBar && lightNavBar) {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    LightStatusBarHelper.setLightStatusBar(activity, lightStatusBar, lightNavBar, statusColor == 0, navGray);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (lightStatusBar && lightNavBar) {
                    // In this combination no title feature is requested, so this path can also run
                    // after content is set.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    LightStatusBarHelper.setLightStatusBar(activity, lightStatusBar, lightNavBar, statusColor == 0, navGray);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    // lightStatusBar true with lightNavBar false leaves the window untouched, and
                    // no colour is applied.
                    return;
                }
                window.setStatusBarColor(statusColor);
                // 修改NavigationBar的颜色
                window.setNavigationBarColor(navColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
