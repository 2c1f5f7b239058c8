package com.fenvavo.epk.pk.utils

/** The result screens' time formats are DateTimeUtils'. */
typealias TimeUtils = DateTimeUtils
