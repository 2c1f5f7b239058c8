package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.HuMiSportsDetail

/**
 * Gson解析运动详情使用 - 使用 com.google.gson.reflect.TypeToken
 */
internal class MiDongSportDetailTypeToken :
        TypeToken<HuMiSportsDetail>()
