/*
 * Holds one immutable Int position and nothing else.
 */
package com.fenvavo.epk.utils

class PositionHolder(val position: Int) {
}
