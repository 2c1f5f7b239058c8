/*
 * Shows a rotating image carousel whose taps open web pages built from each item. setData stores
 * the item list, account and nickname, hides the background image and starts autoplay.
 * OnBannerClick later reads those same fields by position, so setData must run before any tap. A
 * tap first notifies the optional external listener and logs an analytics event, then picks a
 * target screen from the item's type string. startBanner and stopBanner pause and resume the
 * autoplay that setData started.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.fenvavo.epk.R;
import com.fenvavo.epk.action.ThousandGroupWebViewActivity;
import com.fenvavo.epk.bean.AuthAccount;
import com.fenvavo.epk.bean.BannerBean;
import com.fenvavo.epk.bean.Web;
import com.fenvavo.epk.pkact.ActionBannerReportActivity;
import com.fenvavo.epk.utils.AnalyticsUtils;
import com.fenvavo.epk.utils.CryptoUtils;
import com.fenvavo.epk.utils.GlideUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

public class ActionBannerView extends RelativeLayout implements OnBannerListener {

    private final Context context;
    private Banner banner;
    /**
     * Holds the same list object passed to setData. OnBannerClick indexes it with the carousel
     * position, so it must stay in step with the image list built from it.
     */
    List<BannerBean> banners = new ArrayList<>();
    private AuthAccount account;
    private String nickname;
    private ImageView bgImage;

    public ActionBannerView(Context context) {
        this(context, null);
    }

    public ActionBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_action_header, this);
        banner = (Banner) findViewById(R.id.banner);
        bgImage = (ImageView) findViewById(R.id.lv_bg);
        findViewById(R.id.cv_avatar);
    }

    @Override
    public void OnBannerClick(int position) {
        if (bannerClickListener != null) {
            bannerClickListener.onClick(position);
        }
        // The external listener and the analytics event run for every tap, including types the
        // switch below has no case for; those tap targets then open nothing.
        AnalyticsUtils.onEvent(context, "ad_list", banners.get(position).getTitle());
        // Types are compared as strings. Type 1 appends the account's ksid directly to the path,
        // and type 4 uses the path unchanged; both open the report screen with the Web object
        // serialised as JSON under the "str" key.
        switch (banners.get(position).getType()) {
            case "1":
                Web jmweb = new Web();
                jmweb.setTitle(banners.get(position).getTitle());
                jmweb.setUrl(banners.get(position).getPath_uri() + account.getKsid());
                jmweb.setGoWeb("JiaMingActivity");
                context.startActivity(new Intent(context, ActionBannerReportActivity.class).putExtra("str", JSON.toJSONString(jmweb)));
                break;

            case "4"://H5页面
                Web h5web = new Web();
                h5web.setTitle(banners.get(position).getTitle());
                h5web.setUrl(banners.get(position).getPath_uri());
                h5web.setGoWeb("JiaMingActivity");
                context.startActivity(new Intent(context, ActionBannerReportActivity.class).putExtra("str", JSON.toJSONString(h5web)));
                break;
            case "5":
                Web webData = new Web();
                webData.setTitle("");
                // Type 5 signs the account token with CryptoUtils.hmacSha and appends it, the
                // ksid, the encoded nickname and version 2 as query parameters. account must be
                // non-null here and in type 1.
                String secret = CryptoUtils.hmacSha(context, account.getToken());
                // A path that already has a query string is continued with &, and any other path
                // starts one with ?. For example, page?id=7 becomes page?id=7&isApp=... while page
                // becomes page?isApp=...
                if (banners.get(position).getPath_uri().contains("?")) {
                    webData.setUrl(banners.get(position).getPath_uri() + "&isApp="
                            + account.getKsid() + "&token=" + secret + "&nickname=" + Uri.encode(nickname) + "&version=" + "2");
                } else {
                    webData.setUrl(banners.get(position).getPath_uri() + "?isApp="
                            + account.getKsid() + "&token=" + secret + "&nickname=" + Uri.encode(nickname) + "&version=" + "2");
                }
                context.startActivity(new Intent(context, ThousandGroupWebViewActivity.class).putExtra("str", JSON.toJSONString(webData)));
                break;
        }
    }


    private OnBannerItemClickListener bannerClickListener;

    public interface OnBannerItemClickListener {
        void onClick(int position);
    }

    //轮播图点击事件
    public void setBannerClick(OnBannerItemClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setData(List<BannerBean> banners, AuthAccount account, String nickname) {
        this.banners = banners;
        this.account = account;
        this.nickname = nickname;
        bgImage.setVisibility(GONE);
        List<String> images = new ArrayList<>();
        List<String> title = new ArrayList<>();
        images.clear();
        title.clear();

        // An empty list gets one fallback entry of type 3, added to the caller's own list. Type 3
        // has no case in OnBannerClick, so tapping it only fires the listener and analytics.
        if (banners.size() == 0) {
            banners.add(new BannerBean("https://cdn.example/upload/banner/4b3cupuspo4o.jpg", "", "3", ""));
        }

        // Each item's path is added to the image list in order, so carousel position i maps to
        // banners.get(i) in OnBannerClick.
        for (BannerBean banner : banners) {
            images.add(banner.getPath());
            title.add(banner.getPath_uri());
        }

        // Registers this view as the click handler and starts autoplay with 5000 ms between
        // slides, loading each image through GlideImageLoader.
        banner.setBannerStyle(1)
                .setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.Default)
                .setOnBannerListener(this)
                .isAutoPlay(true)
                .setDelayTime(5000)
                .setIndicatorGravity(7)
                .start();
    }


    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The carousel hands back entries of the images list built in setData, which are
            // Strings from getPath, so the cast holds for data set that way.
            String p = (String) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            new GlideUtils().pkBg(context, p, imageView);
        }
    }

    public void startBanner() {
        banner.startAutoPlay();
    }

    public void stopBanner() {
        banner.stopAutoPlay();
    }

}
