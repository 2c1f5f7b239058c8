package com.fenvavo.epk.utils

/** The Honor check is RomCheckUtils'. */
typealias BrandUtils = RomCheckUtils
