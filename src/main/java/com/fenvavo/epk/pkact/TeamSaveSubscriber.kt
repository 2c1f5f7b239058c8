/*
 * Handles a successful save response by showing the 保存成功 toast, posting a TeamChangedEvent on
 * RxBus and calling AppManager's finishActivity; the returned data is not read.
 */
package com.fenvavo.epk.pkact

import android.app.Activity
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.TeamChangedEvent
import com.fenvavo.epk.utils.RxBus
import toast.ToastUtils

class TeamSaveSubscriber(activity: Activity) : ProgressNetSubscriber<Any>(
    activity
) {
    override fun onNext(data: Any) {
        ToastUtils.show("保存成功")
        RxBus.getDefault().post(TeamChangedEvent())
        AppManager.getAppManager().finishActivity()
    }
}
