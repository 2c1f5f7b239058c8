/*
 * Holds one department record, a Boolean page flag and a mutable list of member entries; the
 * nested data classes give the shapes of the department and of each member, with generated equals,
 * copy and toString.
 */
package com.fenvavo.epk.bean

data class DptMemberBean(var dept_info: list1,
                         var is_page: Boolean,
                         var list: MutableList<list2>) {
    data class list1(var id: String,
                     var title: String,
                     var level: String,
                     var status: String,
                     var parentId: String,
                     var addtime: String,
                     var uptime: String,
                     var ent_id: String)
    /**
     * Only level, member_type and attention_status are Int; every other field, ids included, is a
     * non-null String var.
     */
    data class list2(var ks_id: String,
                     var avatar: String,
                     var nickname: String,
                     var my_slogan: String,
                     var role_id: String,
                     var all_dist: String,
                     var gender: String,
                     var level: Int,
                     var member_type: Int,
                     var attention_status: Int)
}
