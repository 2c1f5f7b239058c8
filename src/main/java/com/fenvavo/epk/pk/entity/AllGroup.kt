/*
 * Holds one group's names, mutable duration and state, subgroup size and sticky flag.
 */
package com.fenvavo.epk.pk.entity

data class AllGroup(
    val groupName:String,
    val activityName:String,
    var activityDur:String,
    var activityState:String,
    val littleGroupSize:String,
    val sticky: Boolean
)
