package com.fenvavo.epk.view.kf

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web

/**
 * The customer-service page (and other plain pages): the Web given as JSON in "str" is shown
 * under its title; back goes back within the page first.
 */
class WebViewKf : BaseActivity() {

    private lateinit var webView: WebView

    override fun getContentView(): Int = R.layout.a_webview

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = getExtraObj(Web::class.java)
        title = web?.title ?: ""
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        web?.url?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
