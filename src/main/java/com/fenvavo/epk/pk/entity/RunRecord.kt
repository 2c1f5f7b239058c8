/*
 * Groups three nullable, mutable point lists with a required, non-null Summary as one data-class
 * value.
 */
package com.fenvavo.epk.pk.entity

data class RunRecord(var mps: MutableList<MileStonePoint>?, var points: MutableList<PointOld>?,
                     var lmps: MutableList<MarkPoint>?, var summary: Summary)
