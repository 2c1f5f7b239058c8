package com.fenvavo.epk.utils

/**
 * Run event: turn the metronome on (true) or off.
 */
class JiePaiToggleEvent(val startOrStop: Boolean)
