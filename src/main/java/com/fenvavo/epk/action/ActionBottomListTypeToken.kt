/*
 * Supplies Gson with the generic type for parsing an ArrayList of ActionBottomBean.
 */
package com.fenvavo.epk.action

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.ActionBottomBean

class ActionBottomListTypeToken:TypeToken<ArrayList<ActionBottomBean>>() {
}
