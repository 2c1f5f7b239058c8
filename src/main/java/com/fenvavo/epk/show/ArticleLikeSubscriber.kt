/*
 * Callback for the like request: it passes each JSONObject result to BaseNetSubscriber and adds no
 * handling of its own.
 */
package com.fenvavo.epk.show

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.net.BaseNetSubscriber

/**
 * 点赞请求回调
 */
class ArticleLikeSubscriber internal constructor(activity: FragmentActivity?) : BaseNetSubscriber<JSONObject>(activity) {
    override fun onNext(`object`: JSONObject) {
        super.onNext(`object`)
    }
}
