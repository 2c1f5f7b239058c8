package com.fenvavo.epk.utils

/**
 * RxBus event: a match's members changed.
 */
class MatchMemberChangedEvent
