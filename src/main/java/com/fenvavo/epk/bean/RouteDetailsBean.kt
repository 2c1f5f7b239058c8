/*
 * Holds one route's details as nullable fields, all strings except core_point, which is a list of
 * doubles.
 */
package com.fenvavo.epk.bean

import java.io.Serializable

/**
 * Every field defaults to null, so it can be built with no arguments, and Serializable allows Java
 * serialization.
 */
data class RouteDetailsBean(
    var add_time: String? = null,
    var avatar: String? = null,
    var climb : String? = null,
    var core_point: List<Double>? = null,
    var descend : String? = null,
    var dist : String? = null,
    var file : String? = null,
    var id : String? = null,
    var img : String? = null,
    var is_top : String? = null,
    var ks_id: String? = null,
    var location_name : String? = null,
    var name: String? = null,
    var nickname: String? = null,
    var num: String? = null,
    var road_name : String? = null,
    var user_num : String? = null,

) : Serializable
