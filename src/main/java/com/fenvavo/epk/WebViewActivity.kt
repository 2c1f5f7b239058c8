/*
 * Loads the page named by the intent's "url" extra into the screen's WebView, with JavaScript and
 * DOM storage on. Back steps through the page's history before it closes the screen.
 */
package com.fenvavo.epk

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenvavo.epk.base.BaseActivity

/**
 * Shows the page of the "url" extra (team honour hall, prize mall) inside the app.
 */
class WebViewActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.a_webview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link taps loading inside this view rather than handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        // Without the extra, nothing is loaded and the view stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
