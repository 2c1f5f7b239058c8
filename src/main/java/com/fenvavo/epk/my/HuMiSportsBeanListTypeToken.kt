package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.HuMiSportsBean

/**
 * Gson解析华米运动记录列表使用 - 使用 com.google.gson.reflect.TypeToken
 */
internal class HuMiSportsBeanListTypeToken :
        TypeToken<List<HuMiSportsBean>>()
