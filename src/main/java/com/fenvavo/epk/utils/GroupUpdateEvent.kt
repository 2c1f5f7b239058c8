package com.fenvavo.epk.utils

/**
 * Event: a PK group was created or edited.
 */
class GroupUpdateEvent
