/*
 * Handles a successful add-PK response: it logs the response, shows a toast chosen by the
 * activity's groupType, posts two RxBus events and closes the activity.
 */
package com.fenvavo.epk.team

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.ItemPositionHolder
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import toast.ToastUtils
import logging.Logger2

class AddPkSubscriber(private val activity: TeamPKAddActivity, context: Activity): ProgressNetSubscriber<JSONObject>(context) {
    override fun onNext(t: JSONObject?) {
        Logger2.e(t)
        // Group type "1" gets a literal message; other types use the pk_add_success string.
        if(activity.groupType == "1") {
            ToastUtils.show("发布成功")
        } else {
            ToastUtils.show(R.string.pk_add_success)
        }
        RxBus.getDefault().post(IdHolder("0"))
        RxBus.getDefault().post(ItemPositionHolder(1))
        activity.finish()
    }
}
