/*
 * Department list data: an admin flag plus entries, each with id, title, level, status, parentId,
 * times, a self_dept flag and user_count.
 */
package com.fenvavo.epk.bean

data class DepartListBean(
    var is_admin: Boolean,
    var list: List<list1>
) {
    data class list1(
        var id: String,
        var title: String,
        var level: String,
        var status: String,
        var parentId: String,
        var addtime: String,
        var uptime: Any?,
        var ent_id: String,   var self_dept: Boolean,
        var user_count: Int
    )
}
