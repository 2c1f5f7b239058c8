package com.fenvavo.epk

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Android's runtime gives every app process a default uncaught-exception handler, which EpkApp
 * reads and chains to; the test JVM has none, so this one (printing the crash) stands in for it.
 * Surefire registers it as a listener (pom.xml).
 */
class AndroidHostListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                System.err.println("FATAL EXCEPTION: ${t.name}")
                e.printStackTrace()
            }
        }
    }
}
