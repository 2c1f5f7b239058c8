/*
 * Second Gson type token for SummaryExtra, the same type as SummaryExtraTypeToken.
 */
package com.fenvavo.epk.pk.result

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.pk.entity.SummaryExtra

class SummaryExtraTypeTokenAlt : TypeToken<SummaryExtra>()
