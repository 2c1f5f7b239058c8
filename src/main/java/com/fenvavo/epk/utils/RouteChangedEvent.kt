package com.fenvavo.epk.utils

/**
 * RxBus event: a route was created or changed. The same event as RefreshRouteEvent, so the
 * team's route list reloads on it.
 */
typealias RouteChangedEvent = RefreshRouteEvent
