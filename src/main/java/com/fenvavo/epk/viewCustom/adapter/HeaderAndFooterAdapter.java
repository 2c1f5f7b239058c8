package com.fenvavo.epk.viewCustom.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list with one header row at position 0 (and, where a subclass says so, a footer row at the
 * end): list item i sits at adapter position i + 1.
 */
public abstract class HeaderAndFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    protected Context context;
    protected List<T> list;
    protected View headerView;

    public HeaderAndFooterAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /** Keeps the given header view; the header row on screen is the one onCreateViewHolder makes. */
    public void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public boolean haveHeaderView() {
        return true;
    }

    public boolean haveFooterView() {
        return false;
    }

    public boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    public boolean isFooterView(int position) {
        return haveFooterView() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return list.size() + (haveHeaderView() ? 1 : 0) + (haveFooterView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        if (isFooterView(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }
}
