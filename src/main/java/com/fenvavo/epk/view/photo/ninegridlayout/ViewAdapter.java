/*
 * Abstract adapter for a grid view: subclasses give an item count and create and bind a view per
 * position, and may override the empty recycle hook.
 */
package com.fenvavo.epk.view.photo.ninegridlayout;

import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格控件adapter基类
 */
public abstract class ViewAdapter {
    protected abstract int getCount();
    protected abstract View createView(ViewGroup container, int position);
    protected abstract void bindView(View view, int position);
    protected void recycleView(View view, int position) {

    }
}
