/*
 * Marathon detail: nullable heart rate and fatigue readings plus a type.
 */
package com.fenvavo.epk.pk.entity

data class DetailMarathon(
    val hm: Int?,//: 心率,
    val fm: Int?,//: 疲劳,
    val type: String?
)
