/*
 * Shows a full-screen splash image described by a SplashBean passed in as JSON, with a five-second
 * countdown that closes the screen on its own or when the countdown text is tapped. onCreate sets
 * everything up. It checks whether the bottom strip fits at a 1080×1920 ratio, loads the image
 * with Glide, starts the SplashCountDownTimer and records whether mobile or Wi-Fi was connected.
 * Tapping the image, when the bean has a target path and a network was seen, cancels the timer and
 * opens a web view whose URL and screen depend on the bean's type. onDestroy cancels the timer so
 * no tick or finish runs after teardown.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.AuthAccount;
import com.fenvavo.epk.bean.KSUserInfo;
import com.fenvavo.epk.bean.SplashBean;
import com.fenvavo.epk.bean.Web;
import com.fenvavo.epk.pk.run.BaseActivity2;
import com.fenvavo.epk.utils.ActionLogUtils;
import com.fenvavo.epk.utils.AppManager;
import com.fenvavo.epk.utils.CryptoUtils;
import com.fenvavo.epk.utils.DataCache;
import com.fenvavo.epk.utils.StatusBarUtils;
import com.fenvavo.epk.view.SplashWebViewActivity;

import screen.ScreenUtils;

public class SplashSecondActivity extends BaseActivity2 {
    /**
     * Only finishes this activity; the timer, the skip text and the missing-login branch all leave
     * the splash through here.
     */
    public void goToMainActivity() {
        finish();
    }
    /**
     * Width-to-height ratio of the reference design, 0.5625; dividing the screen width by it gives
     * the height the image would take.
     */
    float aspectRatio = 1080f / 1920f;
    private ImageView backgroundImage, bottomImage;
    private TextView timeText;
    private SplashCountDownTimer countDownTimer;
    private SplashBean splashBean;

    private String teamId, matchId, sourceId, type;
    private boolean hasNetwork = false;
    private View bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int height = (int) (screenWidth / aspectRatio);
        new LinearLayout.LayoutParams(screenWidth, height);
        int bottom = ScreenUtils.getScreenHeight(this) - height;
        bottomImage = findViewById(R.id.image_bottom);
        bottomLayout = findViewById(R.id.lv_bottom);
        // The bottom strip stays visible only with at least 100 px left below the image. E.g. a
        // 1080 px wide, 2340 px tall screen gives an image height of 1920 and leaves 420, so it
        // stays; a 1080×1920 screen leaves 0 and it is hidden.
        if (bottom < 0 || bottom < 100) {
            bottomLayout.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        teamId =   getIntent().getStringExtra("team_id");
        matchId = intent.getStringExtra("match_id");
        type = intent.getStringExtra("type");
        sourceId = intent.getStringExtra("id");
        String imagePath = intent.getStringExtra("image_path");
        // The "image_path" extra is parsed as JSON into the SplashBean; both the image URL and the
        // click target come from it.
        splashBean = JSON.parseObject(imagePath, SplashBean.class);
        backgroundImage = findViewById(R.id.image_bg);
        timeText = findViewById(R.id.bv_time);
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        Glide.with(this)
                .load(splashBean.getFileUrl())
                .apply(options)
                .into(backgroundImage);

        // Five seconds in all with one-second ticks; onTick updates the label and onFinish closes
        // the screen.
        countDownTimer = new SplashCountDownTimer(5000, 1000);
        countDownTimer.start();
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainActivity();
            }
        });

        //网络相关
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Either connected transport counts; NetworkInfo can be null for a transport the device
        // lacks, hence the null checks. The result is taken once here and not refreshed later.
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            hasNetwork = true;
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            hasNetwork = true;
        } else {
            hasNetwork = false;
        }

        //点击事件
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing without a target path or with no network at creation time, and
                // the countdown keeps running.
                if (!splashBean.getPath_uri().isEmpty() && hasNetwork) {
                    ActionLogUtils.addData(1,splashBean.getId());
                    // Stopping the timer keeps onFinish from closing the screen while the target
                    // activity is being started.
                    countDownTimer.cancel();
                    KSUserInfo data = DataCache.get("user_info", KSUserInfo.class, null);
                    AuthAccount authAccount = DataCache.get("auth_account", AuthAccount.class, null);
                    // Without both cached user info and account there is nothing to build the
                    // personalised URL from, so the splash just closes.
                    if (data == null || authAccount == null) {
                        goToMainActivity();
                        return;
                    }
                    String hmacToken = CryptoUtils.hmacSha(SplashSecondActivity.this, authAccount.getToken());
                    if (splashBean.getType().equals("5")) {
                        Web web = new Web();
                        web.setTitle("");
                        // Parameters are joined with & when the path already has a query, else
                        // with ?, e.g. /page?a=1 becomes /page?a=1&isApp=… while /page becomes
                        // /page?isApp=…. The nickname is URL-encoded and the token is the value
                        // CryptoUtils.hmacSha derives from the stored token.
                        if(splashBean.getPath_uri().contains("?")){
                            web.setUrl(splashBean.getPath_uri()+ "&" + "isApp="+data.getKs_id()+"&"+ "token=" +hmacToken+"&nickname="+Uri.encode(data.getNickname()) + "&version=2");
                        }else {
                            web.setUrl(splashBean.getPath_uri()+ "?" + "isApp="+data.getKs_id()+"&"+ "token=" +hmacToken+"&nickname="+Uri.encode(data.getNickname()) + "&version=2");
                        }

                        Intent intent = new Intent(SplashSecondActivity.this, ThousandGroupWebViewActivity.class);
                        intent.putExtra("str", JSON.toJSONString(web));
                        startActivity(intent);
                    } else if (splashBean.getType().equals("4") || splashBean.getType().equals("6")) {
                        // Types 4 and 6 send ks_id with the stored token unchanged, and mark the
                        // launch with an int extra "type" of 6.
                        Intent intent = new Intent(SplashSecondActivity.this, ThousandGroupWebViewActivity.class);
                        Web web = new Web();
                        if(splashBean.getPath_uri().contains("?")){
                            web.setUrl(splashBean.getPath_uri()+ "&" + "ks_id="+data.getKs_id()+"&"+ "token=" +authAccount.getToken()+ "&version=2");
                        }else {
                            web.setUrl(splashBean.getPath_uri()+ "?" + "ks_id="+data.getKs_id()+"&"+ "token=" +authAccount.getToken()+ "&version=2");
                        }

                        intent.putExtra("str", JSON.toJSONString(web));

                        intent.putExtra("type", 6);
                        startActivity(intent);
                    } else {
                        // Any other type opens the path as-is, with the bean's title, in
                        // SplashWebViewActivity.
                        Intent intent = new Intent(SplashSecondActivity.this, SplashWebViewActivity.class);
                        Web web = new Web();
                        web.setTitle(splashBean.getTitle());
                        web.setUrl(splashBean.getPath_uri());
                        intent.putExtra("str", JSON.toJSONString(web));
                        startActivity(intent);
                    }
                    AppManager.getAppManager().finishActivity();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from writing to timeText and onFinish from calling finish
        // after the activity is gone; nulling the field makes a repeated call skip this block.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_splash_two;
    }


    private class SplashCountDownTimer extends CountDownTimer {
        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            goToMainActivity();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 3400 ms left shows 3s.
            timeText.setText(millisUntilFinished / 1000 + "s   跳过");
        }
    }
}
