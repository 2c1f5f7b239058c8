/*
 * Shows recommended teams or activities in a RecyclerView, with one row layout for every row, or a
 * single placeholder row when the list is empty. The listType given to setData decides three
 * things at bind time: whether a row shows the name or the title, which placeholder text appears,
 * and which screen a tap opens. setData swaps in the caller's list and redraws every row.
 */
package com.fenvavo.epk.show;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.OutTeamBean;
import com.fenvavo.epk.pkact.PKActDetailActivity;
import com.fenvavo.epk.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so counting works before setData; afterwards it is the caller's list itself,
     * which must not be null since getItemCount reads its size.
     */
    private List<OutTeamBean.RecommendTeamBean> teams = new ArrayList<>();
    Context context;
    /**
     * Only 1, 2 and 3 are handled; with any other value a filled row shows the title and a tap
     * does nothing.
     */
    int listType;

    public RecommendedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The one row reported for an empty list is the placeholder that showData draws.
        if (teams.size() == 0) {
            return 1;
        } else {
            return teams.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a GoodsHolder for every viewType.
        GoodsHolder goodsHolder = (GoodsHolder) holder;
        goodsHolder.showData(teams, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended, parent, false);
        return new GoodsHolder(inflate);
    }

    public void setData(List<OutTeamBean.RecommendTeamBean> teams, int listType) {
        this.teams = teams;
        this.listType = listType;
        notifyDataSetChanged();
    }

    public class GoodsHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView titleView;

        public GoodsHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.iv_image1);
            titleView = (TextView) itemView.findViewById(R.id.tv_content);
        }

        /**
         * The empty branch sets the placeholder image and text and clears what an item left. A
         * listType other than 1, 2 or 3 leaves the title text unchanged.
         */
        public void showData(List<OutTeamBean.RecommendTeamBean> teams, int position) {

            if (teams.size() == 0) {
                // A holder that showed an item drops its avatar and its tap.
                Glide.with(context).clear(avatarView);
                itemView.setOnClickListener(null);
                avatarView.setBackgroundResource(R.drawable.team_outnull);
                if (listType == 1) {
                    titleView.setText("暂无相关跑团");
                } else if (listType == 2) {
                    titleView.setText("暂无相关PK活动");
                } else if (listType == 3) {
                    titleView.setText("暂无相关约跑活动");
                }
            } else {
                // position is in range here because getItemCount equals the list size once the
                // list is not empty.
                OutTeamBean.RecommendTeamBean recommendTeamBean = teams.get(position);
                if (listType == 1) {
                    titleView.setText(recommendTeamBean.getName());
                } else {
                    titleView.setText(recommendTeamBean.getTitle());
                }

                new GlideUtils().pkcrl(context,recommendTeamBean.getAvatar(), avatarView);

                // The listener is set on every bind, so a recycled holder opens the entry it now
                // shows; it reads listType when tapped, not when bound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (listType) {
                            case 1:
                                // The team screen takes the id under "team_id"; the two activity
                                // screens take it under "str", and the run screen also gets an
                                // empty "str2".
                                context.startActivity(new Intent(context, TeamInActivity.class).putExtra("team_id", recommendTeamBean.getId()));
                                break;
                            case 2:
                                context.startActivity(new Intent(context, PKActDetailActivity.class).putExtra("str", recommendTeamBean.getId()));
                                break;
                            case 3:
                                context.startActivity(new Intent(context, AboutRunInfoActivity.class).putExtra("str", recommendTeamBean.getId()).putExtra("str2", ""));
                                break;
                        }
                    }
                });
            }
        }
    }

}
