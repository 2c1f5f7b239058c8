/*
 * Holds the generic type List<HuMiSportsBean> so that Gson can parse arrays.
 */
package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.HuMiSportsBean

class MiDongSportsListTypeToken: TypeToken<List<HuMiSportsBean>>()
