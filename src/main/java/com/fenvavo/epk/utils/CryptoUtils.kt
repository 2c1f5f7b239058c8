package com.fenvavo.epk.utils

import android.content.Context
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs the account token that H5 pages receive in their URL, so the raw token stays out of it.
 */
object CryptoUtils {

    /**
     * HmacSHA256 of the token's UTF-8 bytes as lower-case hex, keyed with the app's package name
     * (the key the callers hand over, through their Context); "" for no token.
     */
    @JvmStatic
    fun hmacSha(context: Context?, token: String?): String {
        if (context == null || token == null) return ""
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(context.packageName.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val sb = StringBuilder()
        for (b in mac.doFinal(token.toByteArray(Charsets.UTF_8))) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
