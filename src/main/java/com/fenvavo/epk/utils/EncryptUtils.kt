package com.fenvavo.epk.utils

import android.content.Context
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * MD5 of the password the sign-in and sign-up requests send, and small text, date and version
 * helpers the screens share.
 */
class EncryptUtils private constructor() {

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits: "123456" gives e10adc3949ba59abbe56e057f20f883e. */
    fun getMD5(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(32)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    fun dip2px(context: Context, dpValue: Float): Int = DensityUtils.dip2px(context, dpValue)

    /** Length where a Chinese character counts 2 and any other character 1: "跑a" is 3. */
    fun getStrLength(str: String): Int {
        var length = 0
        for (c in str) {
            length += if (c in '\u4e00'..'\u9fa5') 2 else 1
        }
        return length
    }

    @Suppress("DEPRECATION")
    fun getVerCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getVerName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** A date written "yyyy-M-d" (anything after it ignored) as "yyyy-MM-dd": "2000-1-5" gives "2000-01-05". */
    fun getDayFormat(date: String?): String {
        if (date == null) return ""
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return try {
            format.format(format.parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }

    /** The date as "yyyy-MM-dd". */
    fun getChangeDayFormat(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)

    /** Simple class name of the app's screen on top, "" when none is open. */
    fun getTopActivityName(context: Context): String =
        AppManager.getAppManager().currentActivity()?.javaClass?.simpleName ?: ""

    companion object {
        private val sInstance = EncryptUtils()

        @JvmStatic
        fun getInstance(): EncryptUtils = sInstance

        val instance: EncryptUtils?
            @JvmName("instance") get() = sInstance
    }
}
