/*
 * Shows a shop page in a web view, using the title and start address passed in the launching
 * intent's "title" and "url" extras, and offers to share that address to QQ, WeChat or WeChat
 * Moments from a popup. onCreate must set title and url before initView loads the page. It builds
 * the popup once, through showSharePopupMenu, so that the "more" button, onClick and dismissPopup
 * can use the popup, its panel and the slide-up animation kept in fields. The toolbar back button
 * and the hardware back key both walk the web view's history but never step back onto the start
 * page.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.viewCustom.webView.ProgressWebView

import kotlinx.android.synthetic.main.f_shopping.*

class ShoppingmallActivity : BaseActivity(), View.OnClickListener {
    // These popup fields stay null until showSharePopupMenu runs in onCreate, and the !! uses in
    // showMorePopup, dismissPopup and onClick depend on that order.
    var popupsharedWindow: PopupWindow? = null
    var popsharedTool: LinearLayout? = null
    var upAnim: TranslateAnimation? = null
    var popupsharedView: View? = null
    // Filled from the intent in onCreate; url is both the first page loaded and the page that back
    // navigation will not return to, and both values are reused as the share title and link.
    var title = ""
    var url = ""

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        webView.visibility = View.VISIBLE
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.settings.setSupportZoom(false)
        webView.loadUrl(url)
        webView.settings.useWideViewPort = true // 关键点
        webView.settings.loadWithOverviewMode = true //自适应屏幕
        webView.settings.javaScriptEnabled = true
        webView.settings.blockNetworkImage = false
        webView.settings.domStorageEnabled = true
        webView.setWebViewClient()
    }

    override fun getContentView(): Int {
        return R.layout.f_shopping
    }

    // QQ receives the link as titleUrl, while every other platform gets a webpage share with the
    // link in url; the title, the bundled logo image and the fixed text are the same for all
    // platforms.
    private fun createShareParams(shareWay: String): Platform.ShareParams {
        val shareTitle = title
        val shareContent = url
        val sp = Platform.ShareParams().apply {
            setTitle(shareTitle)
            imageData = BitmapFactory.decodeResource(resources, R.drawable.splash_logo)
            setText("E品商城-优选好物")
            if (shareWay == QQ.NAME) {
                titleUrl = shareContent
            } else {
                shareType = Platform.SHARE_WEBPAGE
                url = shareContent
            }
        }
        return sp
    }

    // Any view id other than the QQ or WeChat rows falls through to WeChat Moments, so the Moments
    // row is handled by the last branch.
    private fun shareTo(view: View) {
        var platformName = ""
        when {
            view.id == R.id.rl_share_qq -> platformName = QQ.NAME
            view.id == R.id.rl_share_wechat -> platformName = Wechat.NAME
            else -> platformName = WechatMoments.NAME
        }

        if (TextUtils.isEmpty(platformName)) return

        val platform = ShareSDKUtils.getSharePlatform(this, platformName)
        val sp = createShareParams(platformName)
        platform.share(sp)
    }

    // Only the three share rows and the cancel button are registered with this listener, and v!!
    // is reached only after v's id has matched, so v is non-null there.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_wechat_moments -> shareTo(v!!)
            R.id.share_cancel -> popupsharedWindow!!.dismiss()
        }
    }

    // With history, the previous entry is compared with the start url: for a history of [url, A]
    // at index 1, beforeUrl equals url, so the activity finishes instead of going back to the
    // start page. A current page equal to either of the two fixed homepage addresses also triggers
    // finish. Without history, the activity finishes at once.
    private fun goBackOrFinish(view: View) {
        if (webView.canGoBack()) {
            val copyBackForwardList = webView.copyBackForwardList()
            if (copyBackForwardList.currentIndex > 0) {
                val beforeUrl = copyBackForwardList.getItemAtIndex(copyBackForwardList.currentIndex - 1)
                        .url
                val currentUrl = copyBackForwardList.getItemAtIndex(copyBackForwardList.currentIndex)
                        .url
                if (currentUrl == "https://shop.example/wscshop/showcase/homepage?kdt_id=10000000"
                        || currentUrl == "https://shop.example/wscshop/showcase/homepage?kdt_id=10000000&oid=0") {
                    finish()
                }
                //上一页不是初始页面时才后退
                if (beforeUrl != url) webView.goBack() else finish()
            }
        } else {
            finish()
        }
    }

    // Runs the same history checks as goBackOrFinish, but a successful goBack returns true to
    // consume the key; every other case passes the key on to the base class.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                val copyBackForwardList = webView.copyBackForwardList()
                if (copyBackForwardList.currentIndex > 0) {
                    val beforeUrl = copyBackForwardList.getItemAtIndex(copyBackForwardList.currentIndex - 1)
                            .url
                    val currentUrl = copyBackForwardList.getItemAtIndex(copyBackForwardList.currentIndex)
                            .url
                    if (currentUrl == "https://shop.example/wscshop/showcase/homepage?kdt_id=10000000"
                            || currentUrl == "https://shop.example/wscshop/showcase/homepage?kdt_id=10000000&oid=0") {
                        finish()
                    }
                    //上一页不是初始页面时才后退
                    if (beforeUrl != url) {
                        webView.goBack()
                        return true
                    }
                }
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // Loads empty content and clears the history before detaching the web view from root and
    // destroying it, and only then lets the base class tear down.
    override fun onDestroy() {
        // 释放WebView
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            root.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }

    // 更多
    private fun showMorePopup(view: View) {
        // Shows the full-screen popup centred over the page root, then starts the panel's slide-up
        // animation.
        popupsharedWindow!!.setFocusable(false)
        popupsharedWindow!!.showAtLocation(findViewById<View>(R.id.rl_shop_root), Gravity.CENTER, 0, 0)
        popsharedTool!!.startAnimation(upAnim)
    }

    private fun dismissPopup(view: View) {
        popupsharedWindow!!.dismiss()
    }

    // The popup fills the screen. A tap on its root layout dismisses it, while the share rows and
    // the cancel button are routed through onClick.
    private fun showSharePopupMenu() {
        popupsharedView = LayoutInflater.from(this@ShoppingmallActivity).inflate(R.layout.popupwindow_share, null, true)
        popupsharedWindow = PopupWindow(popupsharedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupsharedWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popsharedTool = popupsharedView!!.findViewById<View>(R.id.popup_share) as LinearLayout
        // The panel starts 90 dp below its resting place and rises to 0 over 300 ms; fillAfter
        // keeps it at the final position after the run ends.
        upAnim = TranslateAnimation(0f, 0f, DensityUtils.dip2px(this@ShoppingmallActivity, 90f).toFloat(), 0f)
        upAnim!!.fillAfter = true
        upAnim!!.duration = 300
        popupsharedView!!.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        (popupsharedView!!.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener { v -> dismissPopup(v) }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_return.setOnClickListener {
            goBackOrFinish(it)
        }
        // toString() turns a missing extra into the text "null", so title and url are never null.
        title = intent.getStringExtra("title").toString()
        url = intent.getStringExtra("url").toString()
        tv_title.text = title
        // initView needs url set above, and showSharePopupMenu must run before the more button can
        // be tapped.
        initView()
        showSharePopupMenu()
        more.setOnClickListener {
            showMorePopup(it)
        }
    }

}
