/*
 * Extends BaseReportWebActivity. It reads web.title for the screen title after super.onCreate and
 * colours the status bar white through StatusBarUtils.
 */
package com.fenvavo.epk.view

import android.os.Bundle

import com.fenvavo.epk.R
import com.fenvavo.epk.pkact.BaseReportWebActivity
import com.fenvavo.epk.utils.StatusBarUtils

class SplashWebViewActivity : BaseReportWebActivity() {
    override fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title=web.title
    }

    override fun updateStatusBar() {
        StatusBarUtils.setColor(this,resources.getColor(R.color.white))
    }
}
