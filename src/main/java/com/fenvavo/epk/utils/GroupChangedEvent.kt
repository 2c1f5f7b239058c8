package com.fenvavo.epk.utils

/**
 * RxBus event: a PK group changed.
 */
class GroupChangedEvent
