/*
 * Carries the SummaryExtra type so that Gson can parse the extra JSON strings into it.
 */
package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.pk.entity.SummaryExtra

class SummaryExtraToken : TypeToken<SummaryExtra>() {}
