/*
 * Bundles a mutable list of per-kilometre entries with segment and total times.
 */
package com.fenvavo.epk.pk.entity

data class ResultDetailItem(
    val mileList: MutableList<ResultDetailMileItem>,
    val segmentTime: Int,
    val totalTime: Int
)
