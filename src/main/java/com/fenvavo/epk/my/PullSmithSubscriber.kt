/*
 * Picks at most one follow-up from RecordActivity: a midong request, a normezo request, or, if
 * neither token is set, a local reload of the records for activity.year. Unlike the other steps,
 * it reads neither the yizhun nor the smith flag, so only the two token-based platforms can come
 * next. An API error with code 15 leads to the same choice as a success, and any other error goes
 * to the base handler. For example, a midong token of "" and a normezo token of "t" lead to
 * getHuMiSports(normezo_time).
 */
package com.fenvavo.epk.my

import android.app.Activity
import com.fenvavo.epk.R
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.AppLogger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find
import org.jetbrains.anko.uiThread

/**
 * 完成后继续拉取下一个已绑定平台的数据，都没有时刷新记录
 */
class PullSmithSubscriber (val activity: RecordActivity, context: Activity) : BaseNetSubscriber<Any>(context){

    override fun handleKsApiException(apiException: KsApiException) {
        if (apiException.code == "15") {
            //处理特殊的code
            if (activity.midong_access_token != ""){
                activity.getmiDongSports(activity.midong_time)
            }else if (activity.normezo_access_token != ""){
                activity.getHuMiSports(activity.normezo_time)
            }else{
                // The reload runs on a worker thread, and only setupRecyclerView is posted back to
                // the UI thread.
                doAsync {
                    activity.loadRecords(activity.year)
                    uiThread {
                        activity.setupRecyclerView()
                    }
                }
                // This runs before the background reload has finished.
                activity.find<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            }

        } else {
            super.handleKsApiException(apiException)

        }

    }

    override fun onNext(o: Any) {
        super.onNext(o)
            // An empty token means that platform is not bound; midong is tried before normezo.
            if (!activity.midong_access_token.equals("")){
                activity.getmiDongSports(activity.midong_time)
                AppLogger.e("开始访问米动")
            }else if (!activity.normezo_access_token.equals("")){
                AppLogger.e("开始访问华米")
                activity.getHuMiSports(activity.normezo_time)
            }else{
                doAsync {
                    activity.loadRecords(activity.year)
                    uiThread {
                        activity.setupRecyclerView()
                    }
                }
                activity.find<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            }



    }

}
