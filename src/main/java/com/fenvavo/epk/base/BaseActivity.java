package com.fenvavo.epk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.fenvavo.epk.R;
import com.fenvavo.epk.utils.AppManager;
import com.fenvavo.epk.view.LoadingDialog;

/**
 * Base of the app's screens: sets the layout of getContentView(), wires the layout's toolbar
 * (back, title, one optional menu action), styles the status bar, keeps the screen on AppManager's
 * stack, shows a loading dialog, and opens routes with their extras.
 *
 * Route extras: the first value goes under "str" (objects as JSON, read back with getExtraObj);
 * after an object the next strings go under "str1", "str2", "str3"; after a string id they go
 * under "str2", "str3".
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int SINGLE_MENU_ID = 1;

    private LoadingDialog baseLoadingDialog;

    private MaterialDialog reloginDialog;

    /** The layout this screen shows; 0 when the subclass sets its own content. */
    public int getContentView() {
        return 0;
    }

    /** Restyles the status bar once the layout is set; by default it keeps the theme's. */
    public void updateStatusBar() {
    }

    /** Whether the dialog of showDialog is on screen. */
    public boolean isDialogShow() {
        return reloginDialog != null && reloginDialog.isShowing();
    }

    /** A dialog with a title, a text and a confirm button that calls onPositive. */
    public void showDialog(String title, String content, MaterialDialog.SingleButtonCallback onPositive) {
        reloginDialog = new MaterialDialog.Builder(this).title(title).content(content)
                .positiveText(R.string.confirm).onPositive(onPositive).show();
    }

    /** Dark status-bar icons when dark is true, light ones otherwise. */
    public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Title of the one action shown in the toolbar's menu; null shows no menu. */
    public String getSingleMenuTitle() {
        return null;
    }

    /** Called when the toolbar's one action is tapped. */
    public void singleOptionMenuSelected() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        if (getContentView() != 0) {
            setContentView(getContentView());
            initToolbar();
        }
        updateStatusBar();
    }

    private void initToolbar() {
        View back = findViewById(R.id.toolbar_back);
        if (back != null) {
            // The word 返回 beside a toolbar's navigation icon does what the icon does.
            back.setOnClickListener(v -> {
                Toolbar bar = (Toolbar) v.getParent();
                for (int i = 0; i < bar.getChildCount(); i++) {
                    View child = bar.getChildAt(i);
                    if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == bar.getNavigationIcon()) {
                        child.performClick();
                        return;
                    }
                }
                onBackPressed();
            });
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(findViewById(R.id.toolbar_title) == null);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.toolbar_title);
        // The app's label, which a screen has until it sets a title, leaves the words the screen put there.
        if (titleView != null && !TextUtils.equals(title, getApplicationInfo().loadLabel(getPackageManager()))) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String title = getSingleMenuTitle();
        if (!TextUtils.isEmpty(title)) {
            menu.add(Menu.NONE, SINGLE_MENU_ID, Menu.NONE, title).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == SINGLE_MENU_ID) {
            singleOptionMenuSelected();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (reloginDialog != null && reloginDialog.isShowing()) {
            reloginDialog.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public Activity getContext() {
        return this;
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (baseLoadingDialog == null) {
            baseLoadingDialog = new LoadingDialog(this);
        }
        if (!baseLoadingDialog.isShowing()) {
            baseLoadingDialog.show();
        }
    }

    /** The loading dialog with a line of text under its spinner. */
    public void showLoading(String text) {
        showLoading();
        if (baseLoadingDialog != null) {
            baseLoadingDialog.setContext(text);
        }
    }

    public void initDialog(String text) {
        showLoading(text);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new android.content.Intent(this, cls));
    }

    public void hideLoading() {
        if (baseLoadingDialog != null && baseLoadingDialog.isShowing()) {
            baseLoadingDialog.dismiss();
        }
    }

    /** The "str" extra parsed from JSON into cls; null when the screen was opened without it. */
    public <T> T getExtraObj(Class<T> cls) {
        String str = getIntent().getStringExtra("str");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return JSON.parseObject(str, cls);
    }

    public ARouter aRouterInstance() {
        return ARouter.getInstance();
    }

    public void startRouter(String uri) {
        build(uri).navigation(this);
    }

    public void startRouterWithCode(String uri, Activity activity, int requestCode) {
        build(uri).navigation(activity, requestCode);
    }

    public void startRouterWithCode(String uri, String str, String str1, Activity activity, int requestCode) {
        build(uri).withString("str", str).withString("str1", str1).navigation(activity, requestCode);
    }

    public void startRouterWithObj(String path, Object obj) {
        build(path).withString("str", toExtra(obj)).navigation(this);
    }

    public void startRouterWithObj(String path, Object obj, String str1) {
        build(path).withString("str", toExtra(obj)).withString("str1", str1).navigation(this);
    }

    public void startRouterWithObj(String path, String str, String str2) {
        build(path).withString("str", str).withString("str2", str2).navigation(this);
    }

    public void startRouterWithObj(String path, String str, String str2, String str3) {
        build(path).withString("str", str).withString("str2", str2).withString("str3", str3).navigation(this);
    }

    public void startRouterWithObj(String path, String str, String str2, boolean str3) {
        build(path).withString("str", str).withString("str2", str2).withBoolean("str3", str3).navigation(this);
    }

    public void startRouterWithObj(String path, Object obj, String str1, String str2, String str3) {
        build(path).withString("str", toExtra(obj)).withString("str1", str1).withString("str2", str2)
                .withString("str3", str3).navigation(this);
    }

    public void startRouterWithObj(String path, Object obj, Activity activity, int requestCode) {
        build(path).withString("str", toExtra(obj)).navigation(activity, requestCode);
    }

    public void startRouterWithObj(String path, Object obj, String str2, Activity activity, int requestCode) {
        build(path).withString("str", toExtra(obj)).withString("str2", str2).navigation(activity, requestCode);
    }

    /** A string id with the type the opened screen reads under "type". */
    public void startRouterWithObj(String path, String str, String type, Activity activity, int requestCode) {
        build(path).withString("str", str).withString("type", type).navigation(activity, requestCode);
    }

    private Postcard build(String path) {
        return aRouterInstance().build(path).withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private static String toExtra(Object obj) {
        if (obj == null || obj instanceof String) {
            return (String) obj;
        }
        return JSON.toJSONString(obj);
    }
}
