package com.fenvavo.epk.pk.result

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.pk.entity.SummaryExtra

/**
 * 解析 SummaryExtra 用的另一个 TypeToken.
 */
class SummaryExtraTypeTokenAlt : TypeToken<SummaryExtra>()
