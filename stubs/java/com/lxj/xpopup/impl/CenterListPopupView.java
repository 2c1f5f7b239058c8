// Stand-in for XPopup 2.x (not served by any registry): a centered list; tapping an item calls
// the OnSelectListener with its position and text.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Builds its title and rows in code inside a ScrollView, where XPopup inflates its own list
 * layout.
 */
public class CenterListPopupView extends CenterPopupView {
    CharSequence title;
    String[] data;
    OnSelectListener selectListener;

    public CenterListPopupView(Context context) {
        super(context);
    }

    public CenterListPopupView setStringData(CharSequence title, String[] data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public CenterListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void initPopupContent() {
        int pad = Math.round(14 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv.setPadding(pad, pad, pad, pad);
            box.addView(tv);
        }
        ListItems.add(this, box, data, pad);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(box);
        addView(scroll);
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
