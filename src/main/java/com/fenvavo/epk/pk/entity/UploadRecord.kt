package com.fenvavo.epk.pk.entity

/**
 * @desc :  上传详情
 */
data class UploadRecord(
    val mps: List<RecordMilePoint>,
    val points: List<RecordPoint>,
    val lmps: List<RecordMarkPoint>,
    val summary: RecordSummary,
)
