/*
 * Builds an invitation card from intent extras and lets the user save it to the gallery or share
 * it. The card's FrameLayout is captured to a bitmap file whose path is kept in sharePath, and
 * that path is used by every share target. onCreate fills the card and must call initPopupwindow
 * before any click handler runs, because the popup, its panel and its slide-in animation are
 * lateinit fields set only there. Platform taps go to ShareSDK as image shares, and the remaining
 * option opens OnCreatShowActivity with the same image path.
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
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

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

class ShareQRActivity  : BaseActivity2(), View.OnClickListener {
    override fun getContentView(): Int {
        return R.layout.activity_share_qractivity
    }
    /**
     * Empty until one of the two capture buttons writes a file path; each capture overwrites it.
     */
    var  sharePath =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getStringExtra returns null for a missing key, and toString() on that null gives the
        // text "null", so every value below is non-null.
        val backimg = intent.getStringExtra("backimg").toString()
        val nickname = intent.getStringExtra("nickname").toString()
        val avatar = intent.getStringExtra("avatar").toString()
        val matchName = intent.getStringExtra("match_name").toString()
        val startDate = intent.getStringExtra("start_date").toString()
        val endDate = intent.getStringExtra("end_date").toString()
        val codeurl = intent.getStringExtra("code_url").toString()
        GlideUtils.get().circleAvatar(this,avatar, findViewById(R.id.touxiang))
        GlideUtils.get().pkcrl(this,backimg, findViewById(R.id.ivBg))
        GlideUtils.get().pkBg(this,codeurl, findViewById(R.id.ivcode))
        findViewById<TextView>(R.id.tvName).text=nickname
        // The match name is wrapped in quotes, with a line break before the second sentence.
        findViewById<TextView>(R.id.tvMiaoshu).text="邀请您参加\""+matchName+"\"\n加入跑团，一起跑步"
        findViewById<TextView>(R.id.tvName2).text=matchName
        findViewById<TextView>(R.id.tvTime).text="活动日期:"+startDate+" 至 "+endDate

       findViewById<TextView>(R.id.tvShare).setOnClickListener {

            saveScreenshotAndShowPopup(it)

        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {

            saveScreenshotToGallery(it)
        }

        initPopupwindow()

    }

    // Captures the invitation card as an image, then offers the share targets
    private fun saveScreenshotAndShowPopup(view: View) {
        val takeScreenShotOfView = ScreenshotHelper.takeScreenShotOfView(findViewById<FrameLayout>(R.id.ffJIetu))
        sharePath= ImageUtils.saveBitamp(takeScreenShotOfView)
        // Set before showAtLocation, so this showing is not focusable even though the constructor
        // passed true.
        popupWindow.isFocusable = false
        popupView.findViewById<View>(R.id.rl_share_showFiled).visibility = View.VISIBLE
        popupWindow.showAtLocation(findViewById<LinearLayout>(R.id.root), Gravity.CENTER, 0, 0)
        // Slides the bottom panel up into place while the full-screen popup appears.
        popshare.startAnimation(upAnim)
    }
    private fun saveScreenshotToGallery(view: View) {
        val takeScreenShotOfView = ScreenshotHelper.takeScreenShotOfView(findViewById<FrameLayout>(R.id.ffJIetu))
        // The current time in milliseconds is used as the name, so saves made at different moments
        // do not share a name.
        sharePath= ImageUtils.saveBmp2Gallery(this, takeScreenShotOfView,System.currentTimeMillis().toString())
        ToastUtils.show("图片已保存，请前往相册查看")
    }
    private fun dismissPopup(view: View) {
        popupWindow.dismiss()
    }

    private lateinit var  popupView:View
    private lateinit var popupWindow:PopupWindow
    private fun initPopupwindow() {
        val layoutInflater =  LayoutInflater.from(this)
         popupView = layoutInflater.inflate(R.layout.popupwindow_share, null,true)
         // Both dimensions are MATCH_PARENT, so popup_root covers the whole screen and a tap
         // outside the panel reaches its dismiss listener.
         popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popshare = popupView.findViewById(R.id.popup_share)
        // With an offset of 90dp, the panel starts 90dp below its resting place and moves to 0
        // over 300 ms. fillAfter keeps it at the end position.
        val offset = DensityUtils.dip2px(this, 90f).toFloat()
         upAnim = TranslateAnimation(0f, 0f, offset, 0f)
        upAnim.fillAfter=true
        upAnim.duration =300
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_weibo).visibility = View.VISIBLE
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_showFiled).setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_weibo).setOnClickListener(this)
        popupView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener { view -> dismissPopup(view) }
    }

    /**
     * Dismisses first, then maps the tapped view to a ShareSDK platform name. Any id other than
     * QQ, WeChat or Weibo falls through to WeChat Moments, and onClick only sends those four ids
     * here.
     */
    private fun sharePlatform(v: View) {
        popupWindow.dismiss()
        val platformName: String
        if (v.id == R.id.rl_share_qq) {
            platformName = QQ.NAME
        } else if (v.id == R.id.rl_share_wechat) {
            platformName = Wechat.NAME
        } else if (v.id == R.id.rl_share_weibo) {
            platformName = SinaWeibo.NAME
        } else {
            platformName = WechatMoments.NAME
        }

        if (TextUtils.isEmpty(platformName)) {
            return
        }
            ShareSDKUtils.getSharePlatform(this, platformName).share(createShareParams(platformName))
    }

    /**
     * Always builds an image share from the most recent capture. The name parameter does not
     * change the result.
     */
    private fun createShareParams(name: String): Platform.ShareParams {
        val sp = Platform.ShareParams()
        sp.shareType= Platform.SHARE_IMAGE
        sp.imagePath=sharePath
        return sp
    }

    private lateinit var popshare: LinearLayout
    private lateinit var  upAnim: TranslateAnimation
    /**
     * Routes popup taps. Cancel only dismisses, the four platform rows go to sharePlatform, and
     * the remaining row opens the post editor.
     */
    override fun onClick(v: View) {
        val i = v.id
        if (i == R.id.share_cancel) {
            popupWindow.dismiss()

        } else if (i == R.id.rl_share_weibo || i == R.id.rl_share_wechat || i == R.id.rl_share_wechat_moments || i == R.id.rl_share_qq) {
            sharePlatform(v)
        } else if (i == R.id.rl_share_showFiled) {
            // A freshly constructed TopicItemBean is passed along with fixed team, uid and thank
            // values. Only the image path comes from this screen.
            var topicItem = TopicItemBean()
            val intent = Intent(
                this,
                OnCreatShowActivity::class.java
            )
            intent.putExtra("team_id", "-1")
            intent.putExtra("team_name", "")
            intent.putExtra("uid", "")
            intent.putExtra("is_thank", "0")
            intent.putExtra("topicItem", topicItem)
            intent.putExtra("path", sharePath)
            startActivity(intent)

        }
    }

}
