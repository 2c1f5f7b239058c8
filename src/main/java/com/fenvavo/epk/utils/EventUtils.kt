package com.fenvavo.epk.utils

/** The track screen's text shortening is HashUtils'. */
typealias EventUtils = HashUtils
