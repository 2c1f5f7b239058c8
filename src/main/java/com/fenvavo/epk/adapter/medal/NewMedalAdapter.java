/*
 * Tree-style adapter that shows MeadalGroup headers across the full row width and other nodes
 * through MedalProvider. It remembers the last collection given to setList, so notifyList can hand
 * the same collection back to the library to rebuild the rows.
 */
package com.fenvavo.epk.adapter.medal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.fenvavo.epk.bean.MeadalGroup;

import java.util.Collection;
import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseNode;
import provider.MedalGroupProvider;
import provider.MedalProvider;

public class NewMedalAdapter extends BaseNodeAdapter {
    /**
     * Last collection passed to setList; null until the first call, so an earlier notifyList
     * passes null.
     */
    Collection<? extends BaseNode> dataList;

    public NewMedalAdapter() {
        addFullSpanNodeProvider(new MedalGroupProvider());
        addNodeProvider(new MedalProvider());
    }


    public void notifyList() {
        setList(dataList);
    }

    @Override
    public void setList(@Nullable Collection<? extends BaseNode> list) {
        super.setList(list);
        this.dataList = list;

    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        if (data.get(position) instanceof MeadalGroup) {
            return 0;
        } else {
            return 1;
        }
    }

}
