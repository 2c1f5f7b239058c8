/*
 * Shows a web page passed in by the base screen and lets the user share it. The share sheet is
 * built once in onCreate: a full-screen popup whose buttons all report to onClick. The toolbar
 * share item shows the sheet and slides it up, and a platform button goes through shareTo to pick
 * the platform, then createShareParams to build the payload. A custom WebViewClient closes the
 * screen with a toast when the page navigates to a URL containing the epk oauthSuccess marker, and
 * it cancels loads that hit SSL errors.
 */
package com.fenvavo.epk.pkact

import android.graphics.BitmapFactory
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.StatusBarUtils

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/ActionBannerReportActivity")
class ActionBannerReportActivity : BaseReportWebActivity(), View.OnClickListener {

    var popupsharedView: View? = null
    var popsharedTool: LinearLayout? = null
    var upAnim: TranslateAnimation? = null //上滑动画
    /**
     * Null until showSharePopupMenu runs in onCreate; onClick and the menu listener dereference it
     * with !!, so they must not fire before onCreate.
     */
    var popupsharedWindow: PopupWindow? = null



    /**
     * Reads the URL and title from the WebView at call time, so the current page is shared, not
     * the one first loaded. For QQ the link goes in titleUrl and the text stays empty. Every other
     * platform gets a webpage share with the link in url, and Weibo also gets WbKeyHolder.wbKey as
     * its text. The logo bitmap is decoded again on every share.
     */
    private fun createShareParams(platform: String): Platform.ShareParams {
        val siteUrl = web.url
        val shareTitle = web.title
        var sp = Platform.ShareParams()
        sp.title = shareTitle
        sp.imageData = BitmapFactory.decodeResource(resources, R.drawable.splash_logo)
        sp.text = ""
        if (platform == QQ.NAME) {
            sp.titleUrl = siteUrl
        } else {
            if (platform == SinaWeibo.NAME) {
                sp.text = WbKeyHolder.wbKey
            }
            sp.shareType = Platform.SHARE_WEBPAGE
            sp.url = siteUrl
        }
        return sp
    }

    /**
     * Maps the tapped button to a platform name. Any id not listed, including
     * rl_share_wechat_moments, falls to the else branch and becomes WechatMoments.
     */
    private fun shareTo(view: View) {
        val platform = when (view.id) {
            R.id.rl_share_qq -> {
                QQ.NAME
            }
            R.id.rl_share_wechat -> {
                Wechat.NAME
            }
            R.id.rl_share_sina -> {
                SinaWeibo.NAME
            }
            else -> {
                WechatMoments.NAME
            }
        }

        if (TextUtils.isEmpty(platform)) {
            return
        }

        val sharePlat = ShareSDKUtils.getSharePlatform(this, platform);
        sharePlat.share(createShareParams(platform));
    }

    private fun showSharePopupMenu() {
        // Inflates and wires the sheet once; later shows reuse this same window and view, so
        // listeners are not added again.
        popupsharedView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, true)
        popupsharedWindow = PopupWindow(popupsharedView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true)
        popupsharedWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        popsharedTool = popupsharedView!!.findViewById(R.id.popup_share) as LinearLayout
        val per_height = DensityUtils.dip2px(this, 90f).toFloat()

        // Moves the tool bar from 90dp below its place up to its final place; fillAfter keeps it
        // there after the 300 ms run instead of snapping back.
        upAnim = TranslateAnimation(0f, 0f, per_height, 0f)
        upAnim!!.fillAfter = true
        upAnim!!.duration = 300 //动画300毫秒
        popupsharedView!!.findViewById<View>(R.id.rl_share_sina)!!.setVisibility(View.VISIBLE)
        popupsharedView!!.findViewById<View>(R.id.rl_share_qq)!!.setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat)!!.setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat_moments)!!.setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_sina)!!.setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.share_cancel)!!.setOnClickListener(this)

        (popupsharedView!!.findViewById(R.id.popup_root) as RelativeLayout).setOnClickListener { popupsharedWindow!!.dismiss() }
    }

    /**
     * All four platform buttons share one path; the view id alone decides the platform inside
     * shareTo.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_share_qq -> {
                shareTo(v)
            }
            R.id.rl_share_wechat -> {
                shareTo(v)
            }
            R.id.rl_share_wechat_moments -> {
                shareTo(v)
            }
            R.id.rl_share_sina -> {
                shareTo(v)
            }
            R.id.share_cancel -> {
                popupsharedWindow!!.dismiss()
            }

        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run first: it assigns web and webView, which are lateinit and used
        // just below.
        super.onCreate(savedInstanceState)
        val title = web.title
        setTitle(title)
        showSharePopupMenu()
        // Replaces whatever WebViewClient was set on this WebView during the base setup with this
        // one.
        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load every URL itself, including the success
                // URL, after the screen has been asked to finish.
                if (url.contains("epk://oauthSuccess")) {
                    ToastUtils.show("提交成功，感谢您的配合")
                    AppManager.getAppManager().finishActivity()
                }
                return false
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                // Refuse pages whose certificate cannot be verified
                handler.cancel()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        // Clears focus on the popup before showing it at the centre of frame_share, then replays
        // the slide-up on the tool bar each time.
        menu.findItem(R.id.share).setOnMenuItemClickListener {
            popupsharedWindow!!.isFocusable = false;
            popupsharedWindow!!.showAtLocation(findViewById<View>(R.id.frame_share), Gravity.CENTER, 0, 0);
            popsharedTool!!.startAnimation(upAnim)
            true
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Sets the status bar to the white colour resource.
     */
    override fun updateStatusBar() {
        StatusBarUtils.setColor(this, resources.getColor(R.color.white))
    }

}
