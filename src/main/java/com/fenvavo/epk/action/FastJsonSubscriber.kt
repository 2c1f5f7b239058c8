/*
 * Receives network responses parsed as fastjson JSONObject and passes each one unchanged to the
 * base subscriber.
 */
package com.fenvavo.epk.action

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.net.BaseNetSubscriber

class FastJsonSubscriber(context: Context) : BaseNetSubscriber<JSONObject>(context) {//订阅事件
    override fun onNext(json: JSONObject) {
        super.onNext(json)
    }
}
