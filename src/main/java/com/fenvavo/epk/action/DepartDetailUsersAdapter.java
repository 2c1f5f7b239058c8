/*
 * Binds the members of one department as rows with a circular avatar and a nickname.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.MemberDepartDetailBean;
import com.fenvavo.epk.viewCustom.glide.CircleImageView;

import java.util.List;

/**
 * Description :  部门下的人员
 */
public class DepartDetailUsersAdapter extends BaseQuickAdapter<MemberDepartDetailBean.list2, BaseViewHolder> {
    private Context context;

    public DepartDetailUsersAdapter(int layoutResId, @Nullable List<MemberDepartDetailBean.list2> data) {
        super(layoutResId, data);
    }

    /**
     * Reuses the list_gather_detail_item row layout; the stored context is what Glide loads
     * avatars with.
     */
    public DepartDetailUsersAdapter(Context context) {
        super(R.layout.list_gather_detail_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberDepartDetailBean.list2 item) {
        CircleImageView header = helper.getView(R.id.civ_gatherDetailItem_header);
        // Loads the avatar through Glide when a URL is present, else shows default_head. Setting
        // both cases keeps recycled rows from showing another member's image.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(context).load(item.getAvatar()).into(header);
        } else {
            header.setImageResource(R.drawable.default_head);
        }
        // An empty nickname is blanked explicitly for the same recycling reason.
        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.tv_gatherDetailItem_name, item.getNickname());
        } else {
            helper.setText(R.id.tv_gatherDetailItem_name, "");
        }
    }
}
