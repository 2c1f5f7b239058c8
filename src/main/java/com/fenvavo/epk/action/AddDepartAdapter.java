/*
 * Binds plain name strings to rows that show the full name plus its first character as a header.
 */
package com.fenvavo.epk.action;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;

import java.util.List;

/**
 * Description :  添加人员到部门
 */
public class AddDepartAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public AddDepartAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Uses a fixed row layout; convert never reads the stored context, so either constructor works
     * for binding.
     */
    public AddDepartAdapter(Context context) {
        super(R.layout.list_add_depart_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // substring(0, 1) needs a non-empty name; an empty string would throw
        // StringIndexOutOfBoundsException.
        helper.setText(R.id.tv_addDepartmentItem_header, item.substring(0, 1));
        helper.setText(R.id.tv_addDepartmentItem_name, item);
    }


}
