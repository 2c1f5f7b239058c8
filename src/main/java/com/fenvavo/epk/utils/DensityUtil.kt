package com.fenvavo.epk.utils

/** The group editor's dp conversion (getInstance().dip2px) is EncryptUtils'. */
typealias DensityUtil = EncryptUtils
