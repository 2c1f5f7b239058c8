/*
 * Captures ProblemInfo as a Gson TypeToken for deserialization.
 */
package com.fenvavo.epk.action

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.ProblemInfo

class ProblemInfoTypeToken : TypeToken<ProblemInfo>() {
}
