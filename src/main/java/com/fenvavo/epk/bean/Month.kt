/*
 * Holds one month's actual run distance with a target that lives in preferences, so every read or
 * write of target goes to storage under a key built from account, year and month.
 */
package com.fenvavo.epk.bean

import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.pk.utils.PreferenceFactory

/** month：显示的月份数据
 *  run:实际跑步里程
 *  target：目标里程
 * year:年份
 */
data class Month(val month: String, val year:Int, var run: Double= 0.0) {
    // 目标里程按账号、年份和月份存取
    var target: Int = 0
        get() {
            // Reads storage on each access, so a target set through another Month with the same
            // key is seen; an unset key reads as 0.
            val sp: Int by PreferenceFactory.preference(EpkApp.ctx, EpkApp.get().authAccount?.ksid.toString() + "$year" + "-" + month, 0)
            return sp
        }
        set(value) {
            var sp: Int by PreferenceFactory.preference(EpkApp.ctx, EpkApp.get().authAccount?.ksid.toString() + "$year" + "-" + month, 0)
            // Assigning the delegated local writes the value to preferences under the same key the
            // getter reads.
            sp = value
            field = value
        }
}
