/*
 * Wraps a single read-only distance value, and equality compares only that value.
 */
package com.fenvavo.epk.pk.entity

data class SummaryDist(val dist: Double)
