/*
 * Gives Gson the full generic type of a list of RecommendAboutRunBean.
 */
package com.fenvavo.epk.show

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.RecommendAboutRunBean

import java.util.ArrayList

class ItemListTypeToken : TypeToken<ArrayList<RecommendAboutRunBean>>() {

}
