package com.fenvavo.epk.utils

/** Parsing push messages uses the app's JSON helper. */
typealias JsonParseUtils = JsonUtils
