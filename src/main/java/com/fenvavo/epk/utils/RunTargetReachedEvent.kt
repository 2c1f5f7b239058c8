package com.fenvavo.epk.utils

/**
 * Run event: the run reached its target.
 */
class RunTargetReachedEvent
