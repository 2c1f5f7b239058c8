package com.fenvavo.epk.utils

/** The group name's length limit is the app's input limit. */
typealias MaxLengthFilter = MaxLengthInputFilter
