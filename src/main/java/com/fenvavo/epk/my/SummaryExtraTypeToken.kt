package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.pk.entity.SummaryExtra

/**
 * Gson解析SummaryExtra使用 - 使用 com.google.gson.reflect.TypeToken
 */
internal class SummaryExtraTypeToken : TypeToken<SummaryExtra>() {

}
