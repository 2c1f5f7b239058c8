package com.fenvavo.epk.utils

import com.lxj.xpopup.core.BasePopupView

/**
 * Shows a popup with the app's default settings (as BasePopupView.showCustom()).
 */
object PopupUtils {

    @JvmStatic
    fun showCustom(popup: BasePopupView): BasePopupView = popup.showCustom()
}
