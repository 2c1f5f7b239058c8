/*
 * Opens a team honor web page. onCreate reads the "team_id" extra and builds the page URL from
 * that id, the signed-in account's token and the user's ks_id, then logs the URL and loads it into
 * honor_webView. The WebView is then set up for wide viewport, zoom, DOM storage, JavaScript and
 * no caching, and a JsBridge instance is exposed to the page's scripts.
 */
package com.fenvavo.epk.my

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebSettings

import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.AppLogger

import kotlinx.android.synthetic.main.activity_web_view_honor.*

class WebViewHonorActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_web_view_honor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val teamId = intent.getStringExtra("team_id")
        // authAccount!! throws if no account is signed in, and a missing team_id extra is written
        // into the URL as the text "null".
        val web =
            ("https://www.sportsapp.example/w/honor/index?team_id=" +  teamId + "&token=" + EpkApp.get().authAccount!!.token +"&ks_id="+    EpkApp.get().userInfo.ks_id

                    ).trim()
        // the token is left out of the log
        AppLogger.logger(web.substringBefore("&token="))
        honor_webView.loadUrl(web)
        honor_webView.settings.setUseWideViewPort(true)
        honor_webView.settings.setLoadWithOverviewMode(true)
        honor_webView.settings.setJavaScriptEnabled(true)
        honor_webView.settings.setBlockNetworkImage(false)
        honor_webView.settings.setSupportZoom(true)
        honor_webView.settings.setBuiltInZoomControls(true)
        honor_webView.settings.setDomStorageEnabled(true)
        honor_webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        honor_webView.addJavascriptInterface(JsBridge(), "JSBridge")
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        honor_webView.setWebViewClient(android.webkit.WebViewClient())
    }

    // Exposed to the page's scripts under the name "JSBridge"
    internal class JsBridge {


        /**
         * Without this annotation, page scripts cannot call the method on API 17 and above.
         */
        @JavascriptInterface
        fun closeWeb() {

        }

    }

}
