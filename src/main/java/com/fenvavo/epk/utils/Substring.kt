package com.fenvavo.epk.utils

/** A share summary on one line, as HashUtils.Substring. */
fun Substring(str: String?): String = HashUtils.Substring(str)
