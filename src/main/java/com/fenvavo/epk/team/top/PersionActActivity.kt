/*
 * Shows one user's match score entries within a team as a paged list. Pull-to-refresh asks for
 * page 1, and load-more asks for page + 1. Both go through getData, which sends
 * "teamList.getTeamMatchUserScoreList", parses the reply into GerenBean and fills
 * PersionActAdapter. page holds the last page that loaded successfully. When the first page fails
 * or comes back empty, the list is hidden and the empty layout is shown.
 */
package com.fenvavo.epk.team.top

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.GerenBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import kotlinx.android.synthetic.main.activity_persion_act.*
import toast.ToastUtils

class PersionActActivity : BaseActivity2() {

    var teamId = ""
    var ks_id = ""
    var page = 1
    /**
     * The adapter implements LoadMoreModule, which is what makes loadMoreModule available in
     * onCreate and getData.
     */
    private val adapter = PersionActAdapter()

    override fun getContentView(): Int {
        return R.layout.activity_persion_act
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teamId = intent.getStringExtra("teamId")!!
        ks_id = intent.getStringExtra("ks_id")!!
        recyclerView.adapter = adapter
        mRefreshaboutLayout.setOnRefreshListener { refreshData() }
        adapter.loadMoreModule.setOnLoadMoreListener { loadMoreData() }
        getData(1)
    }

    private fun refreshData() {
        getData(1)
    }

    private fun loadMoreData() {
        getData(page + 1)
    }

    /**
     * d is the page to request; 1 means replace the whole list, and anything higher appends.
     */
    fun getData(d: Int) {
        val jsonObj = ApiManager.getJsonObj("teamList.getTeamMatchUserScoreList")
        jsonObj["team_id"] = teamId
        jsonObj["page"] = d
        jsonObj["user_id"] = ks_id
        ApiManager.getInstance().getNoData(jsonObj)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mRefreshaboutLayout.finishRefresh(false)
                    if (d == 1) {
                        mRefreshaboutLayout.visibility = View.GONE
                        layoutEmpty.visibility = View.VISIBLE
                        // Clearing the data means a later refresh cannot show stale rows behind
                        // the empty view.
                        adapter.setList(null)
                    } else {
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }

                override fun onNext(result: JSONObject) {
                    super.onNext(result)
                    val bean = GsonUtils.fromJson(result.toString(), GerenBean::class.java)
                    // Both indicators are stopped before the code is checked, so neither spinner
                    // stays stuck whatever the result.
                    adapter.loadMoreModule.loadMoreComplete()
                    mRefreshaboutLayout.finishRefresh(true)
                    if (bean.code == 0) {
                        // page moves forward only on code 0: after page 2 loads, load-more asks
                        // for 3, and if that fails page stays 2, so the next attempt asks for 3
                        // again.
                        page = d
                        if (bean.info.isNullOrEmpty()) {
                            // An empty page ends paging; false keeps the end footer shown instead
                            // of hiding it.
                            adapter.loadMoreModule.loadMoreEnd(false)
                            if (page == 1) {
                                mRefreshaboutLayout.visibility = View.GONE
                                layoutEmpty.visibility = View.VISIBLE
                                adapter.setList(null)
                            }
                        } else {
                            // Restores the list in case an earlier empty result had hidden it.
                            mRefreshaboutLayout.visibility = View.VISIBLE
                            layoutEmpty.visibility = View.GONE
                            if (page == 1) {
                                adapter.setList(bean.info)
                            } else {
                                adapter.addData(bean.info)
                            }
                        }
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                        // Only a failed first page clears the list; rows already loaded stay when
                        // a later page returns an error code.
                        if (d == 1) {
                            mRefreshaboutLayout.visibility = View.GONE
                            layoutEmpty.visibility = View.VISIBLE
                            adapter.setList(null)
                        }
                        // code 15: no more pages
                        if (bean.code == 15) {
                            adapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            // Any other non-zero code shows the server's message as a toast.
                            ToastUtils.show(bean.msg)
                        }
                    }
                }
            })
    }

}
