package com.fenvavo.epk.utils

/** The run engine's phone maker is DeviceUtils'. */
typealias MobileTypeUtils = DeviceUtils
