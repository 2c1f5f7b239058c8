// Stand-in for XPopup 2.x (not served by any registry): the popup's show animation; the stand-in shows every popup without animation.
package com.lxj.xpopup.enums;

public enum PopupAnimation { NoAnimation }
