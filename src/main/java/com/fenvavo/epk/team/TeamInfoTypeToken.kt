/*
 * Gives Gson the full generic type to parse team-info responses into TeanInInfo.
 */
package com.fenvavo.epk.team

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.TeanInInfo

class TeamInfoTypeToken : TypeToken<TeanInInfo>() {

}
