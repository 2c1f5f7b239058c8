package com.fenvavo.epk.utils

/** The preferences helper under the other names its callers import. */
typealias PrefsUtils = PrefsToastUtils
typealias SpUtils = PrefsToastUtils
typealias SPUtils = PrefsToastUtils
