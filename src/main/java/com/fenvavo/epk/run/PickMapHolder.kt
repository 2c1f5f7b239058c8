/*
 * Keeps one process-wide mutable map from Float keys to AddPickBean, handed out by reference.
 */
package com.fenvavo.epk.run

import com.fenvavo.epk.bean.AddPickBean

object PickMapHolder {
    private var  pickMap = mutableMapOf<Float,AddPickBean>()

    fun getPickMap() = pickMap
}
