package com.fenvavo.epk.utils

/**
 * Run event: switch the run to that status (0 running, 1 paused, 2 started, 3 ended).
 */
class RunStatusEvent(val status: Int)
