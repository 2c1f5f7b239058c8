/*
 * Holds one team's profile, location and member count, with every field a required non-null
 * String, so longitude, latitude and nums need parsing before any numeric use.
 */
package com.fenvavo.epk.bean

data class TeamInfo(
        val teamid: String,
        val name: String,
        val place: String,
        val avatar: String,
        val distance: String,
        val province: String,
        val city: String,
        val introduction: String,
        val createtime: String,
        val joincheck: String,
        val longitude: String,
        val latitude: String,
        val address: String,
        val nums: String
)
