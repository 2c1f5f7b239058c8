/*
 * Captures the generic RunInfo list type for Gson deserialization.
 */
package com.fenvavo.epk.show

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.RunInfo

class RunInfoListToken : TypeToken<ArrayList<RunInfo>>()
