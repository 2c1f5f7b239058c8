/*
 * Holds one training record; type defaults to "2" and extra to "0" when they are omitted.
 */
package com.fenvavo.epk.bean

data class Record(
    val rid: Long,
    val date: String,
    val time: Int,//训练时长
    val best: Int,//最佳成绩耗时
    val dis: Double,//距离
    val month: Month,
    var type: String = "2",
    var detailId: Long?,
    var cache: Int,

    var extra: String? = "0"
)
