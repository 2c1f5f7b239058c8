package com.fenvavo.epk.pk.entity

/**
 * Summary of one run; latLngList holds the route, markerLatLngList the marker points.
 */
data class RecordDataRunner(
    val date: String, //数据展示日期
    val time: Int,    //跑步用时
    val dist: Double,  //总跑步距离
    val speed: Double, //平均速度
    val pace: Int,     //平均配速
    val steps: Int,    //步数
    val stepf: Int,    //平均步频
    val energy: Double, //消耗热量
    val type: String,    //锻炼类型
    val latLngList: List<ResultLatLng>,  //点集合
    val markerLatLngList: List<ResultMileLatLng>,  //Marker点集合
)
