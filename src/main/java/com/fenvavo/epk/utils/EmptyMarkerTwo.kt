package com.fenvavo.epk.utils

/**
 * Carries no data; it differs from PhoneBoundEvent only by type.
 */
class EmptyMarkerTwo {
}
