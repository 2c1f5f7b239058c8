/*
 * Header view for the team list, holding an image banner, a list of the user's teams, an
 * empty-state panel and join/create entries. setTeamData fills it: it toggles banner and list
 * visibility, reads the auth account and user info from DataCache, passes the banner image paths
 * to the youth Banner, and starts it only when there are images. Banner taps return through
 * OnBannerClick, which uses bannerList, authAccount and userInfo as set by setTeamData, so that
 * method must run before any tap. The nested Adapter draws its rows from the outer myTeams list.
 */
package com.fenvavo.epk.show;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.fenvavo.epk.R;
import com.fenvavo.epk.action.ThousandGroupWebViewActivity;
import com.fenvavo.epk.bean.AuthAccount;
import com.fenvavo.epk.bean.BannerBean;
import com.fenvavo.epk.bean.KSUserInfo;
import com.fenvavo.epk.bean.OutTeamBean;
import com.fenvavo.epk.bean.Web;
import com.fenvavo.epk.pk.utils.DeviceAppUtils;
import com.fenvavo.epk.pkact.ActionBannerReportActivity;
import com.fenvavo.epk.team.TeamCreateActivity;
import com.fenvavo.epk.utils.CryptoUtils;
import com.fenvavo.epk.utils.DataCache;
import com.fenvavo.epk.utils.GlideUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import com.youth.banner.listener.OnBannerListener;

public class OutTeamTopBannerView extends RelativeLayout implements OnBannerListener {
  private Banner banner;
  private RecyclerView myTeamList;
  private RelativeLayout createLayout;
  private RelativeLayout joinLayout;
  private RelativeLayout emptyLayout;
  private TextView moreText;

  /**
   * OnBannerClick indexes this list by the banner's position; setTeamData replaces it.
   */
  List<BannerBean> bannerList = new ArrayList<>();
  List<OutTeamBean.MyTeamBean> myTeams = new ArrayList();
  private Context context;
  private AuthAccount authAccount;
  private Adapter myTeamAdapter;
  private OutTeamBean teamData;
  private KSUserInfo userInfo;

  public OutTeamTopBannerView(Context context) {
    this(context, null);
  }

  public OutTeamTopBannerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Both shorter constructors chain here, so the layout is inflated and wired exactly once per
   * instance.
   */
  public OutTeamTopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  private void initViews() {
    // Inflating with this view as the attached root makes the header layout's children direct
    // children of this RelativeLayout.
    LayoutInflater.from(getContext()).inflate(R.layout.view_team_header, this);
    banner = (Banner) findViewById(R.id.banner);
    joinLayout=findViewById(R.id.rv_join);
    createLayout=findViewById(R.id.rv_oncreat);
    emptyLayout=findViewById(R.id.rv_my_notdata);
    myTeamList=findViewById(R.id.rc_my);
    moreText=findViewById(R.id.tv_team_more);
    ((SimpleItemAnimator) myTeamList.getItemAnimator()).setSupportsChangeAnimations(false);
    // My-teams list is vertical; the adapter is created once here and only its data changes
    // afterwards.
    myTeamList.setLayoutManager(new LinearLayoutManager(context));
    myTeamAdapter = new Adapter(context);
    myTeamList.setAdapter(myTeamAdapter);

    moreText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        context.startActivity(new Intent(context, MyTeamActivity.class));
      }
    });

    // An empty listener still makes the panel clickable, so it takes taps without doing anything.
    emptyLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    joinLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        context.startActivity(new Intent(context, RecommendedTeamActivity.class));
      }
    });

    createLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        DeviceAppUtils.recordClick(context, createLayout, "TeamManagementCreateTeam", "创建跑团选中");
        context.startActivity(new Intent(context, TeamCreateActivity.class));
      }
    });

  }

  public void setData(List<BannerBean> data) {
  }

  @Override
  public void OnBannerClick(int position) {
    // Only types "1", "4" and "5" act; any other type is ignored. Type 1 appends the account's
    // ksid straight onto path_uri. Type 4 uses path_uri unchanged. Both pass the Web object as
    // JSON in the "str" extra.
    switch (bannerList.get(position).getType()){
    case "1":
      Web web=new Web();
      web.setTitle(bannerList.get(position).getTitle());
      web.setUrl(bannerList.get(position).getPath_uri() + authAccount.getKsid());
      web.setGoWeb("JiaMingActivity");
      context.startActivity(new Intent(context, ActionBannerReportActivity.class).putExtra("str", JSON.toJSONString(web)));
      break;
      case "4":
        Web web4=new Web();
        web4.setTitle(bannerList.get(position).getTitle());
        web4.setUrl(bannerList.get(position).getPath_uri());
        web4.setGoWeb("JiaMingActivity");
        context.startActivity(new Intent(context, ActionBannerReportActivity.class).putExtra("str", JSON.toJSONString(web4)));
        break;
      case "5":
        Web web5=new Web();
        web5.setTitle("");
        // The token is run through CryptoUtils.hmacSha before it goes into the query string.
        String hmacCipher = CryptoUtils.hmacSha(context, authAccount.getToken());
        // The separator depends on whether path_uri already has a query. "/p" becomes
        // "/p?isApp=…", while "/p?a=b" becomes "/p?a=b&isApp=…", followed by the token, the
        // URL-encoded nickname and version=2.
        if (bannerList.get(position).getPath_uri().contains("?")){
          web5.setUrl(bannerList.get(position).getPath_uri()+"&isApp="+authAccount.getKsid()+"&token="+hmacCipher+"&nickname="+Uri.encode(userInfo.getNickname())+"&version=2");
        }else {
          web5.setUrl(bannerList.get(position).getPath_uri()+"?isApp="+authAccount.getKsid()+"&token="+hmacCipher+"&nickname="+Uri.encode(userInfo.getNickname())+"&version=2");
        }
        context.startActivity(new Intent(context, ThousandGroupWebViewActivity.class).putExtra("str",JSON.toJSONString(web5)));
        break;
    }

  }

  /**
   * data must be non-null with non-null banner and team lists, because their sizes are read
   * immediately.
   */
  public void setTeamData(OutTeamBean data) {
    this.teamData = data;
    bannerList=data.getScroll_img();
    if (bannerList.size()==0){
      banner.setVisibility(GONE);
    }else {
      banner.setVisibility(VISIBLE);
    }
    myTeams=data.getMy_team();
    // With no teams the empty panel replaces the list and the adapter keeps its old data;
    // otherwise the adapter gets the new list.
    if (myTeams.size()==0){
      emptyLayout.setVisibility(VISIBLE);
      myTeamList.setVisibility(GONE);
    }else {
      emptyLayout.setVisibility(GONE);
      myTeamList.setVisibility(VISIBLE);
      myTeamAdapter.setDatas(myTeams);
    }
    bannerList = data.getScroll_img();
    // The cached account and profile are re-read on every call, so banner clicks use whatever was
    // cached at the last refresh.
    authAccount = DataCache.get("auth_account", AuthAccount.class, null);
    userInfo = DataCache.get("user_info", KSUserInfo.class, null);
    List<String> images = new ArrayList<>();
    List<String> path_uri = new ArrayList<>();
    images.clear();
    path_uri.clear();
    // Only image paths reach the banner; the other per-banner fields stay in bannerList for the
    // click handler.
    for (BannerBean tmpbean : bannerList) {
      images.add(tmpbean.getPath());
      path_uri.add(tmpbean.getPath_uri());
    }

    banner.setBannerStyle(1);
    banner.setImages(images);
    banner.setImageLoader(new GlideImageLoader());
    banner.setBannerAnimation(com.youth.banner.Transformer.Default);
    banner.setOnBannerListener(this);
    banner.isAutoPlay(true);
    // Auto-play advances every 5 * 1000 ms, that is every five seconds.
    banner.setDelayTime(5 * 1000);
    banner.setIndicatorGravity(7);

    // The banner is configured on every call but started only when at least one image exists.
    if (images.size() > 0) {
      banner.start();
    }
  }

  public static class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
      // The banner receives the String paths gathered in setTeamData, so the cast holds.
      String url1 = (String) path;
      new GlideUtils().pkBg(context, url1, imageView);
    }
  }

  /**
   * getItemCount uses teams, but rows bind from the outer myTeams. setDatas is only called with
   * myTeams, so both refer to the same list.
   */
  public  class Adapter extends RecyclerView.Adapter<Adapter.MyTeamHolder> {
     Context context;
     List<OutTeamBean.MyTeamBean> teams=new ArrayList<>();
     public  Adapter(Context context){
       this.context=context;
     }

    @Override
    public int getItemCount() {
      return teams.size();
    }

    public void setDatas(List<OutTeamBean.MyTeamBean> data){
       teams=data;
       notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyTeamHolder holder, int position) {
      holder.showData(position,myTeams.get(position));
    }

    @NonNull
    @Override
    public MyTeamHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Inflated without a parent, so the row's root does not get layout params from the
      // RecyclerView.
      View view = View.inflate(context, R.layout.item_my_team, null);
      MyTeamHolder viewHolder = new MyTeamHolder(view);
      return viewHolder;
    }


    class MyTeamHolder extends RecyclerView.ViewHolder {
      public TextView nameText;
      public TextView teamNoText;
      public TextView memberText;
      public ImageView privacyIcon;
      public ImageView avatarImage;
      public TextView introText;
      public MyTeamHolder(View itemView) {
        super(itemView);
        initViews(itemView);
      }

      private void initViews(View itemView) {
        nameText=itemView.findViewById(2131364953);
        teamNoText=itemView.findViewById(2131364935);
        memberText=itemView.findViewById(2131364664);
        privacyIcon=itemView.findViewById(R.id.iv_tapy);
        avatarImage=itemView.findViewById(R.id.iv_avatar);
        introText=itemView.findViewById(2131364949);
      }
      public void showData(int position,OutTeamBean.MyTeamBean team){
        new GlideUtils().pkcrl(context, team.getAvatar(), avatarImage);
        nameText.setText(team.getName());
        memberText.setText("人数： "+team.getNums());
        teamNoText.setText("团号： "+team.getTeamid());
        introText.setText(team.getIntroduction());
        // A privacy value of "1" shows the closed icon; any other value shows the open one.
        if (team.getPrivacy().equals("1")) {
          privacyIcon.setBackgroundResource(R.mipmap.team_header_close);
        } else {

          privacyIcon.setBackgroundResource(R.mipmap.team_header_open);
        }
       // The tap opens the team page for this row's teamid, rebound on every bind so recycled rows
       // open the right team.
       itemView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
           context.startActivity(new Intent(context,TeamInActivity.class).putExtra("team_id",team.getTeamid()));
         }
       });
      }

    }
  }

}
