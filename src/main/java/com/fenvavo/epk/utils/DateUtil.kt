package com.fenvavo.epk.utils

/** The statistics screen's period helper is DateUtils2. */
typealias DateUtil = DateUtils2
