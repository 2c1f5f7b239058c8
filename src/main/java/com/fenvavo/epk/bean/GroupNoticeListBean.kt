/*
 * Holds a mutable list of notice entries together with paging and admin flags.
 */
package com.fenvavo.epk.bean

data class GroupNoticeListBean(var list:MutableList<GroupNoticeListBean.list1>,var is_page:Boolean,var is_admin:Boolean){
    /**
     * Every field is a string, so is_top is never a boolean.
     */
    data class list1(var id:String ,var nickname:String,var content:String,var add_time:String,var is_top:String ,var add_tmie:String)
}
