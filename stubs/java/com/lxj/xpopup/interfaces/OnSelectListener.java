// Stand-in for XPopup 2.x (not served by any registry): gets the position and text of the picked list item.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
