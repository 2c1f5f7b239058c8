package com.fenvavo.epk.utils

/**
 * RxBus event telling a web page which item changed (1: a match was created).
 */
class ItemPositionHolder(val position: Int)
