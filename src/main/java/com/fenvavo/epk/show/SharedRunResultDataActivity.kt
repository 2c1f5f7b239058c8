/*
 * Shows a saved run image full screen and offers three actions: share a summary of the run to QQ,
 * WeChat or WeChat Moments; post the image as a team showcase; or cancel. The run figures and
 * image path arrive as intent extras in `onCreate`, which also builds the share popup before
 * `initView` wires the buttons that show it. A screen on/off receiver is registered in `onCreate`
 * and unregistered in `onDestroy`, and for one result type it closes the page when the screen
 * turns on.
 */
package com.fenvavo.epk.show

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.StatusBarUtils

/**
 * @describe 跑步结果分享页面
 */
class SharedRunResultDataActivity : BaseActivity(), View.OnClickListener {

    var sharedPath: String = ""
    var mContext: Context = this
    private lateinit var upAnim: TranslateAnimation

    private lateinit var popupView: View
    private lateinit var popupWindow: PopupWindow
    private lateinit var popshare: LinearLayout
    private lateinit var Receiver: SharedRunReceiver
    private var resultTime: String = "00小时00分00秒"
    private var resultPace: String = "0分00秒"
    private var resultDistance: String = "0"
    /**
     * Nullable, but `onCreate` always sets it from the parsed extra. The share button stays
     * inactive while it is 0.
     */
    private var resultDetailId: Long? = 0L
    private var resultType: String = ""

    override fun getContentView(): Int = R.layout.a_sharedrun

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so `onDestroy` always has a receiver to unregister.
        registerScreenReceiver()
        // String templates turn a missing extra into the text "null" instead of a null value, and
        // the same applies to the other wrapped extras below.
        sharedPath = "${intent.getStringExtra("sharedPath")}"
        val time = intent.getStringExtra("result_time")
        val pace = intent.getStringExtra("result_pace")
        val ds = intent.getStringExtra("result_dist")
        val detail = intent.getStringExtra("result_detailid")
        resultType = "${intent.getStringExtra("result_type")}"
        resultTime = "$time"
        resultPace = "$pace"
        resultDistance = "$ds"
        // Throws if the `result_detailid` extra is absent or not a number.
        resultDetailId = detail!!.toLong()

        GlideUtils.get().displayFromSDCard(this, sharedPath, findViewById(R.id.iv_shared), false)
        // Must run before `initView`, whose share click uses the `lateinit` popup, panel and
        // animation set up here.
        showSharePopupMenu()

        window.decorView.setPadding(0, 0, 0, 0)
        // Stretches the activity window to full size and anchors it to the bottom edge.
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
        initView()
    }

    private fun initView() {

        //分享
        findViewById<ImageView>(R.id.gotoshared).setOnClickListener {
            // The detail id is required because `buildShareParams` puts it into the share link.
            if (resultDetailId != null && resultDetailId != 0L) {
                DeviceAppUtils.recordClick(mContext, findViewById<ImageView>(R.id.gotoshared), "RunDetailDataShareClick", "分享")
                // Set false before showing, after the popup was created focusable in
                // `showSharePopupMenu`.
                popupWindow.isFocusable = false
                popupWindow.showAtLocation(findViewById<RelativeLayout>(R.id.root_view), Gravity.CENTER, 0, 0)
                popshare.startAnimation(upAnim)
            }
        }
        //取消
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            // Removes the temporary "shared" image before leaving.
            ImageUtils.deleteFile(this, "shared")
            onBackPressed()
        }
        //发布跑团展示
        findViewById<ImageView>(R.id.team_show).setOnClickListener {
            // Hands the same image path to the showcase editor with `team_id` "-1" and `is_thank`
            // "0", then finishes this page through the app's activity stack.
            val intent1 = Intent(this, OnCreatShowActivity::class.java)
            intent1.putExtra("team_id", "-1")
            intent1.putExtra("path", sharedPath)
            intent1.putExtra("is_thank","0")
            startActivity(intent1)
            AppManager.getAppManager().finishActivity()
        }
    }

    /**
     * 构建分享参数
     */
    private fun buildShareParams(pladtformName: String): Platform.ShareParams {
        val sharetitle = "我用EPK跑了${resultDistance}公里"
        val shareUrlTitle = "用时：$resultTime\n 配速：$resultPace"
        // The link path ends with the detail id multiplied by 7, so an id of 12 gives a path
        // ending in /84.
        val path_api = "http://share.runshare.example/run_share/" + (resultDetailId!! * 7)
        val sp = Platform.ShareParams()
        sp.title = sharetitle
        sp.imageData = BitmapFactory.decodeResource(resources, R.mipmap.shard_jilu)
        sp.text = shareUrlTitle
        // QQ takes the link as `titleUrl`. The WeChat platforms get a webpage share whose target
        // is `url`.
        if (pladtformName != QQ.NAME) {
            sp.shareType = Platform.SHARE_WEBPAGE
            sp.url = path_api
        } else {
            sp.titleUrl = path_api
        }
        return sp
    }

    private fun onSharePlatformClick(view: View) {
        // The popup closes before the share call, so it is not left open behind the sharing UI.
        popupWindow.dismiss()
        val platformName = when (view.id) {
            R.id.rl_share_qq -> {
                QQ.NAME
            }
            R.id.rl_share_wechat -> {
                Wechat.NAME
            }
            else -> {
                // Any id other than the QQ and WeChat rows maps to Moments. Only the three share
                // rows reach this method.
                WechatMoments.NAME
            }
        }

        if (TextUtils.isEmpty(platformName)) {
            return
        }

        val shareParams = buildShareParams(platformName)
        val platform = ShareSDKUtils.getSharePlatform(mContext, platformName)
        platform.share(shareParams)
    }

    /**
     * 构建分享弹出框
     */
    private fun showSharePopupMenu() {
        val layoutInflater = LayoutInflater.from(mContext)
        popupView = layoutInflater.inflate(R.layout.popupwindow_share, null, true)
        // The popup fills the whole screen, so taps outside the share panel land on `popup_root`
        // and dismiss it.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popshare = popupView.findViewById(R.id.popup_share)
        val dist = DensityUtils.dip2px(mContext, 90.0f).toFloat()
        //弹出动画
        upAnim = TranslateAnimation(0f, 0f, dist, 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300

        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        popupView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener {
            popupWindow.dismiss()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_wechat_moments -> this.onSharePlatformClick(v)
            // Only the cancel row dismisses the popup without sharing. The share rows dismiss it
            // inside `onSharePlatformClick`.
            R.id.share_cancel -> popupWindow.dismiss()
        }
    }

    /**
     * 注册屏幕开关监听广播
     */
    private fun registerScreenReceiver() {
        Receiver = SharedRunReceiver()
        //注册监听广播
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(Receiver, filter)
    }

    inner class SharedRunReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
            } else if (intent.action == Intent.ACTION_SCREEN_ON) {
                // Only when `result_type` is "6" does turning the screen on close this page.
                // Screen-off events do nothing.
                if (resultType == "6") {//表示打开屏幕，需要关闭此页面
                    findViewById<RelativeLayout>(R.id.root_view).visibility = View.GONE
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in `onCreate`, so the receiver does not outlive the activity.
        unregisterReceiver(Receiver)
    }

    override fun updateStatusBar() {
        StatusBarUtils.setColor(this, resources.getColor(R.color.white))
    }
}
