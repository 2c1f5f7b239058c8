/*
 * Wraps a list of ResultDetailMileItem as a single detail item tagged with TYPE_MILE.
 */
package com.fenvavo.epk.pk.entity

data class MileDetailItem(val mileList: List<ResultDetailMileItem>) : BaseDetailItem(BaseDetailItem.TYPE.TYPE_MILE) {
}
