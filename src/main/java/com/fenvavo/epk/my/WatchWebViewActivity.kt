/*
 * Web report screen that takes its window title from the title of web after the base setup.
 */
package com.fenvavo.epk.my

import android.os.Bundle

import com.fenvavo.epk.pkact.BaseReportWebActivity

class WatchWebViewActivity : BaseReportWebActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title  = web.title
        setTitle(title)
    }
}
