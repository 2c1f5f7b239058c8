// Stand-in for XPopup 2.x (not served by any registry): a small list shown beside the Builder's
// atView; tapping an item calls the OnSelectListener with its position and text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends BasePopupView {
    String[] data;
    int[] iconIds;
    OnSelectListener selectListener;

    public AttachListPopupView(Context context) {
        super(context);
    }

    public AttachListPopupView setStringData(String[] data, int[] iconIds) {
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void initPopupContent() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        ListItems.add(this, box, data, Math.round(10 * getResources().getDisplayMetrics().density));
        addView(box);
    }

    void select(int position) {
        if (selectListener != null) {
            selectListener.onSelect(position, data[position]);
        }
        if (popupInfo == null || !Boolean.FALSE.equals(popupInfo.autoDismiss)) {
            dismiss();
        }
    }
}
