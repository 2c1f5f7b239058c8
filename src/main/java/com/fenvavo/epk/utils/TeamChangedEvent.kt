package com.fenvavo.epk.utils

/**
 * RxBus event: a team's settings were saved.
 */
class TeamChangedEvent
