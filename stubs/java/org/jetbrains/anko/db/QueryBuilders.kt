// Stand-in for Anko SQLite (org.jetbrains.anko.db, no registry serves it): the select and update
// builders. Placeholder values are bound as arguments of the compiled statement.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder

class SelectQueryBuilder(private val db: SQLiteDatabase, val tableName: String) {
    private val columns = arrayListOf<String>()
    private val orderBy = arrayListOf<String>()
    private var selection: String? = null
    private var selectionArgs: List<Any?> = emptyList()

    fun columns(vararg names: String): SelectQueryBuilder {
        columns.addAll(names)
        return this
    }

    fun orderBy(value: String): SelectQueryBuilder {
        orderBy.add(value)
        return this
    }

    /** Selection with {name} placeholders, bound from [args]. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        // The {name} values end up as bound statement arguments here, whereas Anko's whereArgs
        // writes each value into the SQL text itself, quoting strings and turning booleans into 1
        // or 0.
        val bound = BoundClause.of(select, args)
        return where(bound.sql, bound.args)
    }

    /** Selection with ? placeholders, bound to [args] as text. */
    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder = where(select, args.toList())

    private fun where(select: String, args: List<Any?>): SelectQueryBuilder {
        // A second selection on one builder fails here with the IllegalStateException from check;
        // Anko throws its own AnkoException with the same message.
        check(selection == null) { "Query selection was already applied." }
        selection = select
        selectionArgs = args
        return this
    }

    /** Runs the query; the caller closes the cursor. */
    fun doExec(): Cursor {
        val sql = SQLiteQueryBuilder.buildQueryString(false, tableName, columns.toTypedArray(), selection,
            null, null, orderBy.joinToString(", "), null)
        val args = selectionArgs
        return db.rawQueryWithFactory({ _, driver, editTable, query ->
            bindArgs(query, args)
            SQLiteCursor(driver, editTable, query)
        }, sql, null, tableName)
    }

    fun <T> exec(f: Cursor.() -> T): T = doExec().use { it.f() }

    fun <T : Any> parseSingle(parser: RowParser<T>): T = doExec().use { it.parseSingle(parser) }
    fun <T : Any> parseOpt(parser: RowParser<T>): T? = doExec().use { it.parseOpt(parser) }
    fun <T : Any> parseList(parser: RowParser<T>): List<T> = doExec().use { it.parseList(parser) }
    fun <T : Any> parseSingle(parser: MapRowParser<T>): T = doExec().use { it.parseSingle(parser) }
    fun <T : Any> parseOpt(parser: MapRowParser<T>): T? = doExec().use { it.parseOpt(parser) }
    fun <T : Any> parseList(parser: MapRowParser<T>): List<T> = doExec().use { it.parseList(parser) }
}

class UpdateQueryBuilder(
    private val db: SQLiteDatabase,
    val tableName: String,
    private val values: Array<out Pair<String, Any?>>
) {
    private var selection: String? = null
    private var selectionArgs: List<Any?> = emptyList()

    /** Selection with {name} placeholders, bound from [args]. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        val bound = BoundClause.of(select, args)
        return where(bound.sql, bound.args)
    }

    /** Selection with ? placeholders, bound to [args] as text. */
    fun whereSimple(select: String, vararg args: String): UpdateQueryBuilder = where(select, args.toList())

    private fun where(select: String, args: List<Any?>): UpdateQueryBuilder {
        check(selection == null) { "Query selection was already applied." }
        selection = select
        selectionArgs = args
        return this
    }

    /** Runs the update; returns the number of rows changed. */
    fun exec(): Int {
        require(values.isNotEmpty()) { "Empty values" }
        val sql = StringBuilder("UPDATE ").append(tableName).append(" SET ")
            .append(values.joinToString(",") { "${it.first}=?" })
        if (!selection.isNullOrEmpty()) sql.append(" WHERE ").append(selection)
        return db.compileStatement(sql.toString()).use { statement ->
            bindArgs(statement, values.map { it.second })
            bindArgs(statement, selectionArgs, values.size + 1)
            statement.executeUpdateDelete()
        }
    }
}
