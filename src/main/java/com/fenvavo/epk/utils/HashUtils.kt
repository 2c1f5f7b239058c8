package com.fenvavo.epk.utils

/**
 * Text made ready for share cards and page links.
 */
object HashUtils {

    /** The longest share summary, in characters. */
    private const val SUMMARY_LENGTH = 100

    /** The text on one line (line breaks removed), cut to 100 characters; "" for none. */
    @JvmStatic
    fun Substring(str: String?): String {
        if (str == null) return ""
        val line = str.replace("\r", "").replace("\n", "")
        return if (line.length > SUMMARY_LENGTH) line.substring(0, SUMMARY_LENGTH) else line
    }

    /** A number typed by the user without surrounding blanks and trailing zeros: " 1.50 " gives "1.5", "2.0" gives "2". */
    @JvmStatic
    fun removeString2(str: String): String {
        var s = str.trim()
        if (s.contains('.')) {
            s = s.trimEnd('0').trimEnd('.')
        }
        return s
    }

    /** The MD5 of the user's ksid, which page links carry in place of the id. */
    @JvmStatic
    fun getKsid(ksid: String?): String = EncryptUtils.getInstance().getMD5(ksid ?: "")
}
