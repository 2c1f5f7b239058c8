package com.fenvavo.epk.utils

import com.alibaba.fastjson.JSONObject

/**
 * RxBus event carrying a match's grouping step as JSON.
 */
class JsonObjectHolder(val jsonObject: JSONObject)
