@file:JvmName("WbKeyHolder")

package com.fenvavo.epk

/**
 * Mutable top-level value; because of the JvmName, Java reaches it through WbKeyHolder.getWbKey
 * and setWbKey.
 */
var wbKey: String = ""
