/*
 * Reacts to the result of one sync request by starting at most one next request, so the requests
 * run one after another. A success and an API error with code 15 both walk the same flags on
 * RecordActivity: smith, then the midong token, then the normezo token. The first one that is set
 * picks the next call, and yizhun is never read here. If none is set, the records for
 * activity.year are reloaded and the refresh is ended. Any other API error goes to the base
 * handler, and this override starts nothing after it.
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
class PullEzonInSubscriber(val activity: RecordActivity, context: Activity) : BaseNetSubscriber<Any>(context){

    override fun handleKsApiException(apiException: KsApiException) {
        // Code 15 is handled like a success, so the chain goes on instead of stopping at the
        // error.
        if (apiException.code == "15") {
            //处理特殊的code
            if(activity.smith == "1"){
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
                // This runs on the calling thread right after doAsync is queued, so the refresh
                // indicator stops before loadRecords returns.
                activity.find<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            }

        } else {
            super.handleKsApiException(apiException)
        }

    }

    override fun onNext(o: Any) {
        super.onNext(o)
        // Only the first platform still bound is started, in the order Smith, midong, normezo.
        if(activity.smith == "1"){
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
