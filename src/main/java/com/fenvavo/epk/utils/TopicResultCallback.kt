package com.fenvavo.epk.utils

import com.fenvavo.epk.bean.TopicItemBean

/**
 * Receives the topic picked for a share, or null when none was picked.
 */
fun interface TopicResultCallback {
    fun onResult(bean: TopicItemBean?)
}
