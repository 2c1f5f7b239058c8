package com.fenvavo.epk.bean

/**
 * One option of a picker: its value and the text it shows.
 */
class CardBean(val id: Int, val name: String) {
    override fun toString(): String = name
}
