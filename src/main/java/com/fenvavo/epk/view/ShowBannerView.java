/*
 * Team header inflated from circle_header, showing an auto-playing image carousel above the team's
 * avatar, name, number and member count, plus links to the news, join, honor, reward, member,
 * chat, invite and notice screens. The host calls setTeamData, which stores the team, passes its
 * scroll images to setData and fills in the text. The click handlers that open team screens read
 * the stored teamInfo, so that call must come before such a click. setData also loads the account
 * and user info from DataCache, which OnBannerClick uses to build links for banner types 1 and 5.
 * setnewData swaps the news icon between two drawables to mark unread news.
 */
package com.fenvavo.epk.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.R;
import com.fenvavo.epk.WebViewActivity;
import com.fenvavo.epk.action.ThousandGroupWebViewActivity;
import com.fenvavo.epk.base.BaseActivity;
import com.fenvavo.epk.bean.AuthAccount;
import com.fenvavo.epk.bean.BannerBean;
import com.fenvavo.epk.bean.KSUserInfo;
import com.fenvavo.epk.bean.TeanInInfo;
import com.fenvavo.epk.bean.Web;
import com.fenvavo.epk.newchat.ui.NewChatActivity;
import com.fenvavo.epk.pk.UglyPopupDialog;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pkact.ActionBannerReportActivity;
import com.fenvavo.epk.pkact.GroupNoticeActivity;
import com.fenvavo.epk.team.TeamMember1Activity;
import com.fenvavo.epk.team.TeamNewsActivity;
import com.fenvavo.epk.utils.GlideUtils;
import com.fenvavo.epk.utils.CryptoUtils;
import com.fenvavo.epk.utils.DataCache;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

import com.youth.banner.listener.OnBannerListener;

import com.youth.banner.Transformer;

/**
 * Acts as its own carousel click listener; setData registers this, so OnBannerClick receives the
 * index of the tapped slide.
 */
public class ShowBannerView extends RelativeLayout implements OnBannerListener {

    /**
     * Banners behind the carousel, in the same order as the image list given to the Banner; it
     * starts empty and setData replaces it.
     */
    List<BannerBean> banners = new ArrayList<BannerBean>();
    /**
     * Context the view was built with; the join and invite handlers cast it to BaseActivity, so
     * the view must live in such an activity.
     */
    private Context context;
    private ImageView avatarImage,iconImage,newsIcon;
    private TextView nameText, teamIdText, numsText,joinText,noticeText,memberText,chatText,inviteText,honorText,rewardText;
    private Banner banner;
    /**
     * Read from DataCache in setData with a null default; banner types 1 and 5 dereference it.
     */
    private AuthAccount authAccount;
    /**
     * Set only by setTeamData, and read by the click handlers that open team screens.
     */
    private TeanInInfo teamInfo;
    private KSUserInfo userInfo;

    public ShowBannerView(Context context) {
        this(context, null);
    }

    public ShowBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Opens the team chat, using the team id as the chat id and the team name as the title.
     */
    private void openChat() {
        Intent intent = new Intent(getContext(), NewChatActivity.class);
        intent.putExtra("chatId", teamInfo.getInfo().getTeamid());
        intent.putExtra("title", teamInfo.getInfo().getName());
        getContext().startActivity(intent);
    }


    public ShowBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates circle_header into this layout and caches its child views; it runs from the
     * constructor, before setTeamData and setnewData write to these fields.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.circle_header, this);
        banner = (Banner) findViewById(R.id.banner);
        avatarImage = findViewById(R.id.teamAvatar1);
        // Moves the avatar to the top of its parent's drawing order.
        avatarImage.bringToFront();
        nameText = findViewById(R.id.teamNameText);
        iconImage = findViewById(R.id.teanAvatarIcon1);
        memberText = findViewById(R.id.toMember);
        chatText = findViewById(R.id.toChat);
        inviteText = findViewById(R.id.toInvite);
        joinText = findViewById(R.id.toJoin);
        noticeText = findViewById(R.id.toNotice);
        teamIdText = findViewById(R.id.teamIdText1);
        numsText = findViewById(R.id.teamNumsText);
        honorText = findViewById(R.id.toHonor);
        rewardText = findViewById(R.id.toReward);
        newsIcon = findViewById(R.id.newsIcon);
        LinearLayout toNews = (LinearLayout) findViewById(R.id.toNews);
        toNews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening news resets the icon to menu_news1, the same drawable that
                // setnewData(false) uses.
                newsIcon.setBackground(context.getResources().getDrawable(R.mipmap.menu_news1));
                context.startActivity(new Intent(context, TeamNewsActivity.class)
                        .putExtra("team_id",teamInfo.getInfo().getTeamid()));
            }
        });
        joinText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).startRouterWithObj("/team/TeamJoinActivity",teamInfo.getInfo().getTeamid());

            }
        });
        honorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A show_honor of 1 opens the honor page whatever the team size; otherwise the
                // member count decides.
                if (teamInfo.getShow_honor()==1){
                    openHonorPage();
                }else {
                    // getNums is parsed as a decimal int, so it must be numeric; only a count of
                    // 101 or more unlocks the page, so a team of exactly 100 gets the prompt.
                    if (Integer.parseInt(teamInfo.getInfo().getNums()) > 100) {
                        openHonorPage();
                    } else {
                        UglyPopupDialog.newInstance(context, "", "跑团人数超过100人才能解锁此功能", "联系客服", "确定")
                                .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                                .setPromptButtonClickedListener(new UglyPopupDialog.PromptButtonClickedListener() {
                                    @Override
                                    public void onPositiveButtonClicked() {
                                        // The positive button leads to a second dialog that offers
                                        // the support contact.
                                        showWechatDialog();
                                    }
                                })
                                .setNegativeButtonClickedListener(new UglyPopupDialog.NegativeButtonClickedListener() {
                                    @Override
                                    public void onNegativeButtonClicked() {

                                    }
                                })
                                .show();
                    }
                }
            }
        });
        rewardText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // Uses the same data URI, package and CLEAR_TOP flag as openHonorPage, so both
                // pages open WebViewActivity the same way.
                intent.setData(Uri.parse("epkscheme://com.fenvavo.epk?"));
                intent.setPackage(context.getPackageName());
                // The query takes ksid and token from the app-wide auth account, not from the
                // DataCache copy that setData loads.
                String url="https://www.shop.example/h5_mall/#/mall/index/index?ks_id="+EpkApp.Companion.get().getAuthAccount().getKsid()+"&team_id="+teamInfo.getInfo().getTeamid()+"&token="+EpkApp.Companion.get().getAuthAccount().getToken();
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The url carries the auth token, so it is left out of the log
                Intent logIntent = new Intent(intent);
                logIntent.removeExtra("url");
                AppLogger.e("奖品兑换", logIntent.toUri(Intent.URI_INTENT_SCHEME));
                // Starts the original intent, which still holds the url; only the logged copy lost
                // it.
                context.startActivity(intent);
            }
        });
        memberText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeamMember1Activity.class);
                // Passes the team info object itself as an extra, so it has to be a type putExtra
                // accepts, such as Serializable or Parcelable.
                intent.putExtra("team",teamInfo.getInfo());
                context.startActivity(intent);
            }
        });
        chatText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        inviteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).startRouterWithObj("/team/TeamInviteActivity",teamInfo.getInfo(),"1");
            }
        });
        noticeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupNoticeActivity.class);
                intent.putExtra("team",teamInfo.getInfo());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows a one-button dialog with the support account; pressing the button copies that account
     * name to the clipboard and shows a toast.
     */
    private void showWechatDialog() {
        UglyPopupDialog.newInstance(context, "", "客服微信号：support_example", "复制微信号")
                .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                .setNegativeButtonVisible(false)
                .setPromptButtonClickedListener(new UglyPopupDialog.PromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("registerCode", "support_example"));
                        ToastUtils.show("已复制");
                    }
                }).show();
    }
    /**
     * Opens the honor page in WebViewActivity with the team id, token and ksid in the query; the
     * honor handler reaches it either directly or after the size check.
     */
    private void openHonorPage(){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setData(Uri.parse("epkscheme://com.fenvavo.epk?"));
        intent.setPackage(context.getPackageName());
        String url="https://www.shop.example/w/honor/index?team_id="+teamInfo.getInfo().getTeamid()+"&token="+ EpkApp.Companion.get().getAuthAccount().getToken()+"&ks_id="+ EpkApp.Companion.get().getAuthAccount().getKsid();
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The url carries the auth token, so it is left out of the log
        Intent logIntent = new Intent(intent);
        logIntent.removeExtra("url");
        AppLogger.e("荣誉殿堂", logIntent.toUri(Intent.URI_INTENT_SCHEME));
        context.startActivity(intent);
    }

    /**
     * Dispatches on the tapped banner's type string; any type other than 4, 1 or 5 does nothing.
     */
    @Override
    public void OnBannerClick(int position) {
        switch (banners.get(position).getType()) {
            // Type 4 opens path_uri unchanged in ActionBannerReportActivity, passing the Web
            // object as a JSON string extra.
            case "4":
                Web web1 = new Web();
                web1.setTitle(banners.get(position).getTitle());
                web1.setUrl(banners.get(position).getPath_uri());
                web1.setGoWeb("JiaMingActivity");
                context.startActivity(new Intent(context, ActionBannerReportActivity.class).putExtra("str", JSON.toJSONString(web1)));
                break;
            // Type 1 appends the ksid straight onto path_uri with no separator, so path_uri must
            // end where the value belongs: a path ending in ks_id= with ksid 42 yields ks_id=42.
            case "1":
                Web web2 = new Web();
                web2.setTitle(banners.get(position).getTitle());
                web2.setUrl(banners.get(position).getPath_uri()+authAccount.getKsid());
                web2.setGoWeb("JiaMingActivity");
                context.startActivity(new Intent(context, ActionBannerReportActivity.class).putExtra("str", JSON.toJSONString(web2)));
                break;
            case "5":
                Web web3 = new Web();
                web3.setTitle("");
                // The token is sent as an HMAC signature from CryptoUtils rather than in raw form.
                String sign = CryptoUtils.hmacSha(context, authAccount.getToken());
                // Picks the separator so the added parameters join any existing query: /page gives
                // /page?isApp=..., while /page?x=1 gives /page?x=1&isApp=.... The nickname is
                // URL-encoded so that spaces or & in it do not split the query.
                if (banners.get(position).getPath_uri().contains("?")){
                    web3.setUrl(banners.get(position).getPath_uri() + "&isApp=" + authAccount.getKsid() + "&token=" + sign + "&nickname=" + Uri.encode(userInfo.getNickname()) + "&version=2");
                    }else {
                    web3.setUrl(banners.get(position).getPath_uri() + "?isApp=" + authAccount.getKsid() + "&token=" + sign + "&nickname=" + Uri.encode(userInfo.getNickname()) +"&version=2");
                }
                context.startActivity(new Intent(context, ThousandGroupWebViewActivity.class)
                        .putExtra("str", JSON.toJSONString(web3)));
                break;
            default:

        }
    }


    /**
     * Adapter for the Banner library: each image entry is cast to String and loaded through
     * GlideUtils.pkBg, so setData must pass URL strings.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String url=(String)path;
            new GlideUtils().pkBg(context, url, imageView);
        }
    }

    /**
     * Replaces the banner list and restarts the carousel with one image per banner, taken from
     * getPath in list order, so click positions map back to banners.
     */
    public void setData(List<BannerBean> banners) {
        this.banners = banners;
        // Re-read on every call, so later banner clicks use the current cached values.
        authAccount = DataCache.get("auth_account", AuthAccount.class, null);
        userInfo = DataCache.get("user_info", KSUserInfo.class, null);


        List<String> urls = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        urls.clear();
        titles.clear();
        for (BannerBean banner : banners) {
            urls.add(banner.getPath());
            titles.add(banner.getPath_uri());
        }

        //设置样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImages(urls);
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播的动画效果
        banner.setBannerAnimation(Transformer.Default);
        banner.setOnBannerListener(this);
        banner.isAutoPlay(true);
        //设置轮播间隔时间
        banner.setDelayTime(5000);
        //设置指示器的位置
        banner.setIndicatorGravity(7);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Stores the team first, then feeds its scroll images to setData; the team, its info and its
     * scroll image list must all be non-null.
     */
    public void setTeamData(TeanInInfo team) {
        this.teamInfo=team;
        setData(team.getScroll_img());
        new GlideUtils().team(context, team.getInfo().getAvatar(), avatarImage);
        nameText.setText(team.getInfo().getName());
        teamIdText.setText("团号：" + team.getInfo().getTeamid());
        numsText.setText("人数：" + team.getInfo().getNums());
        // An in_team of "1" marks a member, which hides the join link and shows the honor link;
        // "0" shows join and hides honor; any other value shows join and leaves honor as it was.
        if (team.getInfo().getIn_team().equals("1")){
            joinText.setVisibility(GONE);
        }else{
            joinText.setVisibility(VISIBLE);
        }
        // An empty scroll list hides the carousel, although setData has already started it.
        if (team.getScroll_img().size() == 0)
            banner.setVisibility(GONE);
        else
            banner.setVisibility(VISIBLE);

        if (team.getInfo().getIn_team().equals("1"))
            honorText.setVisibility(VISIBLE);
        else if (team.getInfo().getIn_team().equals("0"))
            honorText.setVisibility(GONE);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setnewData(boolean isnews) {
        // True shows menu_news2, false shows menu_news1.
        if (isnews){
            newsIcon.setBackground(context.getResources().getDrawable(R.mipmap.menu_news2));
        }else
            newsIcon.setBackground(context.getResources().getDrawable(R.mipmap.menu_news1));
    }
}
