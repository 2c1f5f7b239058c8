/*
 * Holds one match entry whose fields, including times and type, are all strings, with no parsing
 * done here.
 */
package com.fenvavo.epk.bean

data class HomeMatch(
    val matchid: String,
    val team_id: String,
    val title: String,
    val avatar: String,
    val name: String,
    val top: String,
    val sign_up_end: String,
    val start: String,
    val end: String,
    val type: String,
    val day: String
)
