/*
 * Shows the activity_mubiao layout with a purple status bar and content fitted below it; beyond
 * this setup the screen has no logic of its own.
 */
package com.fenvavo.epk.my.weightpc

import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2

class MubiaoActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor("#9966CC")
            .init()
    }
    override fun getContentView(): Int {
        return R.layout.activity_mubiao
    }
}
