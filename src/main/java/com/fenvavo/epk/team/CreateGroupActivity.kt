/*
 * Last step of creating a running group, fed by the previous screen with a JSON string of group
 * fields and the avatar as bytes. Two switches show or hide the join message and join password
 * inputs, and each input is required only while its switch is on. On submit the avatar is turned
 * into base64 and added to the JSON with both inputs, then sent to createGroup. On success the
 * teams list is told to refresh through RxBus, the new team's screen opens, and the activities
 * tracked by AppManager other than MainActivity are finished.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.MyTeamsChangedEvent
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.RxBus
import kotlinx.android.synthetic.main.activity_create_group.*
import toast.ToastUtils

/**
 * 创建跑团
 */
class CreateGroupActivity : BaseActivity() {

    /**
     * Avatar bytes from the "byteImg" extra, decoded to a bitmap only when the user submits.
     */
    private var imageBytes: ByteArray?=null
    /**
     * Group fields from the "json" extra; the submit handler adds avatar, remark and add_pwd to
     * this same object before sending it.
     */
    private var json: JSONObject?=null


    override fun getContentView(): Int {
        return R.layout.activity_create_group
    }

    private fun initView() {
        imageBytes=intent.getByteArrayExtra("byteImg")
        val jsonStr=intent.getStringExtra("json")
        json=JSON.parseObject(jsonStr)
        bindVisibilityToggle(checkSwitchCompat, lv_create_msg)
        bindVisibilityToggle(checkSwitchCommand, lv_create_command)
        setTitle("创建跑团")
        btn_finish.setOnClickListener {
            // With the switch on, the text must be 1 to 30 characters. A 31-character entry gets
            // the same toast as an empty one.
            if (checkSwitchCompat.isChecked && (TextUtils.isEmpty(join_msg.text.toString())||join_msg.text.toString().length>30)){
               ToastUtils.show("您的姓名等身份信息不能为空")
                return@setOnClickListener
            }
            if (checkSwitchCommand.isChecked && (TextUtils.isEmpty(join_command.text.toString())||join_command.text.toString().length>30)){
               ToastUtils.show("输入跑团口令不能为空")
                return@setOnClickListener
            }
            // Current time in milliseconds, handed to bitmapToFileBase64 with the bitmap when the
            // picked image is stored; each tap gets a new value.
            val timeList: String = System.currentTimeMillis().toString()
            //把选中的图片存入本地
            var icon = ImageUtils.bytesToBitmap(imageBytes)
            val  base64 =ImageUtils.bitmapToFileBase64(this, icon!!, timeList)
            json!!.put("avatar",base64)
            // remark and add_pwd are sent on every submit, so the current text of a hidden input
            // still goes out.
            json!!.put("remark",join_msg.text.toString())
            json!!.put("add_pwd",join_command.text.toString())
            ApiManager.getInstance().createGroup(json)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(context){
                    override fun onNext(data: JSONObject) {
                        try {
                            // The refresh event is posted before team_id is read, so it is sent
                            // even if reading team_id throws.
                            RxBus.getDefault().post(MyTeamsChangedEvent())//刷新我的跑团
                            val teamId=data.getString("team_id")
                            startActivity(Intent(this@CreateGroupActivity,TeamInActivity::class.java)
                                .putExtra("team_id",teamId))
                            AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                        }catch (e:Exception){

                        }

                    }

                })
        }
    }

    /**
     * The switch drives the view: on makes it VISIBLE, off makes it GONE. The listener fires only
     * on later changes, so each view's starting visibility comes from the layout.
     */
    private fun bindVisibilityToggle(switchCompat: SwitchCompat, controlledView: View) {
        switchCompat.setOnCheckedChangeListener{
                buttonView: CompoundButton?, isChecked: Boolean ->
            toggleVisibility(
                controlledView,
                buttonView,
                isChecked
            )
        }
    }

    private fun toggleVisibility(controlledView: View, buttonView: CompoundButton?, isChecked: Boolean) {
        controlledView.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

}
