package com.fenvavo.epk.utils

/**
 * Run event: the user paused the run.
 */
class UserPauseEvent
