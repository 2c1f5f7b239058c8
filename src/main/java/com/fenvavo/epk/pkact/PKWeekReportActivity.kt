/*
 * Shows a group weekly report page inherited from BaseReportWebActivity and adds a share panel to
 * it. onCreate builds the popup once. The toolbar share item then shows it with a slide-up
 * animation. A tap on a platform row dismisses it and hands the page's current title and URL to
 * ShareSDK, while cancel and taps on the popup root only dismiss it. Because the popup fields are
 * lateinit, showSharePopupMenu has to run before any menu or click handler touches them.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 群组周报
 */
@Route(path = "/team/PKWeekReportActivity")
class PKWeekReportActivity : BaseReportWebActivity(), View.OnClickListener {

    //share
    private lateinit var popupWindow: PopupWindow
    private lateinit var popupView: View
    private lateinit var popshare: LinearLayout
    private lateinit var upAnim: TranslateAnimation

    /**
     * QQ gets the link as titleUrl, and every other platform gets a webpage share type with the
     * link as url. Title and url are read at share time, so they follow whatever page the web view
     * shows then.
     */
    private fun createShareParams(platformName: String): Platform.ShareParams {
        val title = web.title
        val url = web.url
        val sp = Platform.ShareParams().apply {
            setTitle(title)
            setImageUrl("http://share.app.example/public/img/logo.png")
            setText("跑步大神们都榜上有名，快去看看有没有你")
            if (platformName == QQ.NAME) {
                titleUrl = url
            } else {
                shareType = Platform.SHARE_WEBPAGE
                setUrl(url)
            }
        }
        return sp
    }

    private fun onSharePlatformSelected(v: View) {
        // Any id not listed maps to WechatMoments; from onClick that can only be the moments row.
        val platformName = when (v.id) {
            R.id.rl_share_qq -> QQ.NAME
            R.id.rl_share_wechat -> Wechat.NAME
            R.id.rl_share_weibo -> SinaWeibo.NAME
            else -> WechatMoments.NAME
        }
        // Dismissed before the platform is fetched, so the panel closes whatever the share call
        // then does.
        popupWindow.dismiss()
        if (TextUtils.isEmpty(platformName)) return
        val platform = ShareSDKUtils.getSharePlatform(this, platformName)
        platform.share(createShareParams(platformName))
    }

    private fun onShareMenuClick(item: MenuItem): Boolean {
        //统计
        DeviceAppUtils.recordClick(applicationContext, findViewById<Toolbar>(R.id.toolbar), "TeamPKDetailReportShare", "PK活动周报分享")
        // Made non-focusable while shown, unlike the focusable flag passed at construction.
        popupWindow.isFocusable = false
        popupWindow.showAtLocation(findViewById<View>(R.id.content), Gravity.CENTER, 0, 0)//分享控件的显示位置
        // Replays the slide-up each time the panel opens.
        popshare.startAnimation(upAnim)
        return true
    }

    private fun onPopupRootClick(v: View) {//点击空白区域时，关闭popwindow
        popupWindow.dismiss()
    }

    private fun showSharePopupMenu() {
        val layoutInflater = LayoutInflater.from(this)
        popupView = layoutInflater.inflate(R.layout.popupwindow_share, null, true)

        // Full screen in both directions, so taps outside the share panel land on popup_root and
        // close it.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        //分享
        popshare = popupView.findViewById(R.id.popup_share)
        val animHeight = DensityUtils.dip2px(this, 90f)
        // Slides the panel up from 90dp below its resting place to that place over 300 ms;
        // fillAfter keeps it there once the animation ends.
        upAnim = TranslateAnimation(0f, 0f, animHeight.toFloat(), 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300

        //分享
        popupView.findViewById<View>(R.id.rl_share_weibo).visibility = View.VISIBLE
        // The weibo row is forced visible just above, and all five rows route to onClick.
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_weibo).setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        popupView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener { onPopupRootClick(it) }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The four platform rows share one path; any other id is ignored.
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_weibo, R.id.rl_share_wechat_moments -> onSharePlatformSelected(v)
            R.id.share_cancel -> popupWindow.dismiss()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.pk_week_report)
        showSharePopupMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        menu.findItem(R.id.share).setOnMenuItemClickListener { onShareMenuClick(it) }
        // Returns the base class result rather than true, so the base class decides whether the
        // menu is shown.
        return super.onCreateOptionsMenu(menu)
    }
}
