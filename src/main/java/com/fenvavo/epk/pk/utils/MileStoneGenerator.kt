package com.fenvavo.epk.pk.utils

/** The run engine makes the kilometre stones through MileStoneHelper under this name. */
typealias MileStoneGenerator = MileStoneHelper
