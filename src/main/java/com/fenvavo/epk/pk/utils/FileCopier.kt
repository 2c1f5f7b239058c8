package com.fenvavo.epk.pk.utils

import java.io.File

/**
 * Copies files (the developer panel's database export) and holds the system step counter's last
 * reading for the running engine.
 */
object FileCopier {

    /** The step counter's reading at the last callback; 0 until a run's first one. */
    var startSystemSteps = 0

    /** Copies source over dst, making dst's folders; false when source is missing or the copy fails. */
    fun copyFileTo(source: File, dst: File): Boolean {
        if (!source.exists()) {
            return false
        }
        return try {
            dst.parentFile?.mkdirs()
            source.copyTo(dst, true)
            true
        } catch (e: Exception) {
            false
        }
    }
}
