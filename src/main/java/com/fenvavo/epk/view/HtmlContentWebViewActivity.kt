/*
 * Shows an HTML fragment from the launching intent in a WebView and offers a popup for sharing a
 * link to it on QQ, WeChat or WeChat Moments. onCreate copies the intent extras into fields,
 * builds the share popup once, rewrites the markup with Jsoup, loads it and wires the return and
 * share buttons. The fields later feed buildShareParams when a share row is tapped, so the popup
 * and fields must be ready before any click arrives. The lifecycle overrides pause, resume and
 * tear down the WebView.
 */
package com.fenvavo.epk.view

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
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

import androidx.annotation.RequiresApi

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.WeakDataHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import java.util.HashSet

import org.jsoup.Jsoup

class HtmlContentWebViewActivity : BaseActivity(), View.OnClickListener {
    var mWebView: WebView? = null
    var iv_return: LinearLayout? = null
    var more: LinearLayout? = null
    var popupsharedWindow: PopupWindow? = null
    var upAnim: TranslateAnimation? = null
    var popupsharedView: View? = null
    var popsharedTool: LinearLayout? = null
    /**
     * Filled from intent extras in onCreate; id must parse as an Int when a share is built.
     */
    var htmlStr: String = ""
    var id: String = ""
    var image: String = ""
    var summary: String = ""
    var title: String = ""
    /**
     * Used as a prefix for analytics labels and compared with a literal in onCreate to hide the
     * share button.
     */
    var isvisibilty: String = "1"

    /**
     * Builds the popup once in onCreate; showSharePopupOnClick and onClick dereference
     * popupsharedWindow with !!, so this must run before either can fire.
     */
    private fun showSharePopupMenu() {
        popupsharedView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, true);
        popupsharedWindow = PopupWindow(popupsharedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

        popupsharedWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        popsharedTool = popupsharedView!!.findViewById<View>(R.id.popup_share) as LinearLayout
        // Slides the share panel up from 90dp below its place to its place; fillAfter keeps it at
        // the end position once the 300ms run finishes.
        upAnim = TranslateAnimation(0f, 0f, DensityUtils.dip2px(this, 90f).toFloat(), 0f)
        upAnim!!.fillAfter = true
        upAnim!!.duration = 300

        // All four rows route through onClick, which splits share rows from cancel.
        popupsharedView!!.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.share_cancel).setOnClickListener(this)

        (popupsharedView!!.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener {
            dismissSharePopup(this@HtmlContentWebViewActivity, it)
        }
    }

    private fun dismissSharePopup(thisActivity: HtmlContentWebViewActivity, view: View) {
        thisActivity.popupsharedWindow!!.dismiss()
    }

    /**
     * The link is built from id times 7, so an id of "12" gives a path ending in 84. QQ takes the
     * link as a title URL, while both WeChat targets get shareType 4 plus a plain URL.
     */
    private fun buildShareParams(platformName: String): Platform.ShareParams {
        val sharetitle = title
        val sharesummarys = HashUtils.Substring(summary)
        val sharecontent = "http://share.fitness-app.example/match_share/${id.toInt() * 7}"
        return Platform.ShareParams().apply {
            setTitle(sharetitle)
            setImageUrl(this@HtmlContentWebViewActivity.image)
            setText(sharesummarys)
            if (platformName == QQ.NAME) {
                setTitleUrl(sharecontent)
            } else {
                shareType = 4
                setUrl(sharecontent)
            }
        }
    }

    private fun shareOnClick(view: View?) {
        // Any view other than the QQ and WeChat rows maps to WechatMoments; onClick only passes
        // the three share rows here.
        val shareTypeName = when (view!!.id) {
            R.id.rl_share_qq -> QQ.NAME
            R.id.rl_share_wechat -> Wechat.NAME
            else -> WechatMoments.NAME
        }
        if (TextUtils.isEmpty(shareTypeName)) {
            return
        }

        val platform = ShareSDKUtils.getSharePlatform(this, shareTypeName)
        platform.share(this.buildShareParams(shareTypeName))
    }

    /**
     * Rewrites the parsed markup before loading: embeds are stretched to full width and renamed to
     * video, and every img gets a full-width style that replaces any style it had.
     */
    private fun loadHtmlContent(view: WebView) {
        val document = Jsoup.parse(htmlStr)
        for (element in document.getElementsByTag("embed")){
            element.attr("width","100%").attr("height","auto")
        }

        document.select("embed").tagName("video");
        var list = document.getElementsByTag("img");
        var i = 0
        while (i < list.size) {
            list[i].attr("style", "width: 100%; height: auto;");
            i++
        }
        // Concatenating the Jsoup Document yields its serialized HTML; a null base URL means
        // relative links in the fragment have no base to resolve against.
        view.loadDataWithBaseURL(null, "" + document, "text/html", "UTF-8", null)
        return
    }

    private fun finishActivityOnClick(view: View) {
        AppManager.getAppManager().finishActivity()
    }

    private fun showSharePopupOnClick(thisActivity: HtmlContentWebViewActivity, view: View) {
        DeviceAppUtils.recordClick(thisActivity.applicationContext, thisActivity.more, "FindMatchShareButton",  thisActivity.isvisibilty + "分享")

        // The popup was created focusable; it is switched off here just before it is shown.
        thisActivity.popupsharedWindow!!.isFocusable = false
        thisActivity.popupsharedWindow!!.showAtLocation(thisActivity.findViewById<View>(R.id.popup_root), Gravity.CENTER, 0, 0)
        thisActivity.popsharedTool!!.startAnimation(thisActivity.upAnim)
    }

    override fun getContentView(): Int {
        return R.layout.a_action_webview
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rl_share_qq,R.id.rl_share_wechat,R.id.rl_share_wechat_moments-> shareOnClick(view)
            R.id.share_cancel -> popupsharedWindow!!.dismiss()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebView = findViewById(R.id.webview)
        iv_return = findViewById(R.id.ll_return)
        more = findViewById(R.id.ll_more)
        mWebView!!.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        mWebView!!.settings.setSupportZoom(false)
        mWebView!!.settings.setJavaScriptEnabled(true)
        mWebView!!.settings.setBlockNetworkImage(false)
        // Lets the loaded content mix secure and insecure resources without blocking them.
        mWebView!!.settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        mWebView!!.setWebViewClient(SslTolerantWebViewClient())
        // When the extra is missing, the WeakDataHolder entry is used; a null from it becomes the
        // text "null" through the string template.
        htmlStr = intent.getStringExtra("html") ?: "${WeakDataHolder.instance.getData("html")}"
        // A missing extra becomes the text "null" here as well, rather than null.
        id = "${intent.getStringExtra("id")}"
        image = "${intent.getStringExtra("image")}"
        title = "${intent.getStringExtra("title")}"
        summary = "${intent.getStringExtra("summary")}"
        isvisibilty = "${intent.getStringExtra("isvisibilty")}"
        showSharePopupMenu()

        // Runs after htmlStr is set above; loading earlier would show the empty default.
        loadHtmlContent(mWebView!!)
        iv_return!!.setOnClickListener { view -> finishActivityOnClick(view) }

        val statsFlagNumberId = HashSet<String>()
        statsFlagNumberId.add(id)
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(HtmlContentWebViewActivity::class.java)
        // Reports a view of this detail page with its id and the isvisibilty-based label, since
        // automatic tracking for this activity was switched off just above.
        DeviceAppUtils.recordListFragment("FindAllDetailTextViewController",  isvisibilty + "detail", statsFlagNumberId, "com.fenvavo.epk.view.HtmlContentWebViewActivity", isvisibilty)

        more!!.setOnClickListener {
            view -> showSharePopupOnClick(this, view)
        }

        // Only for this exact value the share button is hidden; INVISIBLE keeps its space in the
        // layout.
        if(isvisibilty == "黑板报"){
            more!!.visibility = View.INVISIBLE
        }
    }
    /**
     * Set only when the reflective onPause call succeeds, so onResume resumes only a WebView that
     * was actually paused.
     */
    var isOnPause = false
    override fun onPause() {
        super.onPause()
        try {
            mWebView?.let { webView ->
                webView.javaClass.getMethod("onPause").invoke(webView)
                isOnPause = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
   }
    override fun onResume() {
        super.onResume()
        if (isOnPause) {
            mWebView?.onResume()
            isOnPause = false
        }
    }
    /**
     * Blanks the page, drops history and detaches the WebView from its parent before destroy, then
     * clears the field so the later null checks skip it.
     */
    override fun onDestroy() {
        mWebView?.let {
            it.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            it.clearHistory()
            (it.getParent() as ViewGroup).removeView(mWebView);
            it.destroy();
            mWebView = null
        }
        super.onDestroy()
    }

    private class SslTolerantWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling the handler refuses the load of any page whose certificate fails, instead
            // of proceeding.
            handler?.cancel()
        }
    }

}
