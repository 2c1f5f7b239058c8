/*
 * A Gson TypeToken that keeps the TeanInInfo type for parsing.
 */
package com.fenvavo.epk.show

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.TeanInInfo

class TeamInInfoTypeToken : TypeToken<TeanInInfo>()
