/*
 * Holds a group's identifier, display name and avatar string as mutable properties.
 */
package com.fenvavo.epk.bean

data class IMGroupEntity(
    var ryGroupId: String,
    var name: String,
    var avatar: String
)
