/*
 * Handles the reply to PaotuanSettingActivity.setInfo: on code 0 it redraws the activity from its
 * current bean, and it shows the server message in every case.
 */
package com.fenvavo.epk.team

import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.net.ProgressNetSubscriber
import toast.ToastUtils

class SetInfoSubscriber(private val activity: PaotuanSettingActivity) : ProgressNetSubscriber<JSONObject>(activity) {
    override fun onNext(`object`: JSONObject?) {
        super.onNext(`object`)
        if (`object` != null && `object`.getIntValue("code") == 0 && activity.bean != null) {
            activity.setData(activity.bean!!)
        }
        ToastUtils.show(`object`?.getString("msg"))
    }
}
