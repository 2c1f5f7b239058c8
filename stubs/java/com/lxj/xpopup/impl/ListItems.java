// Stand-in for XPopup 2.x (not served by any registry): the item rows shared by the list popups.
package com.lxj.xpopup.impl;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ListItems {
    private ListItems() {
    }

    /**
     * Rows show text only, so iconIds are never drawn, unlike XPopup, which shows each item's
     * icon.
     */
    static void add(Object popup, LinearLayout box, String[] data, int pad) {
        for (int i = 0; data != null && i < data.length; i++) {
            final int position = i;
            TextView item = new TextView(box.getContext());
            item.setText(data[i]);
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                if (popup instanceof CenterListPopupView) {
                    ((CenterListPopupView) popup).select(position);
                } else {
                    ((AttachListPopupView) popup).select(position);
                }
            });
            box.addView(item);
        }
    }
}
