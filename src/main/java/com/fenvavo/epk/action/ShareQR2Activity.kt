/*
 * Shows a card built from intent extras: background, avatar, medal, nickname and transcript. The
 * user can save a snapshot of the R.id.ffJIetu frame to the gallery, or share it. Sharing
 * snapshots the frame, keeps its path in sharePath, then slides up a popup. That popup sends the
 * image through ShareSDK to QQ, WeChat, Moments or Weibo, or opens OnCreatShowActivity with the
 * path. showSharePopupMenu runs at the end of onCreate, so every click that touches popupWindow,
 * popupView, popshare or upAnim finds them initialised.
 */
package com.fenvavo.epk.action

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.ScreenUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ScreenshotHelper
import com.fenvavo.epk.utils.ShareSDKUtils
import toast.ToastUtils

class ShareQR2Activity : BaseActivity2(), View.OnClickListener {

    private lateinit var popshare: LinearLayout
    private lateinit var popupView: View
    /**
     * The four lateinit fields are assigned only in showSharePopupMenu; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var upAnim: TranslateAnimation
    /**
     * 保存的到本地路径
     */
    var sharePath: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_share_qractivity2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_return).setOnClickListener {
            finish()
        }
        // A missing extra gives null, and calling toString on that null yields the text "null"
        // rather than an empty string.
        val backimg = intent.getStringExtra("backimg").toString()
        val nickname = intent.getStringExtra("nickname").toString()
        val avatar = intent.getStringExtra("avatar").toString()
        val medal = intent.getStringExtra("medal_img").toString()
        val transcript = intent.getStringExtra("transcript").toString()

        GlideUtils.get().pkBg(this, backimg, findViewById(R.id.ivBg))
        GlideUtils.get().circleAvatar(this, avatar, findViewById(R.id.touxiang))
        GlideUtils.get().pkBg(this, medal, findViewById(R.id.huizhang))

        // Integer arithmetic truncates at each step; a 720 px wide screen gives 720*2148/1080 =
        // 1432, then 1432*900/2148 = 600 px top margin.
        var h = ScreenUtils.getScreenWidth() * 2148 / 1080
        h = h * 900 / 2148
        // This runs in onCreate before the first layout pass, so the changed margin is used when
        // the view is first laid out.
        val layoutParams = findViewById<LinearLayout>(R.id.layoutTop).layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = h

        findViewById<TextView>(R.id.tvName).text = nickname
        findViewById<TextView>(R.id.tvMiaosu).text = transcript
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            val v = findViewById<FrameLayout>(R.id.ffJIetu)
            val bitmap = ScreenshotHelper.takeScreenShotOfView(v)
            sharePath = ImageUtils.saveBitamp(bitmap)
            // The popup is created focusable, and focus is switched off here before it is shown.
            popupWindow.setFocusable(false)
            // The button that opens OnCreatShowActivity is made visible on every share tap,
            // whatever the layout default is.
            this.popupView.findViewById<View>(R.id.rl_share_showFiled)!!.visibility = View.VISIBLE
            this.popupWindow.showAtLocation(findViewById<LinearLayout>(R.id.root), Gravity.CENTER, 0, 0)
            // The menu slides up from 90dp below its final position over 300 ms.
            popshare.startAnimation(upAnim)
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val v = findViewById<FrameLayout>(R.id.ffJIetu)
            val bitmap = ScreenshotHelper.takeScreenShotOfView(v)
            // Saving uses a different helper than sharing, but both overwrite sharePath with the
            // newest snapshot.
            sharePath = ImageUtils.saveBmp2Gallery(this, bitmap, "${System.currentTimeMillis()}")
            ToastUtils.show("图片已保存，请前往相册查看")
        }

        showSharePopupMenu()
    }

    /**
     * This listener is registered only on popup views, so only those ids reach this method.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_wechat_moments, R.id.rl_share_weibo -> shareToPlatform(v)
            R.id.rl_share_showFiled -> {
                // An empty TopicItemBean and team_id "-1" are passed along with the snapshot path.
                val item = TopicItemBean()
                val intent = Intent(this, OnCreatShowActivity::class.java)
                intent.putExtra("team_id", "-1")
                intent.putExtra("team_name", "")
                intent.putExtra("uid", "")
                intent.putExtra("is_thank", "0")
                intent.putExtra("topicItem", item)
                intent.putExtra("path", sharePath)
                startActivity(intent)
            }
            R.id.share_cancel -> popupWindow.dismiss()
        }
    }

    /**
     * 选择分享平台
     *
     * @param v 分享按钮
     */
    private fun shareToPlatform(v: View) {
        var platform = ""
        popupWindow.dismiss()
        // Any id other than the first three maps to WechatMoments; from onClick only
        // rl_share_wechat_moments reaches that branch.
        platform = when (v.id) {
            R.id.rl_share_qq -> QQ.NAME
            R.id.rl_share_wechat -> Wechat.NAME
            R.id.rl_share_weibo -> SinaWeibo.NAME
            else -> WechatMoments.NAME
        }
        if (TextUtils.isEmpty(platform)) {
            return
        }
        // The popup is dismissed above before the share call starts.
        val shareParams = createShareParams(platform)
        ShareSDKUtils.getSharePlatform(this, platform).share(shareParams)
    }

    /**
     * 对share进行分享
     *
     * @param platform 平台名称
     * @return 准备分享的数据
     */
    private fun createShareParams(platform: String): Platform.ShareParams {
        val shareParams: Platform.ShareParams
        // The when has only an else branch, so every platform gets the same image share.
        when (platform) {
            else -> {
                shareParams = Platform.ShareParams()
                shareParams.shareType = Platform.SHARE_IMAGE
                // The popup that leads here is shown only after the share button stored a
                // snapshot, so sharePath holds that file's path.
                shareParams.imagePath = sharePath
            }
        }
        return shareParams
    }


    /**
     * 创建分享弹出菜单
     */
    private fun showSharePopupMenu() {
        val inflater = LayoutInflater.from(this)
        popupView = inflater.inflate(R.layout.popupwindow_share, null, true)
        // The last argument makes the popup focusable at creation.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        // 输入法置顶
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popshare = popupView.findViewById(R.id.popup_share)
        val mHeight = DensityUtils.dip2px(this, 90f)
        upAnim = TranslateAnimation(0f, 0f, mHeight.toFloat(), 0f)
        // fillAfter keeps the menu at its end position after the slide finishes.
        upAnim.fillAfter = true
        upAnim.duration = 300
        popupView.findViewById<View>(R.id.rl_share_qq)!!.setOnClickListener(this)
        // Weibo is forced visible regardless of the layout default.
        popupView.findViewById<View>(R.id.rl_share_weibo)!!.visibility = View.VISIBLE
        popupView.findViewById<View>(R.id.rl_share_wechat)!!.setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments)!!.setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_weibo)!!.setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_showFiled)!!.setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel)!!.setOnClickListener(this)
        val v = popupView.findViewById<RelativeLayout>(R.id.popup_root)
        // A tap on the popup root dismisses the menu; the buttons inside handle their own clicks.
        v.setOnClickListener { popupWindow.dismiss() }
    }
}
