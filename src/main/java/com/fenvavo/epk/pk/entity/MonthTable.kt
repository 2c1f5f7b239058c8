/*
 * Column names for a month table: its "_id" key and "date".
 */
package com.fenvavo.epk.pk.entity

object MonthTable {
    val ID = "_id"
    val DATE = "date"
}
