/*
 * Orders medal groups by numeric title, largest first; a non-numeric title makes toFloat throw.
 */
package com.fenvavo.epk.my

import com.fenvavo.epk.bean.MeadalGroup

class TitleComparator : Comparator<MeadalGroup> {
    override fun compare(a: MeadalGroup, b: MeadalGroup): Int {
        return compareValues(b.title.toFloat(), a.title.toFloat())
    }
}
