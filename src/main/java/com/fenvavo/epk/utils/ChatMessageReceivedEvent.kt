/*
 * Wraps one fastjson JSONObject in a mutable json property.
 */
package com.fenvavo.epk.utils

import com.alibaba.fastjson.JSONObject

class ChatMessageReceivedEvent(json: JSONObject) {
    var json: JSONObject

    init {
        this.json = json
    }
}
