package com.fenvavo.epk.utils

/**
 * RxBus event: a route was created or changed.
 */
class RouteChangedEvent
