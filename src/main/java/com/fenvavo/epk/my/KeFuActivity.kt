/*
 * Shows a web page through BaseReportWebActivity and only adds a screen title, read from web.title
 * after super.onCreate runs.
 */
package com.fenvavo.epk.my

import android.os.Bundle
import com.fenvavo.epk.pkact.BaseReportWebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.alibaba.android.arouter.facade.annotation.Route

@SensorsDataFragmentTitle(title = "客服")
@Route(path = "/my/KeFuActivity")
class KeFuActivity: BaseReportWebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var title: String = web.title
        setTitle(title)

    }
}
