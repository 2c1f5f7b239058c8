package com.fenvavo.epk.utils

/**
 * EventBus event with two ints: the statistics type and the module position.
 */
class IntPair(val first: Int, val second: Int)
