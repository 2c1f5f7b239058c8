/*
 * Gson type token for reading JSON into a SummaryExtra object.
 */
package com.fenvavo.epk.pk.result

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.pk.entity.SummaryExtra

class SummaryExtraTypeToken : TypeToken<SummaryExtra>()
