package com.fenvavo.epk.utils

/** The medal and result screens' dp conversion is DensityUtils'. */
typealias DpUtils = DensityUtils
