// Stand-in for Anko Commons (org.jetbrains.anko, no registry serves it): the context and view helpers
// the app calls (runOnUiThread, find).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

fun Context.runOnUiThread(f: Context.() -> Unit) {
    val main = Looper.getMainLooper()
    if (main.thread == Thread.currentThread()) f() else Handler(main).post { f() }
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
