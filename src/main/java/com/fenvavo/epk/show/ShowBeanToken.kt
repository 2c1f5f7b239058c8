package com.fenvavo.epk.show

import com.fenvavo.epk.bean.ShowBean

/**
 * description: 外接跑团展示内容
 */
class ShowBeanToken :com.google.gson.reflect.TypeToken<ShowBean>(){
}
