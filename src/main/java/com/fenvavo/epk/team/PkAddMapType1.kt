/*
 * A subclass that captures Map<String, Any> so fastjson can read its type arguments at runtime.
 */
package com.fenvavo.epk.team

import com.alibaba.fastjson.TypeReference

class PkAddMapType1 : TypeReference<Map<String, Any>>()
