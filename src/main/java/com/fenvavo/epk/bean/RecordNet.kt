package com.fenvavo.epk.bean

import java.util.Date

/**
 * 运动历史数据
 */
data class RecordNet(
    val starttime: Date,
    val distance: String,
    val pace: String,
    val time: String,
    val type: String,
    val totalEnergy: String,
    val detailid: Long,
    val tuuid: String
)
