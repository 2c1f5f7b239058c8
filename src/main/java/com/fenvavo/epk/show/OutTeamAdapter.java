/*
 * Drives the team screen's staggered-grid list. Position 0 is a full-width header filled from an
 * OutTeamBean, and positions 1 to 3 are full-width horizontal strips fed by the bean's recommend,
 * match and run lists. Every position from 4 on reads showList at position minus 4. setTopData and
 * setShowData swap the backing data and trigger a full rebind; getItemViewType picks the row kind,
 * and onBindViewHolder casts the holder by that same kind. When showList is empty, a single
 * placeholder row follows the strips, and entries whose ale_type is "10" render as shop images
 * instead of posts.
 */
package com.fenvavo.epk.show;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.OutTeamBean;
import com.fenvavo.epk.bean.TeamShowInfo;
import com.fenvavo.epk.pk.utils.DeviceAppUtils;
import com.fenvavo.epk.team.ShoppingmallActivity;
import com.fenvavo.epk.utils.DensityUtils;
import com.fenvavo.epk.utils.GlideUtils;
import com.fenvavo.epk.view.praise.PraiseButton;

import java.util.ArrayList;
import java.util.List;

import praise.PraiseListener;

/**
 * The adapter is typed on the base ViewHolder, so each bind branch must cast to the holder class
 * that onCreateViewHolder built for that view type.
 */
public class OutTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type codes are distinct ints, and onCreateViewHolder and onBindViewHolder compare
     * them against the same constants.
     */
    public static int TYPE_TOP = 1;
    public static int TYPE_RECOMMEND = 2;
    public static int TYPE_NULL = 3;
   public static int TYPE_SHOW = 4;
   public static int TYPE_SHOP=5;
    private Context context;
    /**
     * setShowData replaces this whole list; adapter position p reads index p - 4.
     */
    private List<TeamShowInfo> showList = new ArrayList<>();
    private List<OutTeamBean.RecommendTeamBean> recommendList = new ArrayList<>();
    private List<OutTeamBean.RecommendTeamBean> matchList = new ArrayList<>();
    private List<OutTeamBean.RecommendTeamBean> runList = new ArrayList<>();
    /**
     * topData starts as an empty bean rather than null, so getItemCount takes the list-sized
     * branch even before setTopData runs.
     */
    private OutTeamBean topData = new OutTeamBean();
    private RecommendedAdapter recommendAdapter;
    /**
     * RecommendedHolder.showData does nothing while this is false; the constructor and setTopData
     * only ever set it to true.
     */
    private boolean motif=false;
    public OutTeamAdapter(Context c) {
       motif=true;
        this.context = c;
    }

    @Override
    public int getItemCount() {
        // The count is the header, three strips, and either the shows or one placeholder row. For
        // example, 5 shows give 5 + 1 + 3 = 9 rows, and an empty list gives 1 + 1 + 3 = 5, with
        // position 4 as the placeholder.
        if (topData == null) {
            return 1+3;
        } else {
            return Math.max(showList.size(), 1) + 1+3;
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        } else if(position==1||position==2||position==3){
            return TYPE_RECOMMEND;
        }else {
            // The single slot that getItemCount reserves for an empty list lands here as position
            // 4.
            if (showList.size() == 0) {
                return TYPE_NULL;
            } else {
                // Position 4 maps to index 0; a type string of "10" selects the shop layout.
                if (showList.get(position - 4).getAle_type().equals("10")){
                    return TYPE_SHOP;
                }else {
                    return TYPE_SHOW;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_TOP) {
            ((mTopHolder) holder).showData(position, topData);
        } else if (getItemViewType(position) == TYPE_RECOMMEND) {
            // The strip order matches the titles and "more" targets chosen by position in
            // RecommendedHolder: 1 recommend, 2 match, 3 run.
            if (position==1){
                ((RecommendedHolder) holder).showData(position, recommendList);
            }else if (position==2){
                ((RecommendedHolder) holder).showData(position, matchList);
            }else {
                ((RecommendedHolder) holder).showData(position, runList);
            }

        } else if (getItemViewType(position) == TYPE_NULL) {
            ((ShowNullHolder) holder).showData();

        } else if (getItemViewType(position) == TYPE_SHOW) {
            ((ShowHolder) holder).showData(showList.get(position - 4));
        }else {
            ((ShopHolder) holder).showData(showList.get(position - 4));
        }
    }



    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so an id follows the slot, not the item in it.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Header, strip and placeholder rows set full span so they cross every grid column, while
        // show and shop cards take one column each. Inflating against the parent gives the
        // RecyclerView's layout params, so the cast holds only under a StaggeredGridLayoutManager.
        if (i == TYPE_TOP) {
            View itemCat = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_team_top, viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)itemCat.getLayoutParams();
            params.setFullSpan(true);
            itemCat.setLayoutParams(params);
            return new mTopHolder(itemCat);
        } else if (i == TYPE_RECOMMEND) {
            View itemCat = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_team_centre, viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)itemCat.getLayoutParams();
            params.setFullSpan(true);
            itemCat.setLayoutParams(params);
            return new RecommendedHolder(itemCat);
        } else if (i == TYPE_NULL) {
            View itemCat = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_team_nulld, viewGroup, false);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)itemCat.getLayoutParams();
            params.setFullSpan(true);
            itemCat.setLayoutParams(params);
            return new ShowNullHolder(itemCat);
        } else if (i == TYPE_SHOW) {
            View itemCat = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_show_3, viewGroup, false);
            return new ShowHolder(itemCat);
        }else {
            View itemCat = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_shops, viewGroup, false);
            return new ShopHolder(itemCat);
        }

    }

    /**
     * Keeps the caller's list reference rather than a copy; it must not be null, because
     * getItemCount reads its size.
     */
    public void setShowData(List<TeamShowInfo> data) {
        this.showList = data;
        notifyDataSetChanged();

    }

    /**
     * Splits the bean into the three strip lists read at positions 1 to 3. data is dereferenced at
     * once, so it must be non-null.
     */
    public void setTopData(OutTeamBean data) {
        this.topData = data;
        recommendList = data.getRecommend_team();
        matchList = data.getMatch_list();
        runList = data.getRun_list();
        motif=true;
        notifyDataSetChanged();
    }

    /**
     * Header holder that hands the whole bean to the banner view; the position argument is not
     * used.
     */
    public  class mTopHolder extends RecyclerView.ViewHolder {
        private OutTeamTopBannerView bannerView;

        public mTopHolder(View view) {
            super(view);
            initViews(view);
        }

        private void initViews(View view) {
            bannerView = view.findViewById(R.id.team_top);
        }

        public void showData(int position, OutTeamBean data) {
            bannerView.setTeamData(data);
        }
    }

    /**
     * Card for one post: author, text, optional first image, and a like toggle that edits the
     * bound TeamShowInfo in place.
     */
    public class ShowHolder extends RecyclerView.ViewHolder {
        private PraiseButton praiseButton;
        private TextView likesText;
        private ImageView avatarImage;
        private CardView cardView;
        private TextView nameText;
        private TextView contentText;
        private ImageView userAvatar;
        private ImageView markBg;

        public ShowHolder(View view) {
            super(view);
            initViews(view);

        }

        private void initViews(View view) {
            avatarImage = view.findViewById(R.id.iv_image1);
            cardView = view.findViewById(R.id.cv_view);
            nameText = view.findViewById(R.id.tv_name);
            likesText = view.findViewById(R.id.tv_likes);
            praiseButton = view.findViewById(2131362767);
            userAvatar = view.findViewById(R.id.iv_headportrait);
            contentText = view.findViewById(R.id.tv_content);
            markBg = view.findViewById(R.id.mark_bg);

        }

        public void showData(TeamShowInfo  data) {
            // Holders are recycled, so every state this method touches is set again on each bind.
            markBg.setVisibility(View.GONE);
            praiseButton.setAnimationScaleFactor(5);
            nameText.setText(data.getUser_name());
            contentText.setText(data.getContent(), TextView.BufferType.NORMAL);
            new GlideUtils().team(context, data.getUser_avatar(), userAvatar);
            // With no images the picture is hidden; otherwise it is forced to 165dp and shows only
            // the first image. Both branches set visibility, which clears whatever a recycled card
            // showed before.
            if (data.getAvatar().size()==0){
               avatarImage.setVisibility(View.GONE);
            }else {
                ViewGroup.LayoutParams layoutParams = avatarImage.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(context, 165);
                avatarImage.setLayoutParams(layoutParams);
                avatarImage.setVisibility(View.VISIBLE);
                new GlideUtils().pkcrl(context, data.getAvatar().get(0), avatarImage);
            }

            likesText.setText(data.getLikes());
            // The listener is replaced on every bind, so the captured data is always the row
            // currently shown.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceAppUtils.recordClick(context, cardView, "TeamShowTitleClick", "点击标题");
                    context.startActivity(new Intent(context, ShowInfoActivity.class).putExtra("article_id", data.getId()).putExtra("team_id",data.getTeam_id())
                            .putExtra("type",data.getAle_type()));
                }
            });


            // The label colour follows the stored like flag, and the same flag seeds the button
            // state just below.
            if (data.isIs_like()) {
                likesText.setTextColor(context.getResources().getColor(R.color.praise));
            } else {
                likesText.setTextColor(context.getResources().getColor(R.color.color_12));
            }
            praiseButton.setLiked(data.isIs_like());
            praiseButton.setOnLikeListener(new PraiseListener() {
                @Override
                public void praised(PraiseButton button) {
                    // likes is kept as a decimal string: "12" becomes "13" both on screen and in
                    // the bean, so a later rebind shows the new count.
                    likesText.setTextColor(context.getResources().getColor(R.color.praise));
                    likesText.setText(Integer.parseInt(data.getLikes())+1+"");
                    data.setLikes(Integer.parseInt(data.getLikes())+1+"");
                    data.setIs_like(true);
                }

                @Override
                public void unpraised(PraiseButton button) {
                    // A stored "0" stays on screen; otherwise one less is shown, for example "13"
                    // shows "12". The bean's count is then decremented and the flag cleared.
                    if (data.getLikes().equals("0")){
                        likesText.setText(data.getLikes());
                    }else {
                        likesText.setText(Integer.parseInt(data.getLikes())-1+"");
                    }
                    likesText.setTextColor(context.getResources().getColor(R.color.color_12));
                    data.setLikes(Integer.parseInt(data.getLikes())-1+"");
                    data.setIs_like(false);
                }
            });
        }
    }

    /**
     * One full-width horizontal strip; which list it shows, its title and its "more" target are
     * all chosen from the adapter position 1, 2 or 3.
     */
    public  class RecommendedHolder extends RecyclerView.ViewHolder {
        private RecyclerView centerList;
        private TextView titleText;
        private TextView moreText;
        private LinearLayout titleLayout;
        private View takeView;

        public RecommendedHolder(View view) {
            super(view);
            initViews(view);
        }

        private void initViews(View view) {
          centerList=view.findViewById(R.id.center_team);
          titleText=view.findViewById(2131364953);
          moreText=view.findViewById(R.id.tv_team_more);
          titleLayout=view.findViewById(R.id.lv_show_title);
          takeView=view.findViewById(R.id.v_take);
        }

        /**
         * position must be 1, 2 or 3 for a title and a "more" target to be set. The divider view
         * shows only on the third strip.
         */
        public void showData(int position,List<OutTeamBean.RecommendTeamBean> data) {
            if (motif) {

                if (position==1){
                    titleText.setText("附近跑团");
                    takeView.setVisibility(View.GONE);
                }else if (position==2){
                    titleText.setText("跑团活动");
                    takeView.setVisibility(View.GONE);
                }else if (position==3){
                    takeView.setVisibility(View.VISIBLE);
                    titleText.setText("跑团约跑");
                }
                // The "more" link appears only for five or more entries, so four entries hide it
                // and five show it.
                if (data.size()<5){
                    moreText.setVisibility(View.GONE);
                }else {
                    moreText.setVisibility(View.VISIBLE);
                }

                // Each bind builds a fresh layout manager and inner adapter. recommendAdapter
                // therefore always points at the strip bound most recently.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                centerList.setLayoutManager(linearLayoutManager);
                recommendAdapter = new RecommendedAdapter(context);
                ((SimpleItemAnimator) centerList.getItemAnimator()).setSupportsChangeAnimations(false);
                recommendAdapter.setData(data,position);
                centerList.setAdapter(recommendAdapter);
                // The click target follows the captured position, matching the list this strip was
                // bound with.
                moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       if (position==1) {
                           context.startActivity(new Intent(context, RecommendedTeamActivity.class));
                       }else if (position==2){
                           context.startActivity(new Intent(context, RecommendPkActivity.class));
                       }else if (position==3) {
                           context.startActivity(new Intent(context, RecommendAboutRunActivity.class));
                       }
                    }
                });
            }
        }
    }

    /**
     * Placeholder row shown when there are no posts. Its click is set once in the constructor
     * because nothing varies per bind, so showData has nothing to do.
     */
    public class ShowNullHolder extends RecyclerView.ViewHolder {
        public ShowNullHolder(View view) {
            super(view);
            setupClick(view);
        }

        private void setupClick(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the create-post screen with empty team id and name and is_thank set to
                    // "0".
                    Intent intent = new Intent(context, OnCreatShowActivity.class);
                    intent.putExtra("team_id", "");
                    intent.putExtra("team_name", "");
                    intent.putExtra("is_thank", "0");
                    context.startActivity(intent);
                }
            });
        }

        public void showData() {
        }
    }
    /**
     * Shop entry: a 232dp image loaded from avatarX; a tap opens the mall screen with the entry's
     * path_uri as its url.
     */
    public  class ShopHolder extends RecyclerView.ViewHolder {
        private  ImageView shopImage;
        public ShopHolder(View view) {
            super(view);
            initViews(view);
        }

        private void initViews(View view) {
            shopImage = view.findViewById(R.id.iv_shop_image);
        }

        public void showData(TeamShowInfo  data) {
            ViewGroup.LayoutParams layoutParams = shopImage.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(context, 232);
            shopImage.setLayoutParams(layoutParams);
            new GlideUtils().pkcrl(context, data.getAvatarX(), shopImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ShoppingmallActivity.class).putExtra("title","商城").putExtra("url",data.getPath_uri()));
                }
            });

        }
    }
}
