/*
 * Wraps a single immutable Double distance in a data class, giving value equality and copy.
 */
package com.fenvavo.epk.pk.entity

data class SumDist(val dist: Double)
