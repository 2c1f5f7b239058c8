/*
 * Wraps one fastjson JSONObject in a read-only property and adds no behavior.
 */
package com.fenvavo.epk.utils

import com.alibaba.fastjson.JSONObject

class JsonHolder(val jsonObject: JSONObject){

}
