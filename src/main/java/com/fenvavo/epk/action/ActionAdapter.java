/*
 * Feeds a RecyclerView screen with a fixed set of header rows followed by a feed of posts. Row 0
 * shows up to five ranked teams of the current match with score bars, row 1 hosts a calendar view,
 * row 2 holds a horizontal advert strip only when there are at least three adverts, and every
 * later row binds one ActionBottomBean. setTopData stores the header data without notifying the
 * RecyclerView, while update swaps the feed list and calls notifyDataSetChanged, so a header
 * change appears only after a later update or other notify call. The inner holders read the
 * adapter's shared fields directly, and the feed holder flips like state locally before reporting
 * it through article_likes.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.ActionBean;
import com.fenvavo.epk.bean.ActionBottomBean;
import com.fenvavo.epk.my.AllGroupActActivity;
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.entity.RecordMini;
import com.fenvavo.epk.pk.result.NewRunResultActivity;
import com.fenvavo.epk.pk.utils.DeviceAppUtils;
import com.fenvavo.epk.pkact.PKActDetailActivity;
import com.fenvavo.epk.show.AboutRunInfoActivity;
import com.fenvavo.epk.show.ShowInfoActivity;
import com.fenvavo.epk.utils.GlideUtils;
import com.fenvavo.epk.utils.StringUtils;
import com.fenvavo.epk.utils.FontUtils;
import com.fenvavo.epk.utils.AnalyticsUtils;
import com.boredream.bdvideoplayer.view.ZProgressBar;
import com.fenvavo.epk.viewCustom.glide.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

/**
 * Adapter mixing four row kinds in one list; the header rows come before the feed, so feed
 * positions are shifted by two or three depending on the advert count.
 */
public class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 热门活动
     */
    public static int typeTop = 1;
    /**
     * 日历
     */
    public static int typeCalendar = 2;
    /**
     * 广告
     */
    public static int typeGoods = 3;
    /**
     * 列表内容
     */
    public static int typeContent = 4;
    /**
     * Header state filled by setTopData and read by the holders at bind time; matchInfo may stay
     * null, and the top row then shows its empty view.
     */
    private ActionBean.MatchInfoBean matchInfo;
    private List<ActionBean.ListBean> rankList = new ArrayList<>();
    /**
     * Feed rows, replaced wholesale by update; ContentHolder indexes into this list after the
     * header offset has been removed.
     */
    private List<ActionBottomBean> itemList = new ArrayList<>();
    /**
     * Adverts decide whether row 2 exists at all: fewer than three means no goods row, and the
     * feed starts one position earlier.
     */
    private List<ActionBean.Advert> adverts = new ArrayList<>();
    private ActionBean.UserInfoBean userInfo;
    private ActionBean actionBean;
    private Context context;
    /**
     * One-shot flag set by setTopData and cleared by the calendar holder, so the calendar reloads
     * once per new header data instead of on every rebind.
     */
    private boolean isLoadShowData = false;

    public ActionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reports a like toggle for a post to the server, passing the current match's team id or an
     * empty string when no match info has been loaded; the same call is made for both liking and
     * unliking, and only success shows a toast.
     */
    public void article_likes(String id) {
        ApiManager.getInstance().article_likes(id, matchInfo == null ? "" : matchInfo.getTeam_id()).subscribe(new BaseNetSubscriber<JSONObject>(context) {
            @Override
            public void onNext(JSONObject jsonObject) {
                super.onNext(jsonObject);
                ToastUtils.show("操作成功");
            }
        });
    }

    /**
     * Two fixed rows (top and calendar) plus the feed, plus one more row when at least three
     * adverts exist. Example: 5 feed items with 2 adverts gives 7 rows; with 3 adverts it gives 8.
     */
    @Override
    public int getItemCount() {
        if (adverts.size() == 0 || adverts.size() < 3) {
            return itemList.size() + 2;
        } else {
            return itemList.size() + 3;
        }
    }

    /**
     * Must agree with getItemCount and the offset in onBindViewHolder: position 2 becomes the
     * goods row only under the same three-advert rule, otherwise it is already the first feed row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return typeTop;
        } else if (position == 1) {
            return typeCalendar;
        } else if (position == 2 && adverts.size() != 0 && adverts.size() > 2) {
            return typeGoods;
        } else {
            return typeContent;
        }
    }

    /**
     * View types are recomputed from the position, so the casts match the holder built in
     * onCreateViewHolder for that type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == typeTop) {
            ((mTopHolder) holder).showData(position);
        } else if (getItemViewType(position) == typeCalendar) {
            ((mViewHolder) holder).showData();
        } else if (getItemViewType(position) == typeGoods) {
            ((GoodsHolder) holder).showData();
        } else {
            // Removes the header offset. Example: with 3 adverts, position 3 binds feed item 0 and
            // position 7 binds item 4; with fewer adverts, position 2 binds item 0.
            if (adverts.size() == 0 || adverts.size() < 3) {
                ((ContentHolder) holder).showData(position - 2);
            } else {
                ((ContentHolder) holder).showData(position - 3);
            }
        }
    }

    /**
     * Inflates one layout per view type; any type not matched falls through to the feed row
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeTop) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_action, parent, false);
            return new mTopHolder(v);
        } else if (viewType == typeCalendar) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic1, parent, false);
            return new mViewHolder(v);
        } else if (viewType == typeGoods) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false);
            return new GoodsHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false);
            return new ContentHolder(v);
        }
    }

    /**
     * Stores the header data and arms the calendar reload flag but does not notify; the new data
     * is drawn only on the next rebind, such as the one triggered by update.
     */
    public void setTopData(ActionBean actionBean) {
        this.actionBean = actionBean;
        rankList = actionBean.getList();
        matchInfo = actionBean.getMatch_info();
        userInfo = actionBean.getUser_info();
        adverts = actionBean.getAdvert();
        isLoadShowData = true;
    }

    /**
     * A null list keeps the previous feed, but the adapter still refreshes, which also redraws
     * header data stored by setTopData.
     */
    public void update(List<ActionBottomBean> actions) {
        if (actions != null) {
            itemList = actions;
        }
        notifyDataSetChanged();
    }

    /**
     * Top row showing the match title, dates and up to five ranked teams as avatar,
     * name-with-score label and animated bar.
     */
    public class mTopHolder extends RecyclerView.ViewHolder {

        private RelativeLayout emptyView;
        private LinearLayout rootView;
        private TextView title;
        private TextView time;
        private TextView more;
        private LinearLayout lv_view1;
        private LinearLayout lv_view2;
        private LinearLayout lv_view3;
        private LinearLayout lv_view4;
        private LinearLayout lv_view5;
        private ZProgressBar progressBar1;
        private ZProgressBar progressBar2;
        private ZProgressBar progressBar3;
        private ZProgressBar progressBar4;
        private ZProgressBar progressBar5;
        private ImageView imgUrl1;
        private ImageView imgUrl2;
        private ImageView imgUrl3;
        private ImageView imgUrl4;
        private ImageView imgUrl5;
        private TextView nameText1;
        private TextView nameText2;
        private TextView nameText3;
        private TextView nameText4;
        private TextView nameText5;
        /**
         * Bar scale for all five bars, taken from the first ranked entry's score, so the first bar
         * is always full and the others are drawn relative to it.
         */
        private int maxProgress;
        private RelativeLayout rank_bg1;
        private RelativeLayout rank_bg2;
        private RelativeLayout rank_bg3;
        private RelativeLayout rank_bg4;
        private RelativeLayout rank_bg5;
        private RelativeLayout topRV;


        public mTopHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            progressBar1 = view.findViewById(R.id.zp_view1);
            progressBar2 = view.findViewById(R.id.zp_view2);
            progressBar3 = view.findViewById(R.id.zp_view3);
            progressBar4 = view.findViewById(R.id.zp_view4);
            progressBar5 = view.findViewById(R.id.zp_view5);
            nameText1 = view.findViewById(R.id.tv_team_name1);
            nameText2 = view.findViewById(R.id.tv_team_name2);
            nameText3 = view.findViewById(R.id.tv_team_name3);
            nameText4 = view.findViewById(R.id.tv_team_name4);
            nameText5 = view.findViewById(R.id.tv_team_name5);
            imgUrl1 = view.findViewById(R.id.image_photo1);
            imgUrl2 = view.findViewById(R.id.image_photo2);
            imgUrl3 = view.findViewById(R.id.image_photo3);
            imgUrl4 = view.findViewById(R.id.image_photo4);
            imgUrl5 = view.findViewById(R.id.image_photo5);
            lv_view1 = view.findViewById(R.id.lv_view1);
            lv_view2 = view.findViewById(R.id.lv_view2);
            lv_view3 = view.findViewById(R.id.lv_view3);
            lv_view4 = view.findViewById(R.id.lv_view4);
            lv_view5 = view.findViewById(R.id.lv_view5);
            title = view.findViewById(R.id.tv_title);
            time = view.findViewById(R.id.tv_time);
            emptyView = view.findViewById(R.id.empty_view);
            more = view.findViewById(R.id.tv_more);
            rootView = view.findViewById(R.id.view_root);
            topRV = view.findViewById(R.id.rv_header);
            rank_bg1 = view.findViewById(R.id.rv_image_phto1_bg1);
            rank_bg2 = view.findViewById(R.id.rv_image_phto1_bg2);
            rank_bg3 = view.findViewById(R.id.rv_image_phto1_bg3);
            rank_bg4 = view.findViewById(R.id.rv_image_phto1_bg4);
            rank_bg5 = view.findViewById(R.id.rv_image_phto1_bg5);
        }

        /**
         * Hides every ranking row and the "more" link when there is no match info or no ranking,
         * and returns before any click listeners are set.
         */
        public void showData(int position) {
            if (matchInfo == null || rankList == null || rankList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                lv_view1.setVisibility(View.GONE);
                lv_view2.setVisibility(View.GONE);
                lv_view3.setVisibility(View.GONE);
                lv_view4.setVisibility(View.GONE);
                lv_view5.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
            GlideUtils glideUtils = new GlideUtils();
            if (rankList.size() != 0) {
                // Scores are turned into ints by StringUtils.removeString for both the max and
                // each bar. Example: first score 200 and second 150 give a full first bar and a
                // second bar at three quarters.
                maxProgress = StringUtils.removeString(rankList.get(0).getScore());
            } else {
                lv_view1.setVisibility(View.GONE);
                lv_view2.setVisibility(View.GONE);
                lv_view3.setVisibility(View.GONE);
                lv_view4.setVisibility(View.GONE);
                lv_view5.setVisibility(View.GONE);
            }
            // The list size picks how many of the five fixed row slots are filled and shown; the
            // rest are hidden so a recycled holder does not keep stale rows. Any size of five or
            // more lands in default, which shows only the first five entries.
            switch (rankList.size()) {
                case 1:
                    progressBar1.setMax(maxProgress);
                    progressBar1.setAnimProgress(StringUtils.removeString(rankList.get(0).getScore()));
                    glideUtils.avatar(context, rankList.get(0).getAvatar(), imgUrl1);
                    // Label format is name, a colon, the raw score string and the points suffix.
                    nameText1.setText(rankList.get(0).getName() + ":" + rankList.get(0).getScore() + "分");
                    lv_view1.setVisibility(View.VISIBLE);
                    lv_view2.setVisibility(View.GONE);
                    lv_view3.setVisibility(View.GONE);
                    lv_view4.setVisibility(View.GONE);
                    lv_view5.setVisibility(View.GONE);
                    break;
                case 2:
                    progressBar1.setMax(maxProgress);
                    progressBar2.setMax(maxProgress);
                    progressBar1.setAnimProgress(StringUtils.removeString(rankList.get(0).getScore()));
                    progressBar2.setAnimProgress(StringUtils.removeString(rankList.get(1).getScore()));
                    glideUtils.avatar(context, rankList.get(0).getAvatar(), imgUrl1);
                    glideUtils.avatar(context, rankList.get(1).getAvatar(), imgUrl2);
                    nameText1.setText(rankList.get(0).getName() + ":" + rankList.get(0).getScore() + "分");
                    nameText2.setText(rankList.get(1).getName() + ":" + rankList.get(1).getScore() + "分");
                    lv_view1.setVisibility(View.VISIBLE);
                    lv_view2.setVisibility(View.VISIBLE);
                    lv_view3.setVisibility(View.GONE);
                    lv_view4.setVisibility(View.GONE);
                    lv_view5.setVisibility(View.GONE);
                    break;
                case 3:
                    progressBar1.setMax(maxProgress);
                    progressBar2.setMax(maxProgress);
                    progressBar3.setMax(maxProgress);
                    progressBar1.setAnimProgress(StringUtils.removeString(rankList.get(0).getScore()));
                    progressBar2.setAnimProgress(StringUtils.removeString(rankList.get(1).getScore()));
                    progressBar3.setAnimProgress(StringUtils.removeString(rankList.get(2).getScore()));
                    glideUtils.avatar(context, rankList.get(0).getAvatar(), imgUrl1);
                    glideUtils.avatar(context, rankList.get(1).getAvatar(), imgUrl2);
                    glideUtils.avatar(context, rankList.get(2).getAvatar(), imgUrl3);
                    nameText1.setText(rankList.get(0).getName() + ":" + rankList.get(0).getScore() + "分");
                    nameText2.setText(rankList.get(1).getName() + ":" + rankList.get(1).getScore() + "分");
                    nameText3.setText(rankList.get(2).getName() + ":" + rankList.get(2).getScore() + "分");
                    lv_view1.setVisibility(View.VISIBLE);
                    lv_view2.setVisibility(View.VISIBLE);
                    lv_view3.setVisibility(View.VISIBLE);
                    lv_view4.setVisibility(View.GONE);
                    lv_view5.setVisibility(View.GONE);
                    break;
                case 4:
                    progressBar1.setMax(maxProgress);
                    progressBar2.setMax(maxProgress);
                    progressBar3.setMax(maxProgress);
                    progressBar4.setMax(maxProgress);
                    progressBar1.setAnimProgress(StringUtils.removeString(rankList.get(0).getScore()));
                    progressBar2.setAnimProgress(StringUtils.removeString(rankList.get(1).getScore()));
                    progressBar3.setAnimProgress(StringUtils.removeString(rankList.get(2).getScore()));
                    progressBar4.setAnimProgress(StringUtils.removeString(rankList.get(3).getScore()));
                    glideUtils.avatar(context, rankList.get(0).getAvatar(), imgUrl1);
                    glideUtils.avatar(context, rankList.get(1).getAvatar(), imgUrl2);
                    glideUtils.avatar(context, rankList.get(2).getAvatar(), imgUrl3);
                    glideUtils.avatar(context, rankList.get(3).getAvatar(), imgUrl4);
                    nameText1.setText(rankList.get(0).getName() + ":" + rankList.get(0).getScore() + "分");
                    nameText2.setText(rankList.get(1).getName() + ":" + rankList.get(1).getScore() + "分");
                    nameText3.setText(rankList.get(2).getName() + ":" + rankList.get(2).getScore() + "分");
                    nameText4.setText(rankList.get(3).getName() + ":" + rankList.get(3).getScore() + "分");
                    lv_view1.setVisibility(View.VISIBLE);
                    lv_view2.setVisibility(View.VISIBLE);
                    lv_view3.setVisibility(View.VISIBLE);
                    lv_view4.setVisibility(View.VISIBLE);
                    lv_view5.setVisibility(View.GONE);
                    break;
                default:
                    progressBar1.setMax(maxProgress);
                    progressBar2.setMax(maxProgress);
                    progressBar3.setMax(maxProgress);
                    progressBar4.setMax(maxProgress);
                    progressBar5.setMax(maxProgress);
                    progressBar1.setAnimProgress(StringUtils.removeString(rankList.get(0).getScore()));
                    progressBar2.setAnimProgress(StringUtils.removeString(rankList.get(1).getScore()));
                    progressBar3.setAnimProgress(StringUtils.removeString(rankList.get(2).getScore()));
                    progressBar4.setAnimProgress(StringUtils.removeString(rankList.get(3).getScore()));
                    progressBar5.setAnimProgress(StringUtils.removeString(rankList.get(4).getScore()));
                    glideUtils.avatar(context, rankList.get(0).getAvatar(), imgUrl1);
                    glideUtils.avatar(context, rankList.get(1).getAvatar(), imgUrl2);
                    glideUtils.avatar(context, rankList.get(2).getAvatar(), imgUrl3);
                    glideUtils.avatar(context, rankList.get(3).getAvatar(), imgUrl4);
                    glideUtils.avatar(context, rankList.get(4).getAvatar(), imgUrl5);
                    nameText1.setText(rankList.get(0).getName() + ":" + rankList.get(0).getScore() + "分");
                    nameText2.setText(rankList.get(1).getName() + ":" + rankList.get(1).getScore() + "分");
                    nameText3.setText(rankList.get(2).getName() + ":" + rankList.get(2).getScore() + "分");
                    nameText4.setText(rankList.get(3).getName() + ":" + rankList.get(3).getScore() + "分");
                    nameText5.setText(rankList.get(4).getName() + ":" + rankList.get(4).getScore() + "分");
                    lv_view1.setVisibility(View.VISIBLE);
                    lv_view2.setVisibility(View.VISIBLE);
                    lv_view3.setVisibility(View.VISIBLE);
                    lv_view4.setVisibility(View.VISIBLE);
                    lv_view5.setVisibility(View.VISIBLE);
                    break;
            }

            // Title, dates and listeners are set only on the non-empty path, after the ranking
            // rows.
            time.setText(matchInfo.getStart() + "-" + matchInfo.getEnd());
            title.setText(matchInfo.getTitle());
            FontUtils.setDINCond(title);
            // Tapping the row logs an analytics event keyed by team id and title, then opens the
            // match detail screen with the match id under the "str" extra.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent(context, "ranking_list", matchInfo.getTeam_id() + "_" + matchInfo.getTitle());
                    context.startActivity(new Intent(context, PKActDetailActivity.class).putExtra("str", matchInfo.getMatchid()));
                }
            });
            // Records the click and opens the screen listing all group activities.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceAppUtils.recordClick(context, more, "FindDynamicSeeMoreClick", "点击查看更多");
                    context.startActivity(new Intent(context, AllGroupActActivity.class));
                }
            });
        }
    }

    /**
     * Calendar row; its view is reloaded only when fresh header data has arrived.
     */
    public class mViewHolder extends RecyclerView.ViewHolder {
        private ActionCalendarView vCalender;

        public mViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            vCalender = view.findViewById(R.id.v_calender);
        }

        /**
         * Clearing the flag before loading means later rebinds, such as scrolling the row back
         * into view, do not reload the calendar until setTopData runs again.
         */
        public void showData() {
            AppLogger.e("-------------showData");
            if (isLoadShowData) {
                isLoadShowData = false;
                vCalender.setCurrentData(context);
            }
        }
    }

    /**
     * Advert row holding a horizontal list of adverts.
     */
    public class GoodsHolder extends RecyclerView.ViewHolder {
        private boolean isShow = false;
        private RecyclerView mRecyclerView;

        public GoodsHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mRecyclerView = view.findViewById(R.id.recycle_goods);
        }

        /**
         * Each bind builds a new horizontal layout manager and a new ShopAdapter over the current
         * advert list, so the strip always reflects the latest setTopData.
         */
        public void showData() {
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(manager);
            ShopAdapter adapter = new ShopAdapter(context);
            adapter.setData(adverts);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Feed row: author avatar and name, text, time, like count and like toggle, and a tap target
     * whose destination depends on the post type.
     */
    public class ContentHolder extends RecyclerView.ViewHolder {
        private boolean isShow = false;
        private CircleImageView rivPhotoRidinglist;
        private TextView vtvNameRidinglist;
        private TextView etvRidinglist;
        private TextView tvTime;
        private ImageView ivLiked;
        private ImageView ivUnliked;
        private TextView tvLike;
        private LinearLayout rlUser;
        private LinearLayout rlVideo;

        public ContentHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            rivPhotoRidinglist = view.findViewById(R.id.riv_photo_ridinglist);
            vtvNameRidinglist = view.findViewById(R.id.tv_name_ridinglist);
            etvRidinglist = view.findViewById(R.id.tv_ridinglist);
            rlUser = view.findViewById(R.id.ll_user_bottom);
            // The time view id comes from the cn.jzvd library's resource class rather than the
            // app's own R.
            tvTime = view.findViewById(cn.jzvd.R.id.time);
            ivLiked = view.findViewById(R.id.iv_liked);
            ivUnliked = view.findViewById(R.id.iv_unliked);
            tvLike = view.findViewById(R.id.tv_like);
            rlVideo = view.findViewById(R.id.ll_video);
        }

        /**
         * The position here is already an index into itemList, not an adapter position; an empty
         * or null feed leaves the holder as it was.
         */
        public void showData(final int position) {
            if (itemList == null || itemList.size() == 0) return;
            GlideUtils glideUtils = new GlideUtils();
            glideUtils.pkBg(context, itemList.get(position).getUser_avatar(), rivPhotoRidinglist);
            vtvNameRidinglist.setText(itemList.get(position).getUser_name());
            etvRidinglist.setText(itemList.get(position).getDescribe());
            final String type = itemList.get(position).getType();
            tvTime.setText(itemList.get(position).getAdd_time());
            tvLike.setText(itemList.get(position).getLike_count());

            // Only type "5" posts show the like area; every other type hides it, which also resets
            // recycled holders.
            if (type.equals("5")) {
                rlVideo.setVisibility(View.VISIBLE);
            } else {
                rlVideo.setVisibility(View.GONE);
            }

            // Liked posts show the filled icon and highlight colour, others the outline icon and
            // plain colour; both branches set every view so recycling leaves no stale state.
            if (itemList.get(position).isIs_like()) {
                tvLike.setTextColor(context.getResources().getColor(R.color.praise));
                ivUnliked.setVisibility(View.GONE);
                ivLiked.setVisibility(View.VISIBLE);
            } else {
                ivLiked.setVisibility(View.GONE);
                ivUnliked.setVisibility(View.VISIBLE);
                tvLike.setTextColor(context.getResources().getColor(R.color.color_12));
            }

            // Toggles the like locally before the request: the count is parsed as a decimal
            // integer, adjusted by one and written to both the label and the bean, so a later
            // rebind shows the same value. Example: a liked post with count "12" becomes unliked
            // with "11". The listener keeps the position captured at bind time.
            rlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemList.get(position).isIs_like()) {
                        tvLike.setText(Integer.parseInt(itemList.get(position).getLike_count()) - 1 + "");
                        itemList.get(position).setIs_like(false);
                        itemList.get(position).setLike_count(Integer.parseInt(itemList.get(position).getLike_count()) - 1 + "");
                        ivLiked.setVisibility(View.GONE);
                        ivUnliked.setVisibility(View.VISIBLE);
                        tvLike.setTextColor(context.getResources().getColor(R.color.color_12));
                    } else {
                        tvLike.setText(Integer.parseInt(itemList.get(position).getLike_count()) + 1 + "");
                        itemList.get(position).setLike_count(Integer.parseInt(itemList.get(position).getLike_count()) + 1 + "");
                        itemList.get(position).setIs_like(true);
                        tvLike.setTextColor(context.getResources().getColor(R.color.praise));
                        ivUnliked.setVisibility(View.GONE);
                        ivLiked.setVisibility(View.VISIBLE);
                    }
                    // The server call follows the local change and does not undo it on failure.
                    article_likes(itemList.get(position).getArticle_id());
                }
            });

            // Records the click, then opens a screen chosen by the post type; types other than "1"
            // to "5" record the click but open nothing.
            rlUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceAppUtils.recordClick(context, rlUser, "FindDynamicTitleClick", "点击动态");
                    switch (type) {
                        // Run result: the detail id is parsed as a long and packed into a
                        // RecordMini with the ks id for the result screen.
                        case "1":
                            context.startActivity(new Intent(context, NewRunResultActivity.class)
                                    .putExtra("recordMini", new RecordMini(0L, Long.parseLong(itemList.get(position).getDetail_id()), -1, "", itemList.get(position).getKs_id(), "1", "0")));
                            break;
                        // Types "2" and "4" open the same run info screen with run id, ks id and
                        // the type itself as extras.
                        case "2":
                            context.startActivity(new Intent(context, AboutRunInfoActivity.class)
                                    .putExtra("str", itemList.get(position).getRun_id())
                                    .putExtra("str2", itemList.get(position).getKs_id())
                                    .putExtra("str3", itemList.get(position).getType()));
                            break;
                        // Match posts open the match detail screen with the post's match id, the
                        // same screen the top row opens.
                        case "3":
                            context.startActivity(new Intent(context, PKActDetailActivity.class)
                                    .putExtra("str", itemList.get(position).getMatch_id()));
                            break;
                        case "4":
                            context.startActivity(new Intent(context, AboutRunInfoActivity.class)
                                    .putExtra("str", itemList.get(position).getRun_id())
                                    .putExtra("str2", itemList.get(position).getKs_id())
                                    .putExtra("str3", itemList.get(position).getType()));
                            break;
                        // Article posts open the article screen with the article id, team id and a
                        // fixed type value of "1".
                        case "5":
                            context.startActivity(new Intent(context, ShowInfoActivity.class)
                                    .putExtra("article_id", itemList.get(position).getArticle_id())
                                    .putExtra("team_id", itemList.get(position).getTeam_id())
                                    .putExtra("type", "1"));
                            break;
                    }
                }
            });
        }

    }
}
