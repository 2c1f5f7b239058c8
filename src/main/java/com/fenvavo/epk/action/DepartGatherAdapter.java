/*
 * Binds department summary rows with a name, an image, a VIP icon, a user count, an own-department
 * marker and an address. Every field is set in both its branches, so recycled rows never carry
 * stale values.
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
import com.fenvavo.epk.bean.MemberGatherBean;
import com.fenvavo.epk.utils.VipUtils;
import com.fenvavo.epk.viewCustom.glide.CircleImageView;

import java.util.List;

/**
 * Description :  部门汇总显示列表
 */
public class DepartGatherAdapter extends BaseQuickAdapter<MemberGatherBean.list1, BaseViewHolder> {
    private Context context;

    public DepartGatherAdapter(int layoutResId, @Nullable List<MemberGatherBean.list1> data) {
        super(layoutResId, data);
    }

    /**
     * Uses the fixed summary row layout; the stored context is what Glide loads images with.
     */
    public DepartGatherAdapter(Context context) {
        super(R.layout.list_member_gather_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberGatherBean.list1 item) {
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_memberGather_name, item.getName());
        } else {
            helper.setText(R.id.tv_memberGather_name, "");
        }
        CircleImageView header = helper.getView(R.id.tv_memberGather_header);
        // A non-empty image URL is loaded through Glide; otherwise default_head is shown.
        if (!TextUtils.isEmpty(item.getImg())) {
            Glide.with(context).load(item.getImg()).into(header);
        } else {
            header.setImageResource(R.drawable.default_head);
        }

        // A positive member_type shows its VipUtils icon; otherwise resource 0 leaves the
        // ImageView with no drawable.
        if (item.getMember_type() > 0) {
            helper.setImageResource(R.id.ivVip, VipUtils.getVipIcon(item.getMember_type()));
        } else {
            helper.setImageResource(R.id.ivVip, 0);
        }
        helper.setText(R.id.tv_memberGather_count, item.getUser_count());
        // The own-department marker is shown only when is_self() is true.
        if (item.is_self()) {
            helper.getView(R.id.tv_memberGather_self).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_memberGather_self).setVisibility(View.GONE);
        }
        // An empty address is blanked rather than left as the previous row's text.
        if (!TextUtils.isEmpty(item.getAddress())) {
            helper.setText(R.id.tv_memberGather_location, item.getAddress());
        } else {
            helper.setText(R.id.tv_memberGather_location, "");
        }
    }
}
