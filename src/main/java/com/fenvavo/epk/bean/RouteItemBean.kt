/*
 * Carries one route entry with no default values, so every field must be given when it is
 * constructed.
 */
package com.fenvavo.epk.bean

/**
 * is_top is a non-null Int, unlike the other fields, and file is typed Any? so it accepts any
 * value.
 */
data class RouteItemBean(
    var add_time: String?,
    var avatar: String?,
    var climb: String?,
    var descend: String?,
    var diff_dist: Float?,
    var dist: String?,
    var file: Any?,
    var id: String?,
    var img: String?,
    var is_top: Int,
    var ks_id:String?,
    var lat: String?,
    var lng: String?,
    var location_id: String?,
    var name: String?,
    var nickname: String?,
    var road_id: String?,
    var status: String?,
    var team_id: String?,
    var update_time: String?,
    var user_cnt: String?
)
