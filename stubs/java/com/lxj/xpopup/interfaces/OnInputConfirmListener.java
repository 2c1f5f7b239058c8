// Stand-in for XPopup 2.x (not served by any registry): gets the typed text when confirm is tapped.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
