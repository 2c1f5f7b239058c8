package com.fenvavo.epk.utils

/** The share screen's exact division is DecimalMath's. */
typealias ArithUtils = DecimalMath
