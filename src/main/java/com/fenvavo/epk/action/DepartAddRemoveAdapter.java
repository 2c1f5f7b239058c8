/*
 * Binds department member rows with a checkbox, avatar, VIP icon and nickname. Checkbox changes
 * are passed to the host's OnCheckChangedListener by layout position. The bound item's isChoice()
 * restores the checked state on each bind, so the host keeps the selection state.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.DptMemberAddRemoveBean;
import com.fenvavo.epk.utils.VipUtils;
import com.fenvavo.epk.viewCustom.glide.CircleImageView;

import java.util.List;

/**
 * Description :  部门添加移除人员
 */
public class DepartAddRemoveAdapter extends BaseQuickAdapter<DptMemberAddRemoveBean.list2, BaseViewHolder> {
    private OnCheckChangedListener checkListener;
    private Context context;

    public DepartAddRemoveAdapter(int layoutResId, @Nullable List<DptMemberAddRemoveBean.list2> data) {
        super(layoutResId, data);
    }

    /**
     * The stored context is what Glide loads avatars with; the other constructor leaves it null.
     */
    public DepartAddRemoveAdapter(Context context) {
        super(R.layout.list_depart_add_remove_item);
        this.context = context;
    }

    /**
     * Receives the row's layout position and new checked state.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(int position, boolean isChecked);
    }

    public void setOnMyCheckedChangeListener(OnCheckChangedListener onCheckChangedListener) {
        this.checkListener = onCheckChangedListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DptMemberAddRemoveBean.list2 item) {
        CircleImageView header = helper.getView(R.id.civ_departAddRemove_header);
        CheckBox checkBox = helper.getView(R.id.cb_departAddRemove);
        // The listener is attached before setChecked, so restoring isChoice() during bind also
        // reaches onCheckChanged for that position. The listener must be set before any row is
        // bound, since it is called without a null check.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkListener.onCheckChanged(helper.getLayoutPosition(), isChecked);
            }
        });
        checkBox.setChecked(item.isChoice());
        // Both branches set the image so a recycled row never keeps another member's avatar.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(context).load(item.getAvatar()).into(header);
        } else {
            header.setImageResource(R.drawable.default_head);
        }
        // A positive member_type shows the matching VipUtils icon; zero or less hides it.
        if (item.getMember_type() > 0) {
            helper.setGone(R.id.ivVip, false).setImageResource(R.id.ivVip, VipUtils.getVipIcon(item.getMember_type()));

        } else {
            helper.setGone(R.id.ivVip, true);
        }
        // An empty nickname is cleared explicitly for the same recycling reason.
        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.tv_departAddRemove_name, item.getNickname());
        } else {
            helper.setText(R.id.tv_departAddRemove_name, "");
        }
    }


}
