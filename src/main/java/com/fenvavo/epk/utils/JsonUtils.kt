package com.fenvavo.epk.utils

import com.alibaba.fastjson.JSON

/**
 * Reading single fields out of JSON text, and JSON to and from objects (fastjson).
 */
object JsonUtils {

    /** The int under key of the JSON object text; 0 when it is missing or the text is no JSON. */
    @JvmStatic
    fun getInt(json: String?, key: String): Int = try {
        JSON.parseObject(json)?.getIntValue(key) ?: 0
    } catch (e: Exception) {
        0
    }

    /** The value under key as text; null when missing or the text is no JSON. */
    @JvmStatic
    fun getString(json: String?, key: String): String? = try {
        JSON.parseObject(json)?.getString(key)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> parse(json: String?, clazz: Class<T>): T? = JSON.parseObject(json, clazz)

    @JvmStatic
    fun toJsonString(obj: Any?): String = JSON.toJSONString(obj)
}
