/*
 * Wraps a single rid, which is 0 when none is given.
 */
package com.fenvavo.epk.pk.entity

data class HuMiRid(
    val rid: Long = 0L
)
