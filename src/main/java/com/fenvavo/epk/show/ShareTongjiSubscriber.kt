/*
 * Callback for the share statistics request: it hands each JSONObject result unchanged to
 * BaseNetSubscriber, built from a Context.
 */
package com.fenvavo.epk.show

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.net.BaseNetSubscriber

/**
 * 分享统计请求回调
 */
internal class ShareTongjiSubscriber internal constructor(context: Context) : BaseNetSubscriber<JSONObject>(context) {
    override fun onNext(o: JSONObject) {
        super.onNext(o)
    }
}
