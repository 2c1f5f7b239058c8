/*
 * Lazily creates one process-wide pool of 15 fixed threads through double-checked locking on the
 * @Volatile instance, and runs submitted tasks on it. Any exception thrown while submitting a task
 * is printed, not rethrown.
 */
package com.fenvavo.epk.pk.utils

import java.util.concurrent.Executors

class ThreadPoolManager private constructor() {
    private val executor = Executors.newFixedThreadPool(15)
    fun execute(runnable: Runnable) {
        try {
            executor.execute(runnable)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    companion object {

        @Volatile
        private var instance: ThreadPoolManager? = null

        fun getInstance(): ThreadPoolManager {
            if (instance == null) {
                synchronized(ThreadPoolManager::class.java) {
                    if (instance == null) {
                        instance = ThreadPoolManager()

                    }
                }
            }
            return instance!!
        }
    }
}
