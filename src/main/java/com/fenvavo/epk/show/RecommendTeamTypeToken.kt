/*
 * Gives Gson the RecommendTeamBean type for parsing nearby team responses.
 */
package com.fenvavo.epk.show

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.RecommendTeamBean

class RecommendTeamTypeToken : TypeToken<RecommendTeamBean>()
