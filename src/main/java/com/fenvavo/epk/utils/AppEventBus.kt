package com.fenvavo.epk.utils

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * The run engine's typed view of the app's event bus: events go through RxBus, so RxBus
 * listeners receive them too.
 */
class AppEventBus private constructor() {

    fun post(event: Any) = RxBus.getDefault().post(event)

    /** Calls action with each event of that type posted from now on, until disposed. */
    @Suppress("UNCHECKED_CAST")
    fun <T> register(type: Class<T>, action: (T) -> Unit): Disposable =
        RxBus.getDefault().register(type, Consumer<Any> { action(it as T) })

    companion object {
        private val instance = AppEventBus()

        @JvmStatic
        fun getDefault(): AppEventBus = instance
    }
}
