/*
 * A bottom popup that shows the login_devices_tip layout and may grow to the full screen size.
 * Tapping the confirm view closes it and then runs the callback from the constructor, while the
 * return view only closes it.
 */
package com.fenvavo.epk.login.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.fenvavo.epk.R
import com.lxj.xpopup.core.BottomPopupView

/**
 * 登录设备提示 dialog，确认后执行回调
 */
class LoginDeviceDialog(context: Context, var callback: () -> Unit) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The popup is dismissed before the callback runs, so the callback can open other
            // screens.
            dismiss()
            callback()
        }

        findViewById<LinearLayout>(R.id.iv_return).setOnClickListener {
            dismiss()
        }
    }


    override fun getImplLayoutId(): Int {
        return R.layout.login_devices_tip
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }
}
