/*
 * Holds one group entry, with score and rank kept as strings.
 */
package com.fenvavo.epk.bean

data class HomeGroup(
    val group_id: String,
    val name: String,
    val avatar: String,
    val score: String,
    val rank: String
)
