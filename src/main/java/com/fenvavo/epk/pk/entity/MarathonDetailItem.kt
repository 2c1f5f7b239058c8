/*
 * Wraps one DetailMarathon as a detail item tagged with TYPE_MARATHON.
 */
package com.fenvavo.epk.pk.entity

data class MarathonDetailItem(val detailMarathon: DetailMarathon) : BaseDetailItem(BaseDetailItem.TYPE.TYPE_MARATHON) {
}
