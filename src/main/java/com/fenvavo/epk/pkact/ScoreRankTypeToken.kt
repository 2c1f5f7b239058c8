/*
 * Gson type token that carries the MatchScoreRank type for parsing.
 */
package com.fenvavo.epk.pkact

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.MatchScoreRank

class ScoreRankTypeToken : TypeToken<MatchScoreRank>()
