package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.Duplicate

/**
 * Gson解析重复记录列表使用 - 使用 com.google.gson.reflect.TypeToken
 */
internal class DuplicateListTypeToken : TypeToken<List<Duplicate>>() {

}
