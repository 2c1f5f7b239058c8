package com.fenvavo.epk.bean

/**
 * Carries a type and content pair; both are required non-null strings.
 */
data class TeamDeleteNews(
        val type: String,
        val content: String
)
