/*
 * Anko SQL helpers: byId filters on the rid column, clear deletes every row of a table, and
 * parseList and parseOpt wrap a plain lambda in a MapRowParser.
 */
package com.fenvavo.epk.pk.utils

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.SelectQueryBuilder

fun SelectQueryBuilder.byId(id: Long): SelectQueryBuilder = whereSimple("rid = ?", id.toString())


fun SQLiteDatabase.clear(tableName: String) {
    // tableName goes into the SQL text as is, not as a bound argument.
    execSQL("delete from $tableName")
}


fun <T : Any> SelectQueryBuilder.parseList(parser: (Map<String, Any?>) -> T): List<T> =
    parseList(object : MapRowParser<T> {
        override fun parseRow(columns: Map<String, Any?>): T = parser(columns)
    })

fun <T:Any> SelectQueryBuilder.parseOpt(parser: (Map<String, Any?>) -> T): T? =
        parseOpt(object : MapRowParser<T> {
            override fun parseRow(columns: Map<String, Any?>): T = parser(columns)
        })
