package com.fenvavo.epk.view.kf

import android.os.Bundle
import com.fenvavo.epk.pkact.BaseReportWebActivity

/**
 * 客服等网页：打开 "str" 里 Web 的 url，标题为 Web 的 title
 */
class WebViewKf : BaseReportWebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = web.title
    }
}
