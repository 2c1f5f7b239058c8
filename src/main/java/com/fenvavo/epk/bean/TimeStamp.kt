/*
 * Wraps a single timestamp, kept as a string and compared by value.
 */
package com.fenvavo.epk.bean

data class TimeStamp(
    val timestamp:String
)
