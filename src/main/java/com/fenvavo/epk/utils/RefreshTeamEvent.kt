package com.fenvavo.epk.utils

/**
 * RxBus event asking the team page to reload its team.
 */
class RefreshTeamEvent
