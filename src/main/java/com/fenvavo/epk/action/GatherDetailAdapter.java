/*
 * Binds rows of a gathering's member detail list from MemberGatherDetailBean.list1 items. Each row
 * gets a circular avatar, a VIP icon shown for any level above zero, and a nickname. Each view is
 * set in both branches, so recycled rows drop the previous member's values.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.MemberGatherDetailBean;
import com.fenvavo.epk.viewCustom.glide.CircleImageView;

import java.util.List;

public class GatherDetailAdapter extends BaseQuickAdapter<MemberGatherDetailBean.list1, BaseViewHolder> {
    private Context context;
    /**
     * Keeps the context that convert passes to Glide; the list-based constructor leaves it unset.
     */
    public GatherDetailAdapter(Context context) {
        super(R.layout.list_gather_detail_item);
        this.context=context;
    }

    public GatherDetailAdapter(int layoutResId, @Nullable List<MemberGatherDetailBean.list1> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberGatherDetailBean.list1 item) {
        CircleImageView civ_Header = helper.getView(R.id.civ_gatherDetailItem_header);

        // An empty or null avatar URL falls back to default_head instead of starting a Glide load.
        if(!TextUtils.isEmpty(item.getAvatar())){
            Glide.with(context).load(item.getAvatar()).into(civ_Header);
        }else {
            civ_Header.setImageResource(R.drawable.default_head);
        }

        if(item.getLevel()>0){
            helper.getView(R.id.vip_iv_icon).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.vip_iv_icon).setVisibility(View.GONE);
        }
        // A missing nickname clears the text view instead of leaving a recycled row's name.
        if(!TextUtils.isEmpty(item.getNickname())){
            helper.setText(R.id.tv_gatherDetailItem_name, item.getNickname());
        }else {
            helper.setText(R.id.tv_gatherDetailItem_name, "");
        }
    }


}
