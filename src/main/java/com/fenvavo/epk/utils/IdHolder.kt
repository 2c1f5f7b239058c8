package com.fenvavo.epk.utils

/**
 * RxBus event asking lists to reload; id tells which change caused it ("0" match, "1" show, "2" group run, "3" ranking).
 */
class IdHolder(val id: String)
