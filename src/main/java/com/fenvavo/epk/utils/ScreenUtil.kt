package com.fenvavo.epk.utils

/** The group editor's screen height is DensityUtils'. */
typealias ScreenUtil = DensityUtils
