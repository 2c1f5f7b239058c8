/*
 * Carries the nullable id of the detail record to be deleted.
 */
package com.fenvavo.epk.pk.entity

data class DeleteRecord(
    // 数据id
    val detailid: Long?
)
