/*
 * Holds one team message record as string fields, with value-based equality and copy from the data
 * class.
 */
package com.fenvavo.epk.bean

/**
 * Only remark and in_team accept null, and both default to an empty string when omitted.
 */
data class TeamNews(
    val usermsgid:String,
    val teamid:String,
    val title:String,
    val avatar:String,
    val gender:String,
    val content:String,
    val type:String,
    val subtype:String,
    val handle_status:String,
    val userid:String,
    val time:String,
    val exists:String,
    val remark:String? = "",
    val in_team:String? = "",
    val team_name:String,
    val matchid:String
)
