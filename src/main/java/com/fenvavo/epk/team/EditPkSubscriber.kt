/*
 * Handles a successful edit-PK response. When the activity holds a group list and the sent params
 * use grouping method "2", it parses that list into Group objects and passes it to submitGroups.
 * In all other cases it posts PkEditEvent, shows the success toast and finishes through
 * AppManager.
 */
package com.fenvavo.epk.team

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.PkEditEvent
import com.fenvavo.epk.utils.RxBus
import toast.ToastUtils

class EditPkSubscriber(private val activity: TeamPKEditActivity,
                       private val params: JSONObject,
                       context: Activity) : ProgressNetSubscriber<JSONObject>(context) {
    override fun onNext(t: JSONObject) {
        // The params values are Any?, so only the String "2" matches here, not the number 2.
        if(activity.groupListJson != "" && params["grouping_method"] == "2") {
            val groups = JSON.parseArray(activity.groupListJson, Group::class.java) as ArrayList<Group>
            activity.submitGroups(groups)
        } else {
            RxBus.getDefault().post(PkEditEvent())
            ToastUtils.show(activity.getString(R.string.pk_edit_success))
            AppManager.getAppManager().finishActivity()
        }
    }
}
