/*
 * Lets an Anko doAsync block call the activity's resvidewo; the async context argument is never
 * used.
 */
package com.fenvavo.epk.run

import org.jetbrains.anko.AnkoAsyncContext

/**
 * ResVideoWorker - 在 doAsync 中调用 resvidewo 的异步任务
 */
internal class ResVideoWorker(
    private val activity: GuijiActivity
) : (AnkoAsyncContext<GuijiActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<GuijiActivity>) {
        activity.resvidewo()
    }
}
