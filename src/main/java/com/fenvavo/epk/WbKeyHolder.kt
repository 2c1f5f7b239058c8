package com.fenvavo.epk

/**
 * Mutable shared value; Kotlin callers read it as WbKeyHolder.wbKey.
 */
object WbKeyHolder {
    var wbKey: String = ""
}
