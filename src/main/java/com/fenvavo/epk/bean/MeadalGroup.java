/*
 * Wraps a list of MyMedalBean.ListBean items as one expandable tree node. It builds the child list
 * lazily on first request and caches a finished-count label.
 */
package com.fenvavo.epk.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

public class MeadalGroup extends BaseExpandNode {
    public List<MyMedalBean.ListBean> listBean;
    public List<BaseNode> notes;
    public String title;
    public String mealCount;


    public boolean realExpand = true;

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        // The child list is built once: later changes to listBean are not reflected, because notes
        // is no longer null.
        if (notes == null) {
            notes = new ArrayList<>();
            if (listBean != null) {
                notes.addAll(listBean);
            }
        }
        return notes;
    }

    public String getMealCount() {
        if (!TextUtils.isEmpty(mealCount)) {
            return mealCount;
        } else {
            if (listBean != null && listBean.size() > 0) {
                int success = 0;
                for (int index = 0; index < listBean.size(); index++) {

                    if (listBean.get(index).isFinish()) {
                        success++;
                    }
                }
                // Example: three items with two finished give "2/3". The label is cached in
                // mealCount and returned directly on later calls.
                mealCount = success + "/" + listBean.size();

            } else {
                // This empty value does not stay cached, because TextUtils.isEmpty treats "" as
                // empty, so the next call checks listBean again.
                mealCount = "";
            }
        }
        return mealCount;
    }
}
