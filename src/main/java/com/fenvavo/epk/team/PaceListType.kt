/*
 * A subclass that captures List<AddPkPaceBean> so Gson can read the element type at runtime.
 */
package com.fenvavo.epk.team

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.AddPkPaceBean

class PaceListType :TypeToken<List<AddPkPaceBean>>()
