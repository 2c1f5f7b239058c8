package com.fenvavo.epk.pk.utils

/*
 * FormatUtils' number and pace formats as Kotlin functions, for the run screens that import them.
 */

fun numberFormat(number: Double, keep: Int): String = FormatUtils.numberFormat(number, keep)

@JvmName("numberFormatOf")
fun Double.numberFormat(keep: Int): String = FormatUtils.numberFormat(this, keep)

fun String.numberFormat1(keep: Int): String = FormatUtils.numberFormat1(this, keep)

fun Double.paceFormatByTime(): String = FormatUtils.paceFormatByTime(this)

fun Int.paceFormatByTime2(): String = FormatUtils.paceFormatByTime2(this)
