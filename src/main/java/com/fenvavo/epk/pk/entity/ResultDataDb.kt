package com.fenvavo.epk.pk.entity

/**
 * detailid may be null. The climb fields and maxsp default to 0.0 and can be reassigned after
 * construction.
 */
data class ResultDataDb(
    val date: String,
    val time: Int, //运动时长
    val dist: Double,  //距离
    val speed: Double,  //平均速度

    val pace: Int,   //配速
    val steps: Int, //steps步数
    val stepf: Int, //平均步频
    val energy: Double, //热量
    val type: String, //类型
    val extra: String, //描述
    val detailid: Long?,
    var climb: Double = 0.0,
    var nowClimb: Double = 0.0,
    var mostClimb: Double = 0.0,
    var subclimb: Double = 0.0,
    var maxsp: Double = 0.0, //最大速度
)
