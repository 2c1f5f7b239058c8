/*
 * Handles the result of a push request and chooses one follow-up. If yizhun is set it calls
 * pullEzonOut; otherwise smith leads to pullSmith, and after that come the midong and normezo
 * tokens. A success and an API error with code 15 follow the same branches. Other errors go to the
 * base class, and no follow-up starts here. Only one next call is made for each result. With
 * yizhun "0", smith "0" and both tokens empty, the records for activity.year are reloaded and the
 * refresh is ended.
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
class PushJiaMingSubscriber(val activity: RecordActivity, context: Activity) : BaseNetSubscriber<Any>(context){

    override fun handleKsApiException(apiException: KsApiException) {
        // Treating code 15 as done keeps one failed step from stopping the pulls that come after
        // it.
        if (apiException.code == "15") {
            //处理特殊的code
            if(activity.yizhun == "1"){
                activity.pullEzonOut()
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
                activity.find<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            }

        } else {
            // Any other error code ends the chain here, and the base class handles it.
            super.handleKsApiException(apiException)

        }

    }

    override fun onNext(o: Any) {
        super.onNext(o)
        AppLogger.e("访问成功----佳明")
        // After this push the order is pullEzonOut, Smith, midong, normezo; only the first bound one
        // is started.
        if(activity.yizhun == "1"){
            activity.pullEzonOut()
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
            // Called right after the reload is queued, so it does not wait for loadRecords to
            // finish.
            activity.find<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        }

    }
}
