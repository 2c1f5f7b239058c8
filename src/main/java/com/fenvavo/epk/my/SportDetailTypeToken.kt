/*
 * Holds the HuMiSportsDetail type for Gson to parse detail JSON.
 */
package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.HuMiSportsDetail

class SportDetailTypeToken: TypeToken<HuMiSportsDetail>()
