package com.fenvavo.epk.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A FlowLayout showing the views of its TagAdapter.
 */
public class TagFlowLayout extends FlowLayout {

    @SuppressWarnings("rawtypes")
    private TagAdapter adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("rawtypes")
    public TagAdapter getAdapter() {
        return adapter;
    }

    /** Shows one view per item of the adapter, in its order, in place of the previous ones. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View view = adapter.getView(this, i, adapter.getItem(i));
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }
}
