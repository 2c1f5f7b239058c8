package com.fenvavo.epk.utils

/**
 * RxBus event: the run reached its target.
 */
class TargetReachedEvent
