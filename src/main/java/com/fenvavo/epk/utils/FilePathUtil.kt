package com.fenvavo.epk.utils

/** The file helper under the name the group editor uses for a picked picture's path. */
typealias FilePathUtil = FileUtils2
