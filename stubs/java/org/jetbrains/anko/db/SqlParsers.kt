// Stand-in for Anko SQLite (org.jetbrains.anko.db, no registry serves it): row parsers and the
// cursor readers that feed them (each column read with its own SQLite type).
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteException

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

private fun Cursor.columnValue(index: Int): Any? = when (getType(index)) {
    Cursor.FIELD_TYPE_INTEGER -> getLong(index)
    Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
    Cursor.FIELD_TYPE_STRING -> getString(index)
    Cursor.FIELD_TYPE_BLOB -> getBlob(index)
    else -> null
}

private fun Cursor.readColumnsArray(): Array<Any?> = Array(columnCount) { columnValue(it) }

private fun Cursor.readColumnsMap(): Map<String, Any?> {
    val map = HashMap<String, Any?>()
    for (i in 0 until columnCount) map[getColumnName(i)] = columnValue(i)
    return map
}

private fun <T> Cursor.single(optional: Boolean, read: (Cursor) -> T): T? = use {
    if (count > 1 || (count == 0 && !optional)) {
        throw SQLiteException(if (optional) "parseSingle accepts only cursors with a single entry or empty cursors"
        else "parseSingle accepts only cursors with a single entry")
    }
    if (count == 0) null else { moveToFirst(); read(this) }
}

private fun <T> Cursor.all(read: (Cursor) -> T): List<T> = use {
    val list = ArrayList<T>(count)
    moveToFirst()
    while (!isAfterLast) {
        list.add(read(this))
        moveToNext()
    }
    list
}

fun <T : Any> Cursor.parseSingle(parser: RowParser<T>): T = single(false) { parser.parseRow(it.readColumnsArray()) }!!
fun <T : Any> Cursor.parseOpt(parser: RowParser<T>): T? = single(true) { parser.parseRow(it.readColumnsArray()) }
fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> = all { parser.parseRow(it.readColumnsArray()) }
fun <T : Any> Cursor.parseSingle(parser: MapRowParser<T>): T = single(false) { parser.parseRow(it.readColumnsMap()) }!!
fun <T : Any> Cursor.parseOpt(parser: MapRowParser<T>): T? = single(true) { parser.parseRow(it.readColumnsMap()) }
fun <T : Any> Cursor.parseList(parser: MapRowParser<T>): List<T> = all { parser.parseRow(it.readColumnsMap()) }
