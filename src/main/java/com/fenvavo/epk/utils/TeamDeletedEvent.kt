package com.fenvavo.epk.utils

/**
 * RxBus event: a team was deleted.
 */
class TeamDeletedEvent
