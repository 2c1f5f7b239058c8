package com.fenvavo.epk.utils

/**
 * Run event: the live run data changed; sportType 1 for a ride.
 */
class DataRefreshEvent(val sportType: Int = 0)
