/*
 * Groups styled detail lines under one month label; the list stays mutable.
 */
package com.fenvavo.epk.bean

import android.text.SpannableStringBuilder

data class PKLogItem(
    val month:String,
    var detailList:MutableList<SpannableStringBuilder>
)
