package com.fenvavo.epk.utils

import com.tencent.mmkv.MMKV

/**
 * Text values in MMKV's default store (the live run's state, the last log upload time).
 */
object MmkvHelper {

    @JvmStatic
    fun save(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String): String =
        MMKV.defaultMMKV().decodeString(key, defaultValue) ?: defaultValue
}
