package com.fenvavo.epk.pk.entity

/**
 * 历史跑步记录中，地图上公里标记数据
 */
data class ResultMileLatLng(
    val lat: Double,
    val lng: Double,
    val km: Int
)
