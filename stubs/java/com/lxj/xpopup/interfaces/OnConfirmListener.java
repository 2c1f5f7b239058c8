// Stand-in for XPopup 2.x (not served by any registry): called when the confirm button is tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
