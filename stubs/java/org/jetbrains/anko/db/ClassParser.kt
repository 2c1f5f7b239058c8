// Stand-in for Anko SQLite (org.jetbrains.anko.db, no registry serves it): classParser builds rows
// into objects through the class's one public constructor whose parameters are all plain values,
// filling it by column position.
package org.jetbrains.anko.db

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier

inline fun <reified T : Any> classParser(): RowParser<T> = classParser(T::class.java)

@Suppress("UNCHECKED_CAST")
fun <T> classParser(clazz: Class<T>): RowParser<T> {
    val constructors = clazz.declaredConstructors.filter { ctr ->
        !ctr.isVarArgs && Modifier.isPublic(ctr.modifiers) &&
            ctr.parameterTypes.isNotEmpty() && ctr.parameterTypes.all(::hasApplicableType)
    }
    // When more than one public constructor qualifies, this stub throws; Anko itself picks the one
    // annotated with ClassParserConstructor and throws only when none or several carry it.
    val constructor: Constructor<*> = constructors.singleOrNull()
        ?: throw IllegalStateException("Can't initialize object parser for ${clazz.canonicalName}, " +
            "${constructors.size} acceptable constructors found")
    return object : RowParser<T> {
        override fun parseRow(columns: Array<Any?>): T {
            val types = constructor.parameterTypes
            if (types.size != columns.size) {
                throw IllegalStateException("Class parser for ${constructor.name} expected ${types.size} arguments " +
                    "but got ${columns.size} in the row\nColumns: ${columns.joinToString(prefix = "[", postfix = "]")}")
            }
            val args = Array(columns.size) { i -> castValue(columns[i], types[i]) }
            return constructor.newInstance(*args) as T
        }
    }
}

private val BOXED = mapOf<Class<*>, Class<*>>(
    java.lang.Long.TYPE to java.lang.Long::class.java, java.lang.Integer.TYPE to java.lang.Integer::class.java,
    java.lang.Short.TYPE to java.lang.Short::class.java, java.lang.Byte.TYPE to java.lang.Byte::class.java,
    java.lang.Double.TYPE to java.lang.Double::class.java, java.lang.Float.TYPE to java.lang.Float::class.java,
    java.lang.Boolean.TYPE to java.lang.Boolean::class.java, java.lang.Character.TYPE to java.lang.Character::class.java
)

private fun hasApplicableType(type: Class<*>): Boolean = type.isPrimitive || type in BOXED.values ||
    type == String::class.java || type == CharSequence::class.java

private fun castValue(value: Any?, type: Class<*>): Any? {
    if (value == null) {
        if (type.isPrimitive) throw IllegalStateException("null can't be converted to the value of primitive type ${type.canonicalName}")
        return null
    }
    val boxed = BOXED[type] ?: type
    if (boxed.isInstance(value)) return value
    if (value is Double && boxed == java.lang.Float::class.java) return value.toFloat()
    if (value is Long) {
        when (boxed) {
            java.lang.Integer::class.java -> return value.toInt()
            java.lang.Short::class.java -> return value.toShort()
            java.lang.Byte::class.java -> return value.toByte()
            java.lang.Boolean::class.java -> return value != 0L
            java.lang.Character::class.java -> return value.toInt().toChar()
        }
    }
    if (value is String && value.length == 1 && boxed == java.lang.Character::class.java) return value[0]
    throw IllegalStateException("Value $value of type ${value::class.java} can't be cast to ${type.canonicalName}")
}
