/*
 * Gson type token that keeps the RunMedalBean element type for parsing a list.
 */
package com.fenvavo.epk.pk.result

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.RunMedalBean

class RunMedalListTypeToken : TypeToken<ArrayList<RunMedalBean>>()
