/*
 * Base class for components a run owns. It keeps the context and record manager privately, and its
 * default stop only logs the class name and identity hash in hex.
 */
package com.fenvavo.epk.pk.run

import android.content.Context
import com.fenvavo.epk.pk.AppLogger

open class BaseRunner(ctx: Context, manager: RecordManager) {


    private val context: Context
    private val recordManager: RecordManager

    init {
        this.context = ctx
        this.recordManager = manager
    }


    open fun stop() {

       AppLogger.e(
            java.lang.StringBuilder(
               this.javaClass.simpleName
            ).append('@').append(System.identityHashCode(this).toString(16)).toString()
        )
    }
}
