/*
 * Shows the team management screen from activity_guanli2 and sets its toolbar title, with no other
 * behaviour.
 */
package com.fenvavo.epk.team.top

import android.os.Bundle
import android.widget.TextView

import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2

class GuanliPaotuanActivity :BaseActivity2(){
    override fun getContentView()= R.layout.activity_guanli2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.toolbar_title).text="跑团管理平台"

    }
}
