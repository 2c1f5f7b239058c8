package com.fenvavo.epk.bean

//后台返回
data class MonthNet(
        val year: String,
        val month: String,
        val target: String
)
