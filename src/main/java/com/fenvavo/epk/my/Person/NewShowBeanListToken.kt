/*
 * Keeps the List<NewShowBean> type for Gson to parse JSON arrays into.
 */
package com.fenvavo.epk.my.Person

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.NewShowBean

internal class NewShowBeanListToken : TypeToken<List<NewShowBean>>()
