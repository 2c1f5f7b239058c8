package com.fenvavo.epk.show

import com.fenvavo.epk.bean.OutTeamBean

/**
 * description:外部跑团首页
 */
class OutTeamBeanNetToken  :com.google.gson.reflect.TypeToken<OutTeamBean>(){
}
