/*
 * Shows a verification-code page from the app's assets in a WebView and closes when that page
 * calls back. initWeb turns on JavaScript, DOM storage and file access and registers JsBridge
 * under "JSBridge". onCreate calls it before loading the page so the script can reach the bridge.
 * When the page calls closeWeb, the activity finishes with result code 2024 for its caller.
 */
package com.fenvavo.epk.login

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2
import kotlinx.android.synthetic.main.activity_veri.*

/**
 * @describe 验证码Activity
 */
class VeriActivity : BaseActivity2() {

    override fun getContentView(): Int = R.layout.activity_veri

    fun initWeb() {
        val websetting = webView.settings
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        websetting.javaScriptEnabled = true
        websetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        websetting.userAgentString = "User-Agent" //设置User-Agent属性
        websetting.lightTouchEnabled = true
        websetting.builtInZoomControls = false
        websetting.domStorageEnabled = true
        websetting.databaseEnabled = true
        // The cache is not used, so the page is loaded fresh every time.
        websetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.isHapticFeedbackEnabled = false
        websetting.pluginState = WebSettings.PluginState.ON
        websetting.allowFileAccess = true //设置允许访问文件数据
        websetting.setSupportZoom(false) // 不支持缩放
        websetting.allowContentAccess = true
        websetting.allowUniversalAccessFromFileURLs = true // 允许js访问本地文件
        websetting.allowFileAccessFromFileURLs = true //允许js访问本地文件
        // Exposes the bridge to the page's script as JSBridge; only methods annotated with
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(JsBridge(), "JSBridge")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWeb()
        webView.loadUrl("file:///android_asset/verificationcode/index.html")
    }

    inner class JsBridge {
        /**
         * The page's script calls this, and Android runs such bridge calls on a WebView thread,
         * not the main thread.
         */
        @JavascriptInterface
        fun closeWeb() {
            setResult(2024)
            finish()
        }
    }
}
