/*
 * Gson type token for ArrayList<ShieldBean> that keeps the element type despite erasure.
 */
package com.fenvavo.epk.setting

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.ShieldBean

internal class ShieldListType : TypeToken<ArrayList<ShieldBean>>()
