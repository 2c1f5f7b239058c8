/*
 * Decides access from app-wide state: vertify() flags development builds by channel, isSuper()
 * also requires the signed-in ksid to appear in the debugs string array, and isDeveloper() needs
 * an account plus a slogan containing "developer".
 */
package com.fenvavo.epk.pk.utils

import android.app.Activity
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.net.EPKApi
import com.fenvavo.epk.utils.AppInfoUtils

/**
 * 权限校验
 */

class AccessChecker private constructor() {
    fun isDeveloper(): Boolean {
        return EpkApp.get().authAccount != null && EpkApp.get().userInfo.my_slogan.contains("developer")
    }


    /**
     * 判断是否是管理员
     */
    fun isSuper(activit: Activity?): Boolean {
        if (vertify()) {
            val strs: Array<String> = activit?.resources?.getStringArray(R.array.debugs)
                    ?: return false
            // authAccount must be non-null once vertify() passes, or the !! throws.
            return strs.contains(EpkApp.get().authAccount!!.ksid)
        }
        return false
    }

    /**
     * 判断是否是开发版本
     */
    fun vertify(): Boolean {
        val channel = AppInfoUtils.getChannel()
        return channel != "stable" && channel != "mi" && channel != "hw" && EPKApi.channel != "qq"
    }

    companion object {
        val INSTANCE = AccessChecker()
    }

}
