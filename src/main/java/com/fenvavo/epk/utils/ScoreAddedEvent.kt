package com.fenvavo.epk.utils

/**
 * RxBus event: a PK score was added.
 */
class ScoreAddedEvent
