/*
 * Callback for the share and browse record request: it defers each JSONObject result to
 * ProgressNetSubscriber without extra handling.
 */
package com.fenvavo.epk.show

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.net.ProgressNetSubscriber

/**
 * 分享和浏览记录请求回调
 */
class ShareRecordSubscriber internal constructor(activity: FragmentActivity?) : ProgressNetSubscriber<JSONObject>(activity) {
    override fun onNext(`object`: JSONObject) {
        super.onNext(`object`)
    }
}
