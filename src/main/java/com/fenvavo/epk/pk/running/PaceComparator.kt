package com.fenvavo.epk.pk.running

import com.fenvavo.epk.bean.BanGroupItem

// 按平均配速升序比较
class PaceComparator : Comparator<BanGroupItem.GroupListBean> {
    /**
     * A smaller avg_pace sorts first; equal values return 0.
     */
    override fun compare(o1: BanGroupItem.GroupListBean, o2: BanGroupItem.GroupListBean): Int {
        val avg_pace1 = o1.avg_pace
        val avg_pace2 = o2.avg_pace
        return compareValues(avg_pace1.toDouble(), avg_pace2.toDouble())
    }
}
