/*
 * Data holder for a department's detail: flags, a name, dept_list of list1 entries and user_list
 * of list2 entries.
 */
package com.fenvavo.epk.bean

/**
 * Every property is a non-null var, so each must be supplied when constructing and can be
 * reassigned later.
 */
data class MemberDepartDetailBean(
    var is_admin: Boolean,
    var is_join: Boolean,
    var dept_list: List<list1>,

    var is_user_page: Boolean,
    var user_list: List<list2>,
    var user_count : Int,

    var dept_name: String

) {
    /**
     * Type of each user_list entry.
     */
    data class list2(
        var ks_id: String,
        var avatar: String,
        var nickname: String,

        var my_slogan: String,
        var role_id: String,
        var all_dist: String,
        var gender: String,
        var attention_status: Int
    )

    /**
     * Type of each dept_list entry.
     */
    data class list1(
        var id: String,
        var title: String,
        var level: String,
        var status: String,
        var parentId: String,
        var addtime: String,
        var uptime: String,
        var ent_id: String,
        var self_dept: Boolean,
        var user_count : Int
    )

}
