package com.fenvavo.epk.show

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.NewShowBean

/**
 * 秀场列表的解析类型
 */
internal class NewShowListToken : TypeToken<List<NewShowBean>>()
