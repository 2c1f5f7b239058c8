/*
 * Binds department rows from DepartListBean.list1 items: a title, a one-character badge, a member
 * count, a tag for the user's own department and a trailing arrow. BaseQuickAdapter inflates
 * list_member_depart_item and calls convert for each row it binds. Every branch sets both states
 * of a view, so a recycled row never keeps the previous item's values.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.DepartListBean;

import java.util.List;

public class DepartListAdapter extends BaseQuickAdapter<DepartListBean.list1, BaseViewHolder> {

    private Context context;

    public DepartListAdapter(Context context) {
        super(R.layout.list_member_depart_item);
        this.context=context;
    }

    public DepartListAdapter(int layoutResId, @Nullable List<DepartListBean.list1> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartListBean.list1 item) {
        if(!TextUtils.isEmpty(item.getTitle())){
            // The badge takes only the first character of the title, e.g. "Sales" shows "S". The
            // empty check above keeps substring from running on an empty title.
            helper.setText(R.id.tv_DepartmentItem_header, item.getTitle().substring(0,1));
            helper.setText(R.id.tv_DepartmentItem_name, item.getTitle());
        }else {
            helper.setText(R.id.tv_DepartmentItem_header, "");
            helper.setText(R.id.tv_DepartmentItem_name, "");
        }
        helper.setText(R.id.tv_DepartmentItem_count, String.valueOf(item.getUser_count()));

        if(item.getSelf_dept()){
            helper.getView(R.id.tv_DepartmentItem_self).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.tv_DepartmentItem_self).setVisibility(View.GONE);
        }
        // A department with a user_count of zero or less gets no arrow, e.g. 0 hides ivRight and 3
        // shows it.
        if(item.getUser_count()<=0){
            helper.setVisible(R.id.ivRight,false);
        }else {
            helper.setVisible(R.id.ivRight,true);
        }
    }


}
