/*
 * Handles a successful exit response for AboutRunInfoActivity. It shows a toast, posts
 * IdHolder("2") on RxBus and finishes an activity through AppManager. When runInfo is present and
 * run_list.online is "0", it also hides the map's location display and the marker's info window.
 */
package com.fenvavo.epk.show

import com.google.gson.JsonObject
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import toast.ToastUtils

class AboutRunInfoExitSubscriber(private val activity: AboutRunInfoActivity) : ProgressNetSubscriber<JsonObject>(activity) {

    override fun onNext(result: JsonObject?) {
        super.onNext(result)
        ToastUtils.show("退出成功！")
        RxBus.getDefault().post(IdHolder("2"))
        AppManager.getAppManager().finishActivity()
        if (activity.runInfo != null) {
            if (activity.runInfo!!.run_list.online.equals("0")) {
                activity.map?.myLocationStyle?.showMyLocation(false)
                activity.marker?.hideInfoWindow()
            }
        }
    }
}
