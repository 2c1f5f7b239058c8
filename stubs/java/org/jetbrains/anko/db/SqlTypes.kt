// Stand-in for Anko SQLite (org.jetbrains.anko.db, no registry serves it): column types and
// modifiers for createTable ("INTEGER PRIMARY KEY AUTOINCREMENT").
package org.jetbrains.anko.db

class SqlType(private val name: String, private val modifiers: String = "") {
    operator fun plus(m: SqlTypeModifier): SqlType =
        SqlType(name, if (modifiers.isEmpty()) m.modifier else "$modifiers ${m.modifier}")

    override fun toString(): String = if (modifiers.isEmpty()) name else "$name $modifiers"
}

class SqlTypeModifier(val modifier: String)

val INTEGER: SqlType = SqlType("INTEGER")
val REAL: SqlType = SqlType("REAL")
val TEXT: SqlType = SqlType("TEXT")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier("PRIMARY KEY")
val UNIQUE: SqlTypeModifier = SqlTypeModifier("UNIQUE")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifier("AUTOINCREMENT")
