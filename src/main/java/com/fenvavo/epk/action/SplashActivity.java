/*
 * Launch screen that decides where the app goes first. onCreate drops duplicate launches, copies
 * intent extras and picks a currently active splash advert from stored history. It then either
 * shows the agreement dialog or calls goToMainActivity directly. Accepting the dialog saves the
 * agreement flag and the current version code, so the dialog returns only when no agreement is
 * stored or after a version upgrade. goToMainActivity sets the map SDK privacy flags, then routes
 * to sign-in when no account is stored or to MainActivity otherwise, and finishes the splash in
 * both cases.
 */
package com.fenvavo.epk.action;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.blankj.utilcode.util.SpanUtils;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.MainActivity;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.AuthAccount;
import com.fenvavo.epk.bean.SplashBean;
import com.fenvavo.epk.bean.Web;
import com.fenvavo.epk.my.WatchWebViewActivity;
import com.fenvavo.epk.pk.run.BaseActivity2;
import com.fenvavo.epk.utils.EncryptUtils;
import com.fenvavo.epk.utils.ImageUtils;
import com.fenvavo.epk.utils.PreferenceHelper;
import com.fenvavo.epk.utils.PrefsToastUtils;
import com.fenvavo.epk.utils.SearchHistoryStore;
import com.mob.MobSDK;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity2 {

    /**
     * Copied from the launching intent in onCreate and passed on to MainActivity; getStringExtra
     * leaves them null when an extra is absent.
     */
    private String teamId = "";
    private String type = "";
    private String targetId = "";

    private ViewPager viewPager;


    private ImageView normalImage;
    private final ArrayList<Integer> guideImageIds = new ArrayList<>();
    private View firstTimeLayout;
    private View normalLayout;
    private View logoView;
    /**
     * Stays null unless a stored entry is active right now and its image file exists on the
     * device. When set, it is forwarded to MainActivity as JSON.
     */
    private SplashBean splashAd = null;

    /**
     * Builds a non-cancelable dialog, so back presses and outside taps cannot dismiss it and the
     * user must accept or decline.
     */
    private void showAgreementDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_splash_agreement, null);

        // Two spans in the agreement text are clickable, one for the service agreement and one for
        // the privacy policy. Each opens WatchWebViewActivity with a Web object serialized as JSON
        // under the "str" extra.
        SpanUtils.with((TextView) layout.findViewById(R.id.tvXieyi))
                .append("在使用我们的产品和服务前，请您先阅读并了解")
                .append("《用户服务协议》").setClickSpan(Color.parseColor("#9966cc"), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Web obj = new Web();
                obj.setUrl("https://www.runapp.example/agreement.html");
                obj.setTitle("用户服务协议");
                Intent intent = new Intent(SplashActivity.this, WatchWebViewActivity.class);
                intent.putExtra("str", JSON.toJSONString(obj));
                startActivity(intent);
            }
        }).append("和").append("《隐私政策》").setClickSpan(Color.parseColor("#9966cc"), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Web obj = new Web();
                obj.setUrl("https://www.runapp.example/privacy.html");
                obj.setTitle("隐私政策");
                Intent intent = new Intent(SplashActivity.this, WatchWebViewActivity.class);
                intent.putExtra("str", JSON.toJSONString(obj));
                startActivity(intent);
            }
        }).create();

        dialog.setView(layout);
        dialog.setCancelable(false);
        final AlertDialog agreementDialog = dialog.create();

        layout.findViewById(R.id.dialogLogin_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                agreementDialog.dismiss();
                // Both values are saved before navigating. On the next launch onCreate finds the
                // flag set and the version current, and skips the dialog.
                PreferenceHelper.setPrefInt(SplashActivity.this, "isSureAgreement", 1);
                PreferenceHelper.setPrefInt(SplashActivity.this, "versionCode", EncryptUtils.getInstance().getVerCode(getContext()));
                goToMainActivity();
            }
        });

        layout.findViewById(R.id.dialogLogin_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Declining stores nothing and closes the splash, so the dialog shows again on the
                // next launch.
                agreementDialog.dismiss();
                finish();
            }
        });

        agreementDialog.show();
    }

    /**
     * Sets the privacy flags for the map, search-service and location clients first, before any of
     * the initialization below.
     */
    public void goToMainActivity() {

        MapsInitializer.updatePrivacyShow(this,true,true);
        MapsInitializer.updatePrivacyAgree(this,true);
        ServiceSettings.updatePrivacyShow(this,true,true);
        ServiceSettings.updatePrivacyAgree(this,true);
        AMapLocationClient.updatePrivacyShow(this,true,true);
        AMapLocationClient.updatePrivacyAgree(this,true);

        // A missing stored account sends the user to sign-in.
        AuthAccount user = PrefsToastUtils.get("auth_account", AuthAccount.class, null);

        EpkApp.Companion.get().pushInit();

        // Without an account only the sign-in route opens, and the SDK init calls in the other
        // branch are skipped.
        if (user == null) {
            startRouter("/login/SignInActivity");

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        } else {
            // The logged-in path reports policy consent and runs the app-level initializers before
            // opening MainActivity.
            MobSDK.submitPolicyGrantResult(true, null);
            EpkApp.Companion.get().initBugly();
            EpkApp.Companion.get().initMob();
            EpkApp.Companion.get().pushInit();
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // MainActivity receives a flag, the intent ids and, when one was found, the splash
            // advert.
            intent.putExtra("str", true);
            intent.putExtra("team_id", teamId);
            intent.putExtra("type", type);
            intent.putExtra("id", targetId);
            if (splashAd != null) {
                intent.putExtra("image_path", JSON.toJSONString(splashAd));
            }
            startActivity(intent);
        }

        // The splash finishes in either branch, so pressing back on the next screen does not
        // return here.
        finish();


    }

    /**
     * Looks up the splash views; onCreate calls it after super.onCreate and before reading the
     * intent.
     */
    protected void initViews(Bundle savedInstanceState) {
        firstTimeLayout = findViewById(R.id.splash_rl_first_time);
        normalLayout = findViewById(R.id.splash_rl_normal);
        viewPager = findViewById(R.id.splash_view_pager);
        logoView = findViewById(R.id.iv_splash_logo);

        normalImage = findViewById(R.id.splash_img_normal);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A splash that is not the task root is finished at once and returns, so it never reaches
        // the dialog or navigation.
        if (!isTaskRoot()) { //当前Task是否在Root根
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
            }
            finish();
            return;
        }

        initViews(savedInstanceState);
        teamId = getIntent().getStringExtra("team_id");
        type = getIntent().getStringExtra("type");
        targetId = getIntent().getStringExtra("id");

        // When the intent carries a team_id, the current time in milliseconds is stored under the
        // "notification" key.
        if (teamId != null) {
            PrefsToastUtils.setNoClearLong("notification", System.currentTimeMillis());
        }
        SearchHistoryStore searchHistoryStore = new SearchHistoryStore();
        ArrayList<String> arrayList = searchHistoryStore.getSearchArrayList(this);
        // Time is taken in seconds to compare with the entries' start and end times, e.g. start
        // 1000 and end 2000 match at 1500 but not at 2000.
        Long time = (System.currentTimeMillis() / 1000);

        // When the stored list contains "Splash", its first element is removed before the
        // remaining strings are parsed as SplashBean JSON.
        if (arrayList.contains("Splash")) {
            arrayList.remove(0);
        }
        for (String string : arrayList) {
            SplashBean splashBean = JSON.parseObject(string, SplashBean.class);
            // Both time bounds are exclusive. A later matching entry overwrites an earlier one,
            // and an entry whose image file is missing sets splashAd back to null.
            if (splashBean.getStart_time() < time && (splashBean.getEnd_time() > time)) {
                splashAd = splashBean;

                if(!ImageUtils.fileIsExists(splashBean.getFileUrl())){
                    splashAd = null;
                }
            }
        }
        int isSureAgreement = PreferenceHelper.getPrefInt(SplashActivity.this, "isSureAgreement", 0);
        int versionCode = PreferenceHelper.getPrefInt(SplashActivity.this, "versionCode", 0);
        // The dialog appears when no agreement was ever saved or the installed version code is
        // higher than the saved one. For example, saved 12 with current 13 shows it again, while
        // 13 and 13 goes straight on.
        if (isSureAgreement == 0 || EncryptUtils.getInstance().getVerCode(getContext()) > versionCode) {
            showAgreementDialog();
        } else {
            goToMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateStatusBar() {
        setAndroidNativeLightStatusBar(this, false);
    }

    /**
     * The layout the base activity uses for this screen.
     */
    @Override
    public int getContentView() {
        return R.layout.a_splash;
    }
}
