/*
 * Pairs one match with its read-only list of group entries.
 */
package com.fenvavo.epk.bean

data class HomeMatchInfo(
    val list: List<HomeGroup>,
    val match_info: HomeMatch
)
