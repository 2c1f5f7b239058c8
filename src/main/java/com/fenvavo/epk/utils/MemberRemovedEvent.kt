package com.fenvavo.epk.utils

/**
 * RxBus event: that member left the team.
 */
class MemberRemovedEvent(val userid: String?)
