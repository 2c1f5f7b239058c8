/*
 * Member list data: each entry has profile fields, level, member_type and a mutable isChoice flag
 * that defaults to false.
 */
package com.fenvavo.epk.bean

data class DptMemberAddRemoveBean(
    var is_page: Boolean,
    var list: List<list2>
) {
    data class list2(
        var ks_id: String,
        var avatar: String,
        var nickname: String,
        var isChoice: Boolean=false,
        var level: Int,
        var member_type: Int
    )
}
