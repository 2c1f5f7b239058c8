package com.fenvavo.epk.show

import com.fenvavo.epk.bean.OutTeamBean

/**
 * description: 外部跑团首页解析
 */
class OutTeamBeanToken: com.google.gson.reflect.TypeToken<OutTeamBean>() {
}
