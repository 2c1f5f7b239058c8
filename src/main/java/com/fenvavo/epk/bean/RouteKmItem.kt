/*
 * Holds an id plus max and min strings, each defaulting to null.
 */
package com.fenvavo.epk.bean

data class RouteKmItem(
        var id: String? = null,
        var max: String? = null,
        var min: String? = null
)
