/*
 * Holds one gather record with its id, name and image, plus a mutable list of its members.
 */
package com.fenvavo.epk.bean

data class GatherMemberBean(var gather_info: gather_info1,
                            var member_list: MutableList<list1>) {
    data class gather_info1(var gather_id: String,
                            var name: String,
                            var img: String)
    /**
     * Has the same member fields as DptMemberBean.list2, minus my_slogan, all_dist and
     * attention_status.
     */
    data class list1(var ks_id: String,
                     var nickname: String,
                     var avatar: String,
                     var gender: String,
                     var level: Int,
                     var role_id: String,
                     var member_type: Int)
}
