/*
 * Binds TaskBean rows in item_home_daka: a finished task shows "已完成" with that view disabled, an
 * open one shows "去完成＞" and stays enabled, next to the task title.
 */
package com.fenvavo.epk.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.TaskBean;

public class TaskAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {

    public TaskAdapter() {
        super(R.layout.item_home_daka);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskBean item) {
        helper.setText(R.id.tvFinish, item.hasFinish ? "已完成" : "去完成＞")
                .setEnabled(R.id.tvFinish, !item.hasFinish)
                .setText(R.id.tvType, item.title);
    }
}
