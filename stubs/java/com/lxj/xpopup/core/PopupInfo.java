// Stand-in for XPopup 2.x (not served by any registry): the settings a Builder gives its popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public View atView;
    public View watchView;
    public Boolean hasShadowBg = true;
    public boolean hasStatusBarShadow;
    public boolean hasStatusBar = true;
    public boolean hasNavigationBar = true;
    public Boolean autoDismiss = true;
    public boolean isDestroyOnDismiss;
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public int offsetX;
    public PopupPosition popupPosition;
    public PopupAnimation popupAnimation;
    public XPopupCallback xPopupCallback;
}
