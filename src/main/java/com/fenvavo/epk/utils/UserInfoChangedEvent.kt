package com.fenvavo.epk.utils

/**
 * RxBus event: the signed-in user's profile changed.
 */
class UserInfoChangedEvent
