/*
 * Wraps coordinate pairs as lists of doubles, and is empty when none are given.
 */
package com.fenvavo.epk.bean

data class PointWrapper (val coordinates: List<List<Double>> = emptyList())
