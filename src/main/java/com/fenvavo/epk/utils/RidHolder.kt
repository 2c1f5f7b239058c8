package com.fenvavo.epk.utils

/**
 * RxBus event naming the run record just saved.
 */
class RidHolder(val rid: Long)
