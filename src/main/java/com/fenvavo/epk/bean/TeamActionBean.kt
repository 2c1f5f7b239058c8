package com.fenvavo.epk.bean

/**
 * matchid:组队ID
 * match_img:组队图片
 * match_name:组队名称
 * start:开始时间
 * end:结束时间
 * join_status:是否参加
 * match_status:组队状态
 * path_url:对应的path链接
 */

data class TeamActionBean(
        val end: String,
        val matchid: Int,
        val match_img: String,
        val match_name: String,
        val start: String,
        val join_status: Int,
        val match_status: Int,
        val path_url: String?,
        val user_count: String,
        val match_type: String,
        val type: Int
)
