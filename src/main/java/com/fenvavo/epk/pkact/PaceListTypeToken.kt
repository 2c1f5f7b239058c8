package com.fenvavo.epk.pkact

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.AddPkPaceBean

// 这个类用于定义 List<AddPkPaceBean> 的 TypeToken
class PaceListTypeToken : TypeToken<List<AddPkPaceBean>>()
