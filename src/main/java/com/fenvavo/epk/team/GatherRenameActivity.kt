/*
 * Lets the user edit a gathering point's name and saves it to the server together with the team
 * id, gather id and address passed in the intent. onCreate calls initView, which reads the extras,
 * prefills the name and wires the confirm button. The button handler calls requestEditGather. When
 * the server's "code" is "0", the screen shows the returned message and closes; for any other code
 * it shows the message and stays open.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import kotlinx.android.synthetic.main.activity_gather_rename.*
import org.json.JSONObject
import toast.ToastUtils

class GatherRenameActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_gather_rename
    }

    /**
     * Filled from intent extras in initView and passed to the request unchanged; they are null
     * when the starting intent lacks the extra.
     */
    private var teamId: String? = null
    private var gatherId: String? = null
    private var gatherName: String? = null
    private var address: String? = null


    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "修改聚跑点"

        teamId = intent.getStringExtra("team_id")
        gatherId = intent.getStringExtra("gather_id")
        address = intent.getStringExtra("address")

        gatherName = intent.getStringExtra("name")
        // The field is prefilled only when a non-empty name was passed, so otherwise the user
        // starts from a blank field.
        if (!TextUtils.isEmpty(gatherName)) {
            et_gatherRename_rename.setText(gatherName)
        }

        findViewById<Button>(R.id.btn_gatherRename_sure).setOnClickListener {
            // Only an empty field is rejected; text made of spaces counts as non-empty and is
            // sent.
            if (TextUtils.isEmpty(et_gatherRename_rename.text)) {
                ToastUtils.show("请输入聚跑点名称")
                return@setOnClickListener
            }
            // Precondition: the starting intent must carry team_id, gather_id and address, since
            // the `!!` assertions throw otherwise.
            requestEditGather(
                teamId!!,
                gatherId!!,
                et_gatherRename_rename.text.toString(),
                address!!
            )
        }
    }


    /**
     * 修改聚跑点
     */
    @SuppressLint("CheckResult")
    private fun requestEditGather(
        teamId: String,
        gatherId: String,
        name: String,
        address: String
    ) {
        // The two trailing arguments are always sent as empty strings from this screen.
        ApiManager.getInstance().editGather(teamId, gatherId, name, address, "", "")
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    // A null body is ignored and the screen stays open; otherwise the Gson object
                    // is re-parsed as org.json through its text so code and msg can be read.
                    t?.let {
                        val jsonObject = JSONObject(t.toString())
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if (code == "0") {
                            ToastUtils.show(msg)
                            finish()
                        } else {
                            ToastUtils.show(msg)
                        }
                    }
                }
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
