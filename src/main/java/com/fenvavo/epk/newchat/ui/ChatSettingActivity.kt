/*
 * Shows the settings for one chat, whose id arrives in the "chatId" intent extra. The screen has a
 * block switch, a do-not-disturb switch, a delete-history action and a report entry. onCreate
 * seeds the disturb switch from the local user record, then attaches the switch listeners, then
 * asks the server for the current block and disturb state. Switch toggles go to ApiManager, and
 * only the disturb path writes the new flag back through SendUserDao. Deleting history runs off
 * the main thread and posts ChatDeletedEvent when it is done.
 */
package com.fenvavo.epk.newchat.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.net.convert.LoadingHandler
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.newchat.db.SendUserBean
import com.fenvavo.epk.newchat.db.SendUserDao
import com.fenvavo.epk.utils.ChatDeletedEvent
import com.fenvavo.epk.utils.RxBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.alibaba.android.arouter.facade.annotation.Route
import ui.statusbar.LightStatusBarHelper

@Route(path = "/chat/ChatSettingActivity")
class ChatSettingActivity : BaseActivity() {

    /**
     * Holds the local record for a numeric chatId. It stays null when chatId is not a number or no
     * record exists, and then disturb changes reach only the server.
     */
    var userInfo: SendUserBean? = null

    var chatId = ""

    var dbManager = MessageItemRepository()

    var userDbManager = SendUserDao()

    /**
     * Chat ids for which onCreate hides the report row and its divider, matched as exact strings
     * against chatId.
     */
    var list = mutableListOf(
        "10000",
        "10001",
        "10002",
        "10003",
        "10004",
        "10005",
        "10006",
        "10007"
    )

    /**
     * Listener for the groupTop switch: checked adds chatId to the server block list and unchecked
     * removes it. The reply is only logged and no local state changes.
     */
    private fun ChatSettingActivity.updateBlackUser(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            ApiManager.getInstance().addBlackUser(chatId)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        LogUtils.e(jsonObject.toString())
                    }
                })
        } else {
            ApiManager.getInstance().removeBlackUser(chatId)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        LogUtils.e(jsonObject.toString())
                    }
                })
        }
    }

    /**
     * Listener for the groupNotification switch, where the action name sent picks join or remove.
     * On success the cached userInfo.disturb becomes 1 or 0 and is saved, so the next onCreate
     * seeds the switch from it.
     */
    private fun ChatSettingActivity.updateDisturbList(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            ApiManager.getInstance().changeDisturbList("joinDisturbList", chatId)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        LogUtils.e(jsonObject.toString())
                        userInfo?.disturb = 1
                        if (userInfo != null) userDbManager.update(userInfo!!)
                    }
                })
        } else {
            ApiManager.getInstance().changeDisturbList("removeDisturbList", chatId)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        LogUtils.e(jsonObject.toString())
                        userInfo?.disturb = 0
                        if (userInfo != null) userDbManager.update(userInfo!!)
                    }
                })
        }
    }

    /**
     * Matches the clicked view by identity against each debounced view and ignores any other view.
     */
    private fun ChatSettingActivity.handleClick(view: View) {
        if (view === findViewById<View>(R.id.iv_return)) {
            onBackPressed()
        } else if (view === findViewById<View>(R.id.groupClean)) {
            show()
        } else if (view === findViewById<View>(R.id.juBao)) {
            val intent = Intent(this, JubaoActivity::class.java)
            intent.putExtra("userId", chatId)
            startActivity(intent)
        }
    }

    /**
     * Asks for confirmation first, and cancel does nothing. On confirm, handler message 1 is sent
     * before the delete and message 2 after it on the UI thread, so the two bracket the background
     * work.
     */
    private fun ChatSettingActivity.show() {
        AlertDialog.Builder(this)
            .setMessage("删除对话会清除与他所有的聊天记录，并把他从消息列表中删除，确定删除吗？")
            .setNegativeButton(R.string.cancel, null).setPositiveButton(
                "确定"
            ) { _, _ ->
                val handler: LoadingHandler = LoadingHandler(this, null, false)
                handler.obtainMessage(1).sendToTarget()
                doAsync {
                    dbManager.deleteByChatId(chatId!!)
                    uiThread {
                        handler.obtainMessage(2).sendToTarget()
                        // Posted only after the delete has finished, so subscribers receive it
                        // once the rows are gone.
                        RxBus.getDefault().post(ChatDeletedEvent())
                    }
                }
            }.show()
    }

    /**
     * Fetches the block and disturb state from the server in two independent requests, each
     * setting its own switch. A successful reply checks the switch and a failed one unchecks it.
     */
    fun initData() {
        ApiManager.getInstance().checkBlackUser(chatId)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                // Overrides error handling without calling super, so the progress indicator is
                // dismissed here directly.
                override fun onError(e: Throwable?) {
                    dismissProgress()
                    findViewById<SwitchCompat>(R.id.groupTop).isChecked = false
                }

                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    LogUtils.e(jsonObject.toString())
                    findViewById<SwitchCompat>(R.id.groupTop).isChecked = true

                }
            })
        ApiManager.getInstance().checkDisturbUser(chatId)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onError(e: Throwable?) {
                    LogUtils.e(e?.message)
                    dismissProgress()
                    // The listener is detached before unchecking, so this change does not call
                    // updateDisturbList and send a remove request. initSwitch then reattaches both
                    // listeners.
                    findViewById<SwitchCompat>(R.id.groupNotification).setOnCheckedChangeListener(null)
                    findViewById<SwitchCompat>(R.id.groupNotification).isChecked = false
                    initSwitch()
                }

                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    LogUtils.e(jsonObject.toString())
                    findViewById<SwitchCompat>(R.id.groupNotification).isChecked = true
                }
            })
    }

    /**
     * onCreate calls this only after seeding the disturb switch, so the seeding sends no request.
     */
    fun initSwitch() {
        findViewById<SwitchCompat>(R.id.groupTop).setOnCheckedChangeListener { buttonView, isChecked ->
            updateBlackUser(buttonView, isChecked)
        }
        findViewById<SwitchCompat>(R.id.groupNotification).setOnCheckedChangeListener { buttonView, isChecked ->
            updateDisturbList(buttonView, isChecked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this)
        // A group chat's id ("<matchid>_<groupId>") names no user: it has no local user record.
        chatId = "${intent.getStringExtra("chatId")}"
        userInfo = chatId.toLongOrNull()?.let { userDbManager.getUserInfo(it) }
        // Set from the cached flag before any listener is attached, so it triggers no server call.
        // For example, disturb 1 shows checked and a null userInfo shows unchecked.
        findViewById<SwitchCompat>(R.id.groupNotification).isChecked = userInfo?.disturb == 1
        ClickUtils.applyGlobalDebouncing(
            arrayOf(
                findViewById<View>(R.id.iv_return),
                findViewById<View>(R.id.groupClean),
                findViewById<View>(R.id.juBao)
            )
        ) { handleClick(it) }
        initSwitch()
        initData()

        if (list.contains(chatId)) {
            findViewById<LinearLayout>(R.id.juBao).visibility = View.GONE
            findViewById<View>(R.id.jubaoline).visibility = View.GONE
        }

    }
    /**
     * From Lollipop on, clearing the translucent flag and enabling system bar background drawing
     * lets setStatusBarColor paint the bar white. The light-bar helper is called on every API
     * level.
     */
    fun setStatusBarColor(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = activity.getWindow()
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.WHITE)
        }
        LightStatusBarHelper.setLightStatusBar(this, true)
    }

    override fun getContentView(): Int = R.layout.activity_chat_setting

}
