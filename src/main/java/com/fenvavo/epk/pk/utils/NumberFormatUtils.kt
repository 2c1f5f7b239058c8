package com.fenvavo.epk.pk.utils

/** The run engine's number formats are FormatUtils'. */
typealias NumberFormatUtils = FormatUtils
