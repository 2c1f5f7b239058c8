/*
 * List adapter that binds RecordItemBean titles into item_record_list rows, styling each row by
 * whether its item is checked.
 */
package com.fenvavo.epk.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.RecordItemBean;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<RecordItemBean, BaseViewHolder> {

    Context context;

    public RecordAdapter(Context context, @Nullable List<RecordItemBean> data) {
        super(R.layout.item_record_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordItemBean item) {
        TextView recordItem = helper.getView(R.id.tv_record_item);
        // Both branches set text color and background because rows are recycled; a row once styled
        // as checked would otherwise keep that look when it is reused for an unchecked item.
        if (item.isChecked()) {
            recordItem.setTextColor(context.getResources().getColor(R.color.color_1));
            recordItem.setBackground(context.getResources().getDrawable(R.drawable.bg_record_pressed));
        } else {
            recordItem.setTextColor(context.getResources().getColor(R.color.color_666666));
            recordItem.setBackground(context.getResources().getDrawable(R.drawable.bg_record_normal));
        }

        recordItem.setText(item.getTitle());
    }
}
