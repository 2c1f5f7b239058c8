package com.fenvavo.epk.utils

/**
 * RxBus event: the team tab was opened.
 */
class TeamTabEvent
