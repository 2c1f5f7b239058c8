package com.fenvavo.epk.utils

/**
 * RxBus event: a match's groups were saved.
 */
class GroupsUpdatedEvent
