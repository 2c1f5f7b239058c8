/*
 * Continues the sync after a request by picking one next step from the state of RecordActivity. It
 * checks yizhun, then smith, then the midong token, then the normezo token. For example, with
 * yizhun "0" and smith "1", pullSmith runs and neither token is looked at. A success and an API
 * error with code 15 share this order. Other errors are left to the base handler and start nothing
 * here. With nothing bound, records for activity.year are reloaded on a worker thread.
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
class PullEzonOutSubscriber(val activity: RecordActivity,context: Activity) : BaseNetSubscriber<Any>(context){

    override fun handleKsApiException(apiException: KsApiException) {
        if (apiException.code == "15") {
            //处理特殊的code
            if(activity.yizhun == "1"){
                activity.pullEzonIn()
            }else if(activity.smith == "1"){
                activity.pullSmith()
            }else if (activity.midong_access_token != ""){
                activity.getmiDongSports(activity.midong_time)
            }else if (activity.normezo_access_token != ""){
                activity.getHuMiSports(activity.normezo_time)
            }else{
                doAsync {
                    activity.loadRecords(activity.year)
                    uiThread {
                        activity.setupRecyclerView()
                    }
                }
                // finishRefresh is called as soon as the background job is queued, not after it
                // ends.
                activity.find<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            }

        } else {
            // No next pull is started in this branch, so any error code other than 15 ends the
            // chain at this step.
            super.handleKsApiException(apiException)

        }

    }

    override fun onNext(o: Any) {
        super.onNext(o)
        AppLogger.e("访问成功----佳明")
        // Next comes the other Ezon pull, then Smith, midong and normezo; each branch starts a
        // single request.
        if(activity.yizhun == "1"){
            activity.pullEzonIn()
        }else if(activity.smith == "1"){
            activity.pullSmith()
        }else if (activity.midong_access_token != ""){
            activity.getmiDongSports(activity.midong_time)
            AppLogger.e("开始访问米动")
        }else if (activity.normezo_access_token != ""){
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
