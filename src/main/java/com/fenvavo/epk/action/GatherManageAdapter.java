/*
 * Shows gathering members for management, using the same row layout and view ids as the department
 * member list, filled from GatherMemberBean.list1 items. convert sets the avatar through Glide or
 * a default drawable, toggles the VIP icon by level and writes the nickname. Each of these has an
 * explicit fallback for recycled rows.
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
import com.fenvavo.epk.bean.GatherMemberBean;
import com.fenvavo.epk.viewCustom.glide.CircleImageView;

import java.util.List;

public class GatherManageAdapter extends BaseQuickAdapter<GatherMemberBean.list1, BaseViewHolder> {

    private Context context;

    public GatherManageAdapter(Context context) {
        // Reuses list_depart_manage_item, so convert reads the civ_departManage and
        // tv_departManage view ids.
        super(R.layout.list_depart_manage_item);
        this.context=context;
    }


    public GatherManageAdapter(int layoutResId, @Nullable List<GatherMemberBean.list1> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GatherMemberBean.list1 item) {
        CircleImageView civ_Header = helper.getView(R.id.civ_departManage_header);

        if(!TextUtils.isEmpty(item.getAvatar())){
            Glide.with(context).load(item.getAvatar()).into(civ_Header);
        }else {
            civ_Header.setImageResource(R.drawable.default_head);
        }

        // A level above zero shows the icon, e.g. level 0 hides it and level 2 shows the same
        // fixed image.
        if(item.getLevel()>0){
            helper.getView(R.id.vip_iv_icon).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.vip_iv_icon).setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(item.getNickname())){
            helper.setText(R.id.tv_departManage_name, item.getNickname());
        }else {
            helper.setText(R.id.tv_departManage_name, "");
        }
    }


}
