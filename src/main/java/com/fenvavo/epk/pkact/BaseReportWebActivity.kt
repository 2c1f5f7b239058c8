/*
 * Hosts a full-screen AgentWeb page for the Web object passed in the launching extras, and exposes
 * web and webView to subclasses. Subclasses must call super.onCreate before touching either field,
 * because both are assigned here. Pause, resume and destroy are forwarded to AgentWeb's lifecycle
 * so the page stops and frees its resources with the activity.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import android.webkit.WebView
import android.widget.FrameLayout

import com.just.agentweb.AgentWeb
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/BaseReportWebActivity")
open class BaseReportWebActivity : BaseActivity() {

    lateinit var web: Web
    var mAgentWeb: AgentWeb? = null
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the extra is missing or not a Web, so the screen cannot start without
        // one.
        web = getExtraObj(Web::class.java) as Web

        // Loads web.url at once into webViewlayout, filling it.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(findViewById(R.id.webViewlayout) as FrameLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setMainFrameErrorView(R.layout.layout_no_net, R.id.autopaly)// 设置错误界面
                .createAgentWeb()
                .ready()
                .go(web.url)

        // The raw WebView is kept so subclasses can install their own client on it.
        webView = mAgentWeb!!.webCreator.webView
    }

    /**
     * The layout must contain webViewlayout, which receives the AgentWeb view.
     */
    override fun getContentView(): Int {
        return R.layout.a_webview3
    }


    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb?.webLifeCycle?.onDestroy()
    }

    override fun onPause() {
        // The safe calls skip forwarding if onCreate failed before mAgentWeb was assigned.
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

}
