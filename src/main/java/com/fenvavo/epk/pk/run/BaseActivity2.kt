/*
 * Base for activities that wires a back button and logs the subclass's simple class name through
 * AppLogger in each lifecycle callback it overrides. In these callbacks super runs before the log
 * line, except in onCreateOptionsMenu, where the log comes first.
 */
package com.fenvavo.epk.pk.run

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.AppLogger

/**
 * Activity 基类
 */

abstract class BaseActivity2 : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {

        super.onCreate(bundle)
        AppLogger.d(javaClass.simpleName)

        // 点击返回按钮时执行返回
        val back = findViewById<View>(R.id.navigator_back)
        back?.setOnClickListener { onBackPressed() }

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        AppLogger.d(javaClass.simpleName)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.d(javaClass.simpleName)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLogger.d(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        AppLogger.d(javaClass.simpleName)
    }

    override fun onRestart() {
        super.onRestart()
        AppLogger.d(javaClass.simpleName)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        AppLogger.d(javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.d(javaClass.simpleName)
    }

    override fun onStart() {
        super.onStart()
        AppLogger.d(javaClass.simpleName)
    }

    /**
     * Lets a subclass route several views to one click handler in one call.
     */
    fun setOnClickListener(vararg views: View) {
        // Only subclasses that themselves implement View.OnClickListener get the views wired; for
        // any other subclass the call quietly does nothing.
        if (this is View.OnClickListener) {
            for (view in views) {
                view.setOnClickListener(this)
            }
        }
    }


}
