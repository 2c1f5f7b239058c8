package com.fenvavo.epk.pk.entity

/**
 * By default a new instance reads as stopped and not killed, and updateTime is stamped when the
 * object is built.
 */
data class LiveInfo constructor(
        var runningStatus:Int=3,    // 当前跑步的状态 保存在LiveInfo       0准备状态；1正在运动；2暂停状态；3停止状态
        var kill: Int = 0, // APP被杀死的判断  0为没被杀，1为被杀
        var type:String = "1", // 运动类型 1为走步机，2为户外运动
        var updateTime:Long = System.currentTimeMillis(), // 更新时间
        var action:String="", // 触发保存操作的名称
        var rid: Long = 0// 普通运动的rid 为 0
) {

}
