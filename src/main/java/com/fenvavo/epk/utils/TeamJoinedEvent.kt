package com.fenvavo.epk.utils

/**
 * RxBus event: the user joined a team.
 */
class TeamJoinedEvent
