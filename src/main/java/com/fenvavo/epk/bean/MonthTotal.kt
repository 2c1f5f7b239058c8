/*
 * Keeps dist in the given map under key "dist"; the Double constructor fills it.
 */
package com.fenvavo.epk.bean

import java.util.HashMap

data class MonthTotal(var map: MutableMap<String, Any>) {
    /**
     * Reading fails if the map has no "dist" entry or the value is not a Double.
     */
    var dist: Double by map
    constructor(dist: Double) : this(HashMap<String,Any>()) {
        this.dist = dist
    }
}
