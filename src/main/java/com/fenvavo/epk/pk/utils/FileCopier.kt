package com.fenvavo.epk.pk.utils

import java.io.File

/**
 * Copies the run database out for a developer's export.
 */
object FileCopier {

    /** Copies source to target (over an old one); false when source can't be read. */
    @JvmStatic
    fun copyFileTo(source: File, target: File): Boolean = try {
        target.parentFile?.mkdirs()
        source.copyTo(target, overwrite = true)
        true
    } catch (e: java.io.IOException) {
        false
    }
}
