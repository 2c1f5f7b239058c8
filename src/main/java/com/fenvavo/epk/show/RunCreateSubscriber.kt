/*
 * Progress-showing subscriber for publishing a run: on success it logs, posts an IdHolder("2")
 * event on RxBus, and then finishes the current activity through AppManager.
 */
package com.fenvavo.epk.show

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.facebook.stetho.common.LogUtil
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus

/**
 * 发布约跑订阅
 */
class RunCreateSubscriber(activity: Activity): ProgressNetSubscriber<JSONObject>(activity) {
    override fun onNext(t: JSONObject?) {
        LogUtil.e("发布约跑成功")
        RxBus.getDefault().post(IdHolder("2"))
        AppManager.getAppManager().finishActivity()
    }
}
