/*
 * Supplies the generic list type Gson needs to parse RunInfo arrays.
 */
package com.fenvavo.epk.my

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.RunInfo

import java.util.ArrayList

class RunInfoListToken : TypeToken<ArrayList<RunInfo>>()
