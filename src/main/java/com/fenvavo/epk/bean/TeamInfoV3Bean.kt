package com.fenvavo.epk.bean

/**
 * Every property is non-null with no default, so all four values must be supplied when
 * constructing.
 */
data class TeamInfoV3Bean(var team_info: team_infoBean, var ent_info: ent_infoBean, var is_ent: Int,var show_match: String) {
    /**
     * Coordinates are strings here, so parse lng and lat before any numeric use.
     */
    data class team_infoBean(
        // 俱乐部logo
        var avatar: String,
        // 俱乐部名字
        var team_name: String,
        // 俱乐部介绍
        var introduction: String,
        // 俱乐部是否可见
        var privacy: Int,
        // 省份
        var province: String,
        // 市
        var city: String,
        // 经度
        var lng: String,
        // 纬度
        var lat: String,
        // 俱乐部详细地址
        var place: String,
        // 是否审核报名
        var joincheck: Int,
        // 备注
        var remark: String

    )


    /**
     * Shares field names with team_infoBean but is a distinct type, so neither can stand in for
     * the other.
     */
    data class ent_infoBean(
        // 所属企业的ID
        var ent_id: String,
        // 企业名称
        var ent_name: String,
        // 企业规模
        var scale: String,

        // 省
        var province: String,
        // 经度
        var lng: String,
        // 纬度
        var lat: String,
        //市
        var city: String,

        // 企业的联系人信息
        var linkman: String,
        // 是否审核报名
        var joincheck: Int,

        // 备注
        var remark: String

    )


}
