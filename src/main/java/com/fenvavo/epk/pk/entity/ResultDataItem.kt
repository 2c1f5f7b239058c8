/*
 * Holds one name and value text pair; both fields can be reassigned.
 */
package com.fenvavo.epk.pk.entity

data class ResultDataItem(
    var name: String,
    var value: String,
)
