package com.fenvavo.epk.utils

/**
 * RxBus event asking the team screen to delete its team.
 */
class DismissTeamEvent
