/*
 * Gson type token for reading JSON into a KSUserInfo object.
 */
package com.fenvavo.epk.pk.result

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.KSUserInfo

class KSUserInfoTypeToken : TypeToken<KSUserInfo>()
