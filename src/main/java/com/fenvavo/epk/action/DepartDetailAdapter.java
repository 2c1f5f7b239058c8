/*
 * Binds department summary rows: a one-character header from the title, the full title, the user
 * count, a marker for the viewer's own department, and a right arrow.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.MemberDepartDetailBean;

import java.util.List;

/**
 * Description :  部门详情列表
 */
public class DepartDetailAdapter extends BaseQuickAdapter<MemberDepartDetailBean.list1, BaseViewHolder> {
    private Context context;

    public DepartDetailAdapter(int layoutResId, @Nullable List<MemberDepartDetailBean.list1> data) {
        super(layoutResId, data);
    }

    /**
     * Uses the fixed department row layout; the stored context is not read by convert.
     */
    public DepartDetailAdapter(Context context) {
        super(R.layout.list_depart_detail_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberDepartDetailBean.list1 item) {
        // The first character of the title becomes the header. An empty title blanks both views so
        // recycled rows don't keep old text.
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.tv_DepartDetail_header, item.getTitle().substring(0, 1));
            helper.setText(R.id.tv_DepartDetail_name, item.getTitle());
        } else {
            helper.setText(R.id.tv_DepartDetail_header, "");
            helper.setText(R.id.tv_DepartDetail_name, "");
        }
        // The count is converted to a String before being passed to the text setter.
        helper.setText(R.id.tv_DepartDetail_count, String.valueOf(item.getUser_count()));
        // The own-department marker is toggled on every bind so recycled rows stay correct.
        if (item.getSelf_dept()) {
            helper.getView(R.id.tv_DepartDetail_self).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_DepartDetail_self).setVisibility(View.GONE);
        }
        // The arrow shows only for departments with at least one user.
        if (item.getUser_count()<=0){
            helper.setVisible(R.id.ivRight,false);
        }else {
            helper.setVisible(R.id.ivRight,true);
        }
    }
}
