/*
 * Shows a user's profile: onCreate reads the viewed user id and a send-message flag from the
 * intent, getData requests user.info, and bindUserInfo fills the views from the reply. The reply
 * is mapped twice, into profile fields and into privacy settings, and the click handlers wired
 * there check both together with the signed-in account.
 */
package com.fenvavo.epk.my

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Privacy
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.newchat.ui.NewChatActivity
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.GlideUtils
import toast.ToastUtils

class RunnerActivity : BaseActivity() {

    /**
     * Id of the profile being viewed; it is sent as userid in the request and compared with the
     * signed-in account's ksid to tell one's own profile from another's.
     */
    private var userId: String = ""
    /**
     * Raw str2 extra; only the value "1" makes the send-message button visible.
     */
    private var sendMsgFlag: String = ""

    private fun getData() {
        val json = ApiManager.getJsonObj("user.info")
        json.put("userid", userId)
        ApiManager.getInstance()
            .getInfo(json)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(data: JSONObject?) {
                    if (data != null) {
                        // The reply object is turned back into a JSON string so the same fields
                        // can be mapped onto two different bean classes.
                        val userInfo = JSON.parseObject(JSON.toJSONString(data), KSUserInfo::class.java)
                        val privacy = JSON.parseObject(JSON.toJSONString(data), Privacy::class.java)
                        bindUserInfo(userInfo, privacy)
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserInfo(user: KSUserInfo, privacy: Privacy) {
        GlideUtils.get().avatar(this, user.avatar, findViewById(R.id.avatar))
        findViewById<TextView>(R.id.tvName).text = user.nickname
        findViewById<TextView>(R.id.tvDistrict).text = "${user.province} ${user.city}"
        findViewById<TextView>(R.id.tvMotto).text = user.my_slogan
        findViewById<TextView>(R.id.tv_dianzan_count).text = user.like_other
        findViewById<TextView>(R.id.tv_undianzan_count).text = user.likes_me
        findViewById<TextView>(R.id.tv_pinglun_count).text = user.comment
        // Any gender value other than the localized male string, including null, gets the female
        // icon.
        findViewById<ImageView>(R.id.iv_xingbie).setBackgroundResource(
            if (user.gender == getString(R.string.male))
                R.drawable.ic_gender_male
            else {
                R.drawable.ic_gender_female
            }
        )
        findViewById<View>(R.id.v_session).setOnClickListener {
            run {
                // Stamps the viewed id onto the bean before it is passed on as the router payload.
                user.userid = userId
                //用户自己的信息
                if (user.userid == (EpkApp.get().userInfo.ksid)) {
                    startRouterWithObj("/my/RecordActivity", "RunnerActivity")
                } else {//用户他人的信息
                    startRouterWithObj("/my/RecordRunnerActivity", user)
                }
            }
        }
        findViewById<View>(R.id.v_best).setOnClickListener {
            run {
                //查看他人根据隐私设置不可见
                val isCheckSelf = privacy.best == "1" || userId == EpkApp.get().authAccount!!.ksid
                if (isCheckSelf) {
                    startRouterWithObj("/my/RecordBestActivity", userId)
                } else {
                    ToastUtils.show("该用户设置了隐私权限")
                }
            }
        }
        if (privacy.chat == "0") {//发私信关闭
            findViewById<Button>(R.id.sendMsg).visibility = View.GONE
        } else {
            if (userId != EpkApp.get().authAccount!!.ksid) {
                findViewById<Button>(R.id.sendMsg).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.sendMsg).visibility = View.GONE
            }
        }
        // This last assignment sets the button's final visibility from sendMsgFlag alone.
        findViewById<Button>(R.id.sendMsg).visibility = if (sendMsgFlag == "1") View.VISIBLE else View.GONE
        findViewById<View>(R.id.v_attention).setOnClickListener {
            run {
                startRouterWithObj("/my/MyShowActivity", userId)
            }
        }
        findViewById<Button>(R.id.sendMsg).setOnClickListener {
            run {
                // The click checks privacy again: only chat equal to "1" opens a chat, so a button
                // shown by the flag still refuses when chat is off.
                if (privacy.chat == "1") {
                    if (userId != EpkApp.get().authAccount!!.ksid) {
                        user.userid = userId
                        var title: String = user.userid
                        // TextUtils.isEmpty also catches null, so a missing nickname leaves the id
                        // as the chat title.
                        if (!TextUtils.isEmpty(user.nickname)) {
                            title = user.nickname
                        }
                        val intent = Intent(this@RunnerActivity, NewChatActivity::class.java)
                        intent.putExtra("chatId", user.userid)
                        intent.putExtra("title", title)
                        intent.putExtra("avatar", user.avatar)
                        startActivity(intent)
                    } else {
                        ToastUtils.show("请不要和自己聊天")
                    }
                } else {
                    ToastUtils.show("该用户设置了隐私权限")
                }
            }
        }
    }


    override fun getContentView(): Int {
        // Chooses between two layouts depending on whether the device reports a navigation bar.
        return if (DeviceAppUtils.checkDeviceHasNavigationBar(this)) {
            R.layout.f_runner_hasnav
        } else {
            R.layout.f_runner_nonav
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra yields null for a missing extra and Kotlin's toString turns that into the
        // text "null", so these fields are never null.
        userId = intent.getStringExtra("str").toString()
        sendMsgFlag = intent.getStringExtra("str2").toString()
        // The screen is logged with the viewed id, e.g. userId 42 gives to_user:42.
        DeviceAppUtils.recordScreen("to_user:${userId}")
        getData()
    }


}
