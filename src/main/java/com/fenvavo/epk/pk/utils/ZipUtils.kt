package com.fenvavo.epk.pk.utils

/** The run log's zipping (zipFiles) is utilcode's. */
typealias ZipUtils = com.blankj.utilcode.util.ZipUtils
