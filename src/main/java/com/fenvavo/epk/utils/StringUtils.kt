package com.fenvavo.epk.utils

/**
 * The comma-separated lists the match API uses for motion types, and whole numbers out of score text.
 */
object StringUtils {

    /** The items joined by commas: [1, 2, 4] gives "1,2,4". */
    @JvmStatic
    fun ListToString(list: List<*>): String = list.joinToString(",")

    /** "1,2,4" gives ["1", "2", "4"]; blank pieces are dropped. */
    @JvmStatic
    fun string2List(str: String?): List<String> =
        str?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    /** The whole part of a number written as text: "123.45" gives 123; 0 for no number. */
    @JvmStatic
    fun removeString(str: String?): Int = str?.trim()?.toDoubleOrNull()?.toInt() ?: 0
}
