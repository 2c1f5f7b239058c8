package com.fenvavo.epk.utils

/**
 * RxBus event: the user applied to join a team.
 */
class TeamApplyEvent
