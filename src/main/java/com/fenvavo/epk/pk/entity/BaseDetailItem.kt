/*
 * Base for detail items, tagged with an update type such as mile or marathon.
 */
package com.fenvavo.epk.pk.entity

abstract class BaseDetailItem(val updateType: String) {
    class TYPE{
        companion object{
            // 里程赛数据获取
            val TYPE_MILE = "mile"

            // 马拉松数据获取
            val TYPE_MARATHON = "marathon"
        }
    }
}
