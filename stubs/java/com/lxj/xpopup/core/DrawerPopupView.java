// Stand-in for XPopup 2.x (not served by any registry): a full-height drawer on the left, or on
// the right when the Builder says PopupPosition.Right.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getWindowGravity() {
        boolean right = popupInfo != null && popupInfo.popupPosition == PopupPosition.Right;
        return (right ? Gravity.END : Gravity.START) | Gravity.FILL_VERTICAL;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
