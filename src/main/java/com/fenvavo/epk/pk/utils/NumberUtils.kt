package com.fenvavo.epk.pk.utils

/** The run tab's number formats are FormatUtils'. */
typealias NumberUtils = FormatUtils
