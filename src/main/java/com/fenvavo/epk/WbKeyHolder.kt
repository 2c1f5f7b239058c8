package com.fenvavo.epk

/**
 * Mutable shared value; Kotlin callers read it as WbKeyHolder.wbKey or WbKeyHolder.getWbKey().
 */
object WbKeyHolder {
    @JvmField var wbKey: String = ""

    fun getWbKey(): String = wbKey
}
