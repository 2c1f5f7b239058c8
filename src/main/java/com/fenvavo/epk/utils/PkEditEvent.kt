package com.fenvavo.epk.utils

/**
 * RxBus event: a PK match was edited.
 */
class PkEditEvent
