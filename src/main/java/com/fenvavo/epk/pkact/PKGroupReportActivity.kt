package com.fenvavo.epk.pkact

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * A PK group's daily report: the page the group screen hands over (a Web with title and url),
 * under the match title.
 */
@Route(path = "/pkact/PKGroupReportActivity")
class PKGroupReportActivity : BaseReportWebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = web.title
    }
}
