package com.fenvavo.epk.utils

import com.fenvavo.epk.R

/**
 * The badge of a member's VIP level. It only picks the picture for the level it is given; whether
 * a member is VIP is the server's member_type, which callers check before showing the badge.
 */
object VipUtils {

    /** R.drawable.vipic1 to vipic5 for levels 1 to 5 (higher levels use vipic5); 0 for no level. */
    @JvmStatic
    fun getVipIcon(memberType: Int): Int = when {
        memberType <= 0 -> 0
        memberType == 1 -> R.drawable.vipic1
        memberType == 2 -> R.drawable.vipic2
        memberType == 3 -> R.drawable.vipic3
        memberType == 4 -> R.drawable.vipic4
        else -> R.drawable.vipic5
    }
}
