/*
 * Shows the page described by a Web extra in a WebView and offers a popup for sharing it to QQ,
 * WeChat or WeChat Moments. onCreate reads the Web, configures and loads the WebView, then builds
 * the popup once. The toolbar menu item shows that popup, and its buttons route through onClick to
 * shareToPlatform, which builds ShareSDK params from the same Web. onPause blanks the page,
 * onResume reloads it, and onDestroy dismisses the popup and releases the WebView.
 */
package com.fenvavo.epk.view

import android.net.http.SslError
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
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.facebook.stetho.common.LogUtil
import com.fenvavo.epk.R
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.utils.ShareSDKUtils

import kotlinx.android.synthetic.main.a_action_webview.*

import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger2

@Route(path = "/watermark/ActionWebViewActivity")
class ActionWebViewActivity : BaseActivity() ,View.OnClickListener{
    /**
     * Set once in onCreate. Its url is used for loading, reloading after pause and sharing, and
     * its title for share params.
     */
    private lateinit var web:Web //数据

    /**
     * Must run before onFilterMenuClick, onClick or onDestroy touch the lateinit popup fields.
     * onCreate calls it last. The popup fills the screen, and a tap on its root backdrop dismisses
     * it.
     */
    private fun showSharePopupMenu() {
        val inflater = LayoutInflater.from(this)
        popupView= inflater.inflate(R.layout.popupwindow_share, null, true)
        //绑定控件
        popupWindow= PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popshare = popupView.findViewById<View>(R.id.popup_share) as LinearLayout
        val popupHeight=   DensityUtils.dip2px(this,90f).toFloat()
        // fromY equals the popup height and toY is 0, so the share panel slides up from 90dp below
        // its final spot over 300 ms. fillAfter holds it at the end position.
        upAnim = TranslateAnimation(0f, 0f, popupHeight, 0f)
        upAnim.fillAfter=true
        upAnim.duration =300
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        popupView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismissPopup(v)
            }
        })

    }

    private lateinit var popupWindow: PopupWindow
    private lateinit var popupView: View
    private lateinit var popshare: LinearLayout
    private lateinit var upAnim: TranslateAnimation
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null or non-Web extra makes this cast throw, so the activity needs a Web extra to
        // start.
        web=getExtraObj(Web::class.java) as Web
        Logger2.log(web)
        // Throws if no auth account is set.
        val auth = EpkApp.get().authAccount!!
        LogUtil.e(HashUtils.getKsid(auth.ksid))
        val urlShare=web.url
        webView.loadUrl(urlShare)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setBuiltInZoomControls(true)
        webView.getSettings().setJavaScriptEnabled(true) // 设置与Js交互的权限
        webView.getSettings().setUseWideViewPort(true)

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true) // 设置允许JS弹窗
        webView.getSettings().cacheMode = WebSettings.LOAD_DEFAULT

        webView.getSettings().setUseWideViewPort(true)

        webView.getSettings().setPluginState(WebSettings.PluginState.ON)
        // This later call replaces the LOAD_DEFAULT set above, so the page loads without the
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false)
        // SSL errors cancel the load, and links stay inside this WebView.
        webView.setWebViewClient(SslTolerantWebViewClient())
        showSharePopupMenu()
    }


    private inner class SslTolerantWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // 证书错误时取消加载
            handler.cancel()
        }

        /**
         * Returning false lets the WebView load the URL itself instead of passing it to another
         * app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }
    }
    override fun getContentView(): Int = R.layout.a_action_webview


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.action_filter, menu)


        toolbar_title.setText("年度总结")


        menu.findItem(R.id.filter).setOnMenuItemClickListener { item: MenuItem ->
            onFilterMenuClick(item)
        }
        return super.onCreateOptionsMenu(menu)
    }





    /**
     * The order is blank the page, detach the WebView from its parent, destroy it, then call
     * super.
     */
    override  fun onDestroy() {
        popupWindow.dismiss()
        webView.loadUrl("about:blank")
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
        super.onDestroy()
    }
    /**
     * Blanking here stops page media and scripts while the activity is in the background.
     */
    override  fun onPause() {
        super.onPause()
        webView.loadUrl("about:blank")
        blanked = true
    }
    /**
     * Lets onResume reload only after a pause. The first onResume after onCreate skips the reload
     * because loadUrl already ran there.
     */
    private var blanked = false
    override  fun onResume() {
        super.onResume()
        if (blanked) {
            blanked = false
            webView.loadUrl(web.url)
        }
    }


    private fun onFilterMenuClick(item: MenuItem): Boolean {
        // Made non-focusable before it is shown at the centre of the window, anchored on the
        // toolbar.
        popupWindow.setFocusable(false)
        popupWindow.showAtLocation(findViewById<View>(R.id.toolbar), Gravity.CENTER, 0, 0)
        popshare.startAnimation(upAnim)
        return true
    }
    private fun dismissPopup(view: View?) {
        popupWindow.dismiss()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each share view and the cancel button register this activity as their listener in
            // showSharePopupMenu. Other ids are ignored.
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_wechat_moments -> shareToPlatform(v)
            R.id.share_cancel -> popupWindow.dismiss()
        }
    }


    /**
     * The popup is dismissed first. Any view that is neither the QQ nor the WeChat button falls
     * through to WeChat Moments.
     */
    private fun shareToPlatform(view: View) {
        popupWindow.dismiss()
        var platformName = ""
        if ( view.id == R.id.rl_share_qq) {
            platformName = QQ.NAME
        } else if ( view.id == R.id.rl_share_wechat) {
            platformName = Wechat.NAME
        } else  {
            platformName = WechatMoments.NAME
        }
        if (TextUtils.isEmpty(platformName)) return
        val share = ShareSDKUtils.getSharePlatform(this, platformName)
        share.share(buildShareParams(platformName))
    }

    /**
     * QQ takes the link through titleUrl. The WeChat targets take it as a webpage share through
     * url.
     */
    private fun buildShareParams(platformName: String): Platform.ShareParams {
        val title = web.title
        val  url= web.url

        val params = Platform.ShareParams()
        params.title = title
        val auth =   EpkApp.get().authAccount!!
        val ksid: String = HashUtils.getKsid(auth.ksid)

        LogUtil.e(ksid)
        // The image URL is web.url with the getKsid result appended directly, with no separator.
        params.setImageUrl(    web.url+ksid);
        params.text = "跑步大神们都榜上有名，快去看看有没有你"
        if (platformName == QQ.NAME) {
            params.setTitleUrl(url)
        } else {
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setUrl(url)
        }
        return params
    }
}
