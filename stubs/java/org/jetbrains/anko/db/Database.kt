// Stand-in for Anko SQLite (org.jetbrains.anko.db, no registry serves it): the SQLite DSL the app
// calls, run on android.database.sqlite.SQLiteDatabase. Values given to whereArgs/update/delete are
// bound as statement arguments ({name} placeholders become ?), never spliced into the SQL text.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern

class TransactionAbortException : RuntimeException()

abstract class ManagedSQLiteOpenHelper(
    ctx: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory? = null,
    version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private val counter = AtomicInteger()
    private var db: SQLiteDatabase? = null

    /** Runs [f] on the writable database; the database closes when the last user leaves. */
    fun <T> use(f: SQLiteDatabase.() -> T): T {
        try {
            return openDatabase().f()
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        if (counter.incrementAndGet() == 1) {
            db = writableDatabase
        }
        return db!!
    }

    @Synchronized
    private fun closeDatabase() {
        if (counter.decrementAndGet() == 0) {
            db?.close()
        }
    }
}

/** Runs [f] on the helper's writable database. */
fun <T> SQLiteOpenHelper.use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName).columns(*columns)

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
    UpdateQueryBuilder(this, tableName, values)

/** Deletes the rows matching [whereClause] ({name} placeholders bound from [args]); returns the count. */
fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val bound = BoundClause.of(whereClause, args)
    val sql = "DELETE FROM $tableName" + if (bound.sql.isNotEmpty()) " WHERE ${bound.sql}" else ""
    return compileStatement(sql).use { statement ->
        bindArgs(statement, bound.args)
        statement.executeUpdateDelete()
    }
}

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val escapedTableName = tableName.replace("`", "``")
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS" else ""
    execSQL(columns.joinToString(", ", prefix = "CREATE TABLE $ifNotExistsText `$escapedTableName`(", postfix = ");") { col ->
        "${col.first} ${col.second}"
    })
}

/** Runs [code] in a transaction; it commits unless [code] throws (TransactionAbortException just stops it). */
fun SQLiteDatabase.transaction(code: SQLiteDatabase.() -> Unit) {
    try {
        beginTransaction()
        code()
        setTransactionSuccessful()
    } catch (e: TransactionAbortException) {
        // stops the transaction without committing
    } finally {
        endTransaction()
    }
}

/** A where clause with its {name} placeholders turned into ? and the values in their order. */
internal class BoundClause(val sql: String, val args: List<Any?>) {
    companion object {
        private val ARG_PATTERN: Pattern = Pattern.compile("(?<!\\\\)\\{([^{}]+)\\}")

        fun of(clause: String, pairs: Array<out Pair<String, Any>>): BoundClause {
            val values = pairs.associate { it.first to it.second }
            val args = ArrayList<Any?>()
            val matcher = ARG_PATTERN.matcher(clause)
            val buffer = StringBuffer(clause.length)
            while (matcher.find()) {
                val key = matcher.group(1)
                if (!values.containsKey(key)) throw IllegalStateException("Can't find a value for key $key")
                args.add(values[key])
                matcher.appendReplacement(buffer, "?")
            }
            matcher.appendTail(buffer)
            return BoundClause(buffer.toString(), args)
        }
    }
}

/** Binds each value with its own SQLite type (1-based positions, in order). */
internal fun bindArgs(program: SQLiteProgram, args: List<Any?>, from: Int = 1) {
    args.forEachIndexed { i, value ->
        val index = from + i
        when (value) {
            null -> program.bindNull(index)
            is Boolean -> program.bindLong(index, if (value) 1L else 0L)
            is Long, is Int, is Short, is Byte -> program.bindLong(index, (value as Number).toLong())
            is Float, is Double -> program.bindDouble(index, (value as Number).toDouble())
            is ByteArray -> program.bindBlob(index, value)
            else -> program.bindString(index, value.toString())
        }
    }
}

internal fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Short -> values.put(key, value)
            is String -> values.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return values
}
