/*
 * Gives Gson the generic ArrayList<BlackInfo> type so fromJson builds a typed list.
 */
package com.fenvavo.epk.show

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.BlackInfo

import java.util.ArrayList

class BlackInfoListTypeToken:TypeToken<ArrayList<BlackInfo>>()
