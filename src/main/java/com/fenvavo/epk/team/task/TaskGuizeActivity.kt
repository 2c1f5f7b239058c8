/*
 * Shows a team's daily task rules as a numbered list and offers a customer-service contact whose
 * ID can be copied. onCreate reads team_id and pbName from the launching intent and titles the
 * toolbar from pbName. It then attaches the adapter with an empty list and calls getData. getData
 * posts the rule request for team_id, and a reply whose code is 0 replaces the adapter's rows with
 * the returned strings. Tapping the contact row opens a prompt dialog whose button copies the ID
 * to the clipboard.
 */
package com.fenvavo.epk.team.task

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.TaskGuizeBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.pk.run.BaseActivity2
import toast.ToastUtils

class TaskGuizeActivity : BaseActivity2() {
    var team_id=""
    var pbName: String? = "跑币"
    /**
     * Stays empty; it only gives the adapter an empty starting list until the request returns.
     */
    var list = mutableListOf<String>()
    override fun getContentView() = R.layout.activity_task_guize

    var ad: BaseQuickAdapter<String, BaseViewHolder> =
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.shuoming_item,null) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // layoutPosition is zero-based, so the first rule is numbered 1 and the fifth 5.
                holder.setText(R.id.xuhao,(holder.layoutPosition+1).toString())
                    .setText(R.id.tvNamrong,item)
            }

        }


    private fun onKefuClick(v: View?) {
        showWechatDialog()
    }
    private fun showWechatDialog() {
        val hint = "复制微信号"
        val code = "客服微信号：service_wx_000"

        // The dialog's message line shows the same ID that copyRegisterCode puts on the clipboard,
        // so the two literals must be changed together.
        val promptDialog = UglyPopupDialog.newInstance(this, "", code, hint)
        promptDialog.setLayoutRes(R.layout.ugly_dialog_popup_prompt)
            .setNegativeButtonVisible(false)
            .setPromptButtonClickedListener {
                copyRegisterCode()
            }
            .show()

    }

    private fun copyRegisterCode() {
        val clipboardManager: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies only the bare ID, not the label text shown in the dialog.
        val clipData: ClipData = ClipData.newPlainText("registerCode", "service_wx_000")
        clipboardManager.setPrimaryClip(clipData)
        ToastUtils.show("已复制")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        team_id = intent.getStringExtra("team_id").toString()
        pbName = intent.getStringExtra("pbName")
        // Falls back to the default coin name when the intent has no pbName or an empty one;
        // pbName "金币" gives the title "金币获取规则".
        if (pbName.isNullOrEmpty()){
            findViewById<TextView>(R.id.toolbar_title).text = "跑币获取规则"
        }else{
            findViewById<TextView>(R.id.toolbar_title).text = pbName+"获取规则"
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = ad
        findViewById<LinearLayout>(R.id.layoutLiankefu).setOnClickListener {
            onKefuClick(it)
        }
        // The adapter is attached and emptied before the request starts, so the list stays blank
        // until a reply arrives.
        ad.setList(list)
        getData()
    }
    fun getData(){
        val jsonObject = ApiManager.getJsonObj("teamTask.getTeamEveryDayTaskRule")
        jsonObject["team_id"] = team_id
        val observable = ApiManager.getInstance().getNoData(jsonObject)
        observable.subscribe(object : ProgressNetSubscriber<JSONObject?>(this@TaskGuizeActivity) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
                LogUtils.e(jsonObject.toString())
                // The reply is written back to a string and parsed with Gson into TaskGuizeBean,
                // whose info field holds the rule lines.
                val info = GsonUtils.fromJson(jsonObject.toString(),
                    TaskGuizeBean::class.java)

                // Any other code leaves the list as it was and shows no message.
                if (info.code == 0) {
                    ad.setList(info.info)
                }
            }
        })

    }
}
