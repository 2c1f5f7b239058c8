/*
 * Describes a selectable list item with an id, optional texts and a selection flag that starts
 * false.
 */
package com.fenvavo.epk.bean

data class ItemRouteBean (
    var id : Int,
    var introduce : String?,
    var name : String?,
    var isSelect : Boolean = false
)
