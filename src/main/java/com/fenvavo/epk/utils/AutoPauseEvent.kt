package com.fenvavo.epk.utils

/**
 * Run event: the run paused itself.
 */
class AutoPauseEvent
