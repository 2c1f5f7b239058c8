/*
 * Gives Gson the full generic type of the recommended-match response bean for parsing.
 */
package com.fenvavo.epk.show

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.RecommendPkBean

class BeanTypeToken : TypeToken<RecommendPkBean>() {
}
