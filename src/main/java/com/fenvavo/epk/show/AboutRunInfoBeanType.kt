/*
 * Gson type token used to deserialize an AboutRunInfoBean from JSON.
 */
package com.fenvavo.epk.show

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.AboutRunInfoBean

class AboutRunInfoBeanType : TypeToken<AboutRunInfoBean>()
