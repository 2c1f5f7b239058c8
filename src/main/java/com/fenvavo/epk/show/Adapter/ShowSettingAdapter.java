/*
 * Binds each ShowSettingBean.DataBean1 to a list row holding a name label and a checkbox, and
 * reports checkbox changes to a CheckChangeListener along with the row's position.
 * OnMyCheckedChangeListener stores the listener in a field. Each checkbox callback reads that
 * field when it fires, so the listener set at that moment is the one called.
 */
package com.fenvavo.epk.show.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.ShowSettingBean;

import java.util.List;

public class ShowSettingAdapter extends BaseQuickAdapter<ShowSettingBean.DataBean1,BaseViewHolder> {


    private CheckChangeListener checkChangeListener;

    Context context;
    public ShowSettingAdapter(int layoutResId, @Nullable List<ShowSettingBean.DataBean1> data) {
        super(layoutResId, data);
    }

    public interface CheckChangeListener {
        /**
         * checked 改变回调
         *
         * @param position  引起 checked 改变的 position
         * @param isChecked 选中状态
         */
        public void onCheckChanged(int position, boolean isChecked);


    }

    public void OnMyCheckedChangeListener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ShowSettingBean.DataBean1 item) {

        CheckBox cb_showSetting = (CheckBox) holder.getView(R.id.cb_showSetting);
        // The listener is attached before setChecked runs below. Whenever binding changes a
        // recycled checkbox's state, the callback fires too and reports the bound item's value.
        cb_showSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read from the holder when the toggle happens rather than
                // captured at bind time, so it still matches after rows shift.
                checkChangeListener.onCheckChanged(holder.getLayoutPosition(),isChecked);
            }
        });
        // A null or empty name writes an empty string, so a recycled row never keeps the previous
        // item's name.
        if (!TextUtils.isEmpty(item.getName())){
            holder.setText(R.id.tv_showSetting_group,item.getName());
        }else {
            holder.setText(R.id.tv_showSetting_group,"");
        }

        if (item.isCheckbox()){
            cb_showSetting.setChecked(true);
        }else {
            cb_showSetting.setChecked(false);
        }

    }

    /**
     * Uses the list_show_setting layout and starts with no initial data list.
     */
    public ShowSettingAdapter(Context context){
        super(R.layout.list_show_setting);
        this.context=context;
    }
}
