/*
 * Holds one distance value, which may be null when it is absent.
 */
package com.fenvavo.epk.bean

data class MonthTotal1(val dist:Double?)
