package com.fenvavo.epk.pkact

import android.os.Bundle
import android.widget.TextView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity

/**
 * A PK group's basic score, as the group screen hands it over ("basic_score"; the group, team and
 * match ids come with it).
 */
class PKBasicRunActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.a_pk_basic_run

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("基础分")
        val score = intent.getStringExtra("basic_score")
        findViewById<TextView>(R.id.totalScore).text = if (score.isNullOrEmpty()) "0" else score
    }
}
