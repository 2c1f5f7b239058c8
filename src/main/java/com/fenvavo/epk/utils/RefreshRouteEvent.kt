package com.fenvavo.epk.utils

/**
 * RxBus event asking the route list to reload.
 */
class RefreshRouteEvent
