/*
 * Lists gathering members with a checkbox each, for choosing who to add or remove. convert binds
 * the avatar, VIP icon and nickname and reports checkbox changes by row position to an
 * OnMyCheckedChangeListener. The caller keeps the chosen state in its own data. It must register
 * the listener before rows are bound, because binding itself can trigger the checkbox callback.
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
import com.fenvavo.epk.bean.GatherMemberItemBean;
import com.fenvavo.epk.utils.VipUtils;
import com.fenvavo.epk.viewCustom.glide.CircleImageView;

import java.util.List;

public class GatherAddRemoveAdapter extends BaseQuickAdapter<GatherMemberItemBean, BaseViewHolder> {

    private Context context;

    /**
     * Receives every checkbox change, including ones caused by setChecked while a row is being
     * bound.
     */
    private OnMyCheckedChangeListener checkedChangeListener;

    public GatherAddRemoveAdapter(Context context) {
        super(R.layout.list_depart_add_remove_item);
        this.context = context;
    }

    public GatherAddRemoveAdapter(int layoutResId, @Nullable List<GatherMemberItemBean> data) {
        super(layoutResId, data);
    }

    public void setOnMyCheckedChangeListener(OnMyCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, GatherMemberItemBean item) {
        CircleImageView civ_Header = helper.getView(R.id.civ_departAddRemove_header);

        CheckBox checkBox = helper.getView(R.id.cb_departAddRemove);
        // The listener is attached before setChecked. When a recycled checkbox's old state differs
        // from item.isChoice(), binding fires onCheckChanged with this row's position and its
        // stored value.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Layout position is the row's current place in the RecyclerView, so the listener
                // has to map it back to its own item list.
                checkedChangeListener.onCheckChanged(helper.getLayoutPosition(), isChecked);
            }
        });
        checkBox.setChecked(item.isChoice());

        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(context).load(item.getAvatar()).into(civ_Header);
        } else {
            civ_Header.setImageResource(R.drawable.default_head);
        }
        // A member_type above zero shows the icon and takes its image from VipUtils.getVipIcon for
        // that type; zero or less hides it.
        if (item.getMember_type() > 0) {
            helper.setGone(R.id.vip_iv_icon, false).setImageResource(R.id.vip_iv_icon, VipUtils.getVipIcon(item.getMember_type()));
        } else {
            helper.setGone(R.id.vip_iv_icon, true);
        }
        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.setText(R.id.tv_departAddRemove_name, item.getNickname());
        } else {
            helper.setText(R.id.tv_departAddRemove_name, "");
        }
    }


    /**
     * Callback for checkbox toggles: layoutPosition identifies the row and isChecked gives the new
     * state.
     */
    public interface OnMyCheckedChangeListener {

        void onCheckChanged(int layoutPosition, boolean isChecked);
    }
}
