/*
 * Shows the activity_gather_create_son layout and nothing more; initView is empty, so no views are
 * bound and no data is loaded.
 */
package com.fenvavo.epk.team

import android.os.Bundle
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity

class GatherCreateSonActivity : BaseActivity() {

    private fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getContentView(): Int {
        return R.layout.activity_gather_create_son
    }
}
