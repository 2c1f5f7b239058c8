/*
 * A Gson TypeToken that captures the SummaryExtra type for parsing.
 */
package com.fenvavo.epk.pk.run

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.pk.entity.SummaryExtra

class SummaryExtraToken : TypeToken<SummaryExtra>()
