/*
 * Stores a non-null Bind result on the EpkApp singleton and saves its non-blank phone number under
 * the lastPhoneNum preference. super.onNext runs first, and any exception is reported to Bugly
 * rather than rethrown.
 */
package com.fenvavo.epk.login

import android.app.Activity

import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.Bind
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.PrefsToastUtils
import com.tencent.bugly.crashreport.CrashReport

class BindSubscriber(activity: Activity) :
    ProgressNetSubscriber<Bind>(activity) {
    override fun onNext(bind: Bind?) {
        super.onNext(bind)
        if (bind != null) {
            try {
                EpkApp.get().bind = bind
                // A blank or whitespace-only number is not written, so a previously saved
                // lastPhoneNum stays as it was.
                if (EpkApp.get().bind != null && EpkApp.get().bind!!.phoneNum.trim()
                        .isNotEmpty()
                ) {
                    PrefsToastUtils.setNoClearString(
                        "lastPhoneNum",
                        EpkApp.get().bind!!.phoneNum
                    )
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }
}
