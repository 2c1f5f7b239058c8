package com.fenvavo.epk.utils

/**
 * RxBus event: a PK leader's rights changed.
 */
class LeaderAuthChangedEvent
