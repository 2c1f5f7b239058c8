/*
 * Screen for supplementing a score with a short written reason. onCreate reads seven string extras
 * and wires the buttons. On confirm, checkLegal validates the reason, the ids and the reason are
 * posted as record.recordUpdateScore through ApiManager, and SubmitScoreSubscriber handles the
 * reply, including leaving the screen. auxiliaryId and auxiliaryName are read here but are not
 * sent in the request.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.CommonUtils
import com.fenvavo.epk.bean.NoDoubleClickListener
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.AppManager
import kotlinx.android.synthetic.main.activity_new_supplementary.*
import toast.ToastUtils

class NewSupplementaryActivity : BaseActivity() {

    private var matchId = ""
    private var userId = ""
    private var teamId = ""
    private var groupId = ""
    private var auxiliaryId = ""
    private var auxiliaryName = ""
    private var detailId = ""

    /**
     * Refilled from the input on every checkLegal call, so the remark that is sent is the text
     * present when confirm was tapped.
     */
    var fill_why = ""

    override fun getContentView(): Int {
        return R.layout.activity_new_supplementary
    }

    private fun checkLegal(): Boolean {
        fill_why = et_fill_why.text.toString()
        // The limit counts UTF-16 chars: 50 passes, 51 is rejected, and an empty reason is
        // accepted.
        if (fill_why.length > 50) {
            ToastUtils.show("补分原因最多填写50字")
            return false
        }
        return true
    }

    private fun onReturnClick(view: View) {
        AppManager.getAppManager().finishActivity()
    }

    /**
     * Tapping anywhere on the reason row moves focus to the field and opens the keyboard, not just
     * tapping the field itself.
     */
    private fun focusFillWhy(view: View) {
        et_fill_why.requestFocus()
        CommonUtils.showSoftInput(et_fill_why.context, et_fill_why)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_return.setOnClickListener(this::onReturnClick)
        // Missing extras end up as the text "null"
        matchId = intent.extras?.getString("str").toString()
        userId = intent.extras?.getString("str2").toString()
        teamId = intent.extras?.getString("str3").toString()
        groupId = intent.extras?.getString("str4").toString()
        auxiliaryId = intent.extras?.getString("str5").toString()
        auxiliaryName = intent.extras?.getString("str6").toString()
        detailId = intent.extras?.getString("str7").toString()
        // The detail id from the extras is shown in the run_startTime view.
        run_startTime.text = detailId
        lv_et_fill_wuy.setOnClickListener(this::focusFillWhy)
        tv_ok.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (checkLegal()) {
                    // The method name chosen here picks the server action, and the fields added
                    // below become its parameters.
                    val jsonObj: JSONObject = ApiManager.getJsonObj("record.recordUpdateScore")
                    jsonObj["match_id"] = matchId
                    jsonObj["user_id"] = userId
                    jsonObj["team_id"] = teamId
                    jsonObj["group_id"] = groupId
                    jsonObj["detail_id"] = detailId
                    jsonObj["remark"] = fill_why
                    val observable = ApiManager.getInstance().getInfoJson(jsonObj)
                    // No result is handled here; the subscriber shows the outcome and finishes the
                    // screen on success.
                    observable.subscribe(SubmitScoreSubscriber(this@NewSupplementaryActivity))
                }
            }
        })
    }

}
