package com.fenvavo.epk.bean

/**
 *“我加入的集团”点击后展示的集团详情页的内容
 */
data class MemberGatherDetailBean(
    var is_admin:Boolean,//是否是管理员
    var is_join:Boolean,//本人是否加入了集团
    var is_page:Boolean,//本人在其他集团
    var list:List<list1>,//集团会员
    var user_count:Int,//集团会员数量
    var gather_name:String//集团名称
) {
    /**
     *集团成员信息
     */
   data class list1(
        var ks_id:String,
        var avatar:String,
        var nickname:String,
        var my_slogan:String,
        var role_id:String,
        var all_dist:String,
        var level:Int,
        var attention_status: Int//关注状态，0没关注，1关注
    )
}
