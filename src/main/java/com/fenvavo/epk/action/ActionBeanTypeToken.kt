/*
 * Supplies Gson with the generic type for parsing a single ActionBean.
 */
package com.fenvavo.epk.action

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.ActionBean

class ActionBeanTypeToken:TypeToken<ActionBean>() {
}
