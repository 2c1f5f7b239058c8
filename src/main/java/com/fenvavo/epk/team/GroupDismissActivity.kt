/*
 * Confirms and then deletes the team whose id arrives in the "team_id" extra. The dismiss button
 * opens a UglyPopupDialog, and only its prompt button calls delTeam. delTeam sends
 * ApiManager.delTeam. On a response it shows a toast, posts MyTeamsChangedEvent on RxBus and
 * closes every activity except MainActivity through AppManager.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.MyTeamsChangedEvent
import com.fenvavo.epk.utils.RxBus
import kotlinx.android.synthetic.main.activity_group_dismiss.*
import toast.ToastUtils

/**
 * 描述：删除跑团页
 */
class GroupDismissActivity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_group_dismiss
    }

    private fun initView() {
        iv_return.setOnClickListener {
            finish()
        }
        // May be null if the extra is absent; it is captured by the dialog listener and handed
        // straight to delTeam, which accepts a nullable id.
        val teamId = intent.getStringExtra("team_id")


        btn_groupDismiss_dismiss.setOnClickListener {
            UglyPopupDialog.newInstance(
                this@GroupDismissActivity,
                "",
                "确定要解散跑团吗？与跑团相关的所有数据将被删除，且无法恢复，请慎重使用。",
                "解散跑团",
                "再想想"
            ).setLayoutRes(R.layout.ugly_dialog_popup_loginout)
                .setNegativeButtonVisible(true)
                .setPromptButtonClickedListener {
                    delTeam(teamId)
                }
                .setNegativeButtonClickedListener {

                }
                .show()
        }
    }

    //解散跑团
    @SuppressLint("CheckResult")
    fun delTeam(teamId: String?) {
        ApiManager.getInstance().delTeam(teamId)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this@GroupDismissActivity) {
                // Success is assumed whenever onNext is reached; the response body t is not
                // examined.
                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    ToastUtils.show("删除跑团成功")
                    // Notifies every RxBus subscriber of MyTeamsChangedEvent that the user's teams
                    // changed, before the screens are closed.
                    RxBus.getDefault().post(MyTeamsChangedEvent())
                    // Clears this screen and every other activity tracked by AppManager, so the
                    // user lands on MainActivity instead of pages about the deleted team.
                    AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                }
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


}
