/*
 * Handles the course.getCourseClassify response for ShareActivity.getData by turning a non-null
 * JSON object into a StudytitleBean with Gson.
 */
package com.fenvavo.epk.pkact

import android.app.Activity
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonObject
import com.fenvavo.epk.bean.StudytitleBean
import com.fenvavo.epk.net.ProgressNetSubscriber

class ShareSubscriber(activity: Activity?) : ProgressNetSubscriber<JsonObject>(activity) {
    // The response is parsed but not used further
    override fun onNext(json: JsonObject?) {
        // A null response is ignored.
        if (null != json) {
            GsonUtils.fromJson(
                json.toString(),
                StudytitleBean::class.java
            )
        }
    }
}
