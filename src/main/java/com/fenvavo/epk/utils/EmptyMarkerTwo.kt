package com.fenvavo.epk.utils

/**
 * Carries no data; it differs from EmptyMarkerOne only by type.
 */
class EmptyMarkerTwo {
}
