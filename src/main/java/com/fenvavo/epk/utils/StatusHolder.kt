package com.fenvavo.epk.utils

/**
 * Holds one mutable Int status that starts at zero unless given.
 */
class StatusHolder(var status: Int = 0)
