package com.fenvavo.epk.utils

/**
 * URL辅助类
 */
object UrlHelper {

    /** The one helper, under the name the image loaders read. */
    val instance: UrlHelper get() = this

    /**
     * 原样返回URL
     */
    fun replaceUrl(url: String?): String? {
        // Returns the argument unchanged, null included, so callers get back exactly what they
        // passed.
        return url
    }
}
