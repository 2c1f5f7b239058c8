/*
 * Gives Gson the TeamHeader type for parsing the team.home reply.
 */
package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.TeamHeader

class TeamHeaderToken : TypeToken<TeamHeader>() {
}
