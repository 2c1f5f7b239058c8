package com.fenvavo.epk.utils

/**
 * RxBus event: a missed PK score was supplied.
 */
class ScoreSupplementedEvent
