/*
 * Handles the server reply to a create-match request: it shows a success toast, then, for a
 * non-null body, posts an IdHolder and an ItemPositionHolder event on RxBus and closes the
 * creating screen.
 */
package com.fenvavo.epk.pk

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.ItemPositionHolder
import com.fenvavo.epk.utils.RxBus

import toast.ToastUtils

class CreatePKSubscriber(
    private val pkActivity: OnCreatPKActivity, context: Activity?
) : ProgressNetSubscriber<JSONObject?>(context) {
    override fun onNext(jsonObject: JSONObject?) {

        ToastUtils.show(R.string.pk_add_success)
        // The toast shows even for a null body; only a non-null body sends the two events and
        // finishes the screen.
        if (jsonObject != null) {
            val activity: Activity = pkActivity
            RxBus.getDefault().post(IdHolder("0"))
            RxBus.getDefault().post(ItemPositionHolder(1))
            activity.finish()
        }
    }
}
