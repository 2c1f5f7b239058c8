package com.fenvavo.epk.bean

/**
 *“我的”界面点击“集团”后展示的界面
 *我的界面点击“集团”后展示的数据
 */
data class MemberGatherBean(
    var is_admin:Boolean,
    var gather_list:List<list1>){
    /**
     *我加入或创建的集团内容信息
     */
   data class list1(
        var id:String,
        var name:String,
        var img:String,
        var address:String,
        var user_count:String,
        var rank:Int,
        var level:Int,//0名会员1vip2代表
        var member_type:Int,//0加入的，1管理的，2创建的
        var is_self:Boolean
    )
}
