/*
 * Immutable three-field record holder in which only deitalid may be null.
 */
package com.fenvavo.epk.pk.entity

data class RecordMini2(val rid:Long, val deitalid:Long?, val cache: Int)
