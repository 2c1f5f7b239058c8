/*
 * Shows a pull-to-refresh list of time-medal entries fetched from the server, with the newest
 * first. loadTimeMedals runs once from onCreate and again on each refresh. Its subscriber reads a
 * response object whose keys are year-month strings and whose values are string arrays, and makes
 * one TimeMedalBean per key. It then sorts the beans by parsed month and passes the list to the
 * adapter. The refresh layout's spinner is stopped on both success and error.
 */
package com.fenvavo.epk.my.Medal

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.TimeMedalBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.reflect.Type

class TimeMedalActivity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_time_medal
    }

    /**
     * Binds the time and the joined event text for each row, and hides the split divider only on
     * the last row: with three items, positions 0 and 1 show it and position 2 does not.
     */
    var adapter: BaseQuickAdapter<TimeMedalBean, BaseViewHolder> =
        object : BaseQuickAdapter<TimeMedalBean, BaseViewHolder>(R.layout.item_time_medal) {
            override fun convert(holder: BaseViewHolder, item: TimeMedalBean) {
                holder.setText(R.id.tvTime, item.time)
                    .setText(R.id.tvEvent, item.event)
                    .setGone(R.id.split, (holder.layoutPosition == data.size - 1))
            }

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor("#9966CC")
            .init()

        ClickUtils.setOnClickListeners({ v: View -> onBackClick(v) }, findViewById<LinearLayout>(R.id.iv_return))

        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener { refreshLayout ->
            onRefresh(refreshLayout)
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        loadTimeMedals()
    }

    /**
     * refreshLayout is unused, and each pull refetches the whole list and replaces the adapter's
     * data.
     */
    private fun onRefresh(refreshLayout: Any?) {
        loadTimeMedals()
    }

    private fun onBackClick(v: View?) {
        AppManager.getAppManager().finishActivity()
    }

    private fun loadTimeMedals() {
        ApiManager.getInstance().myTimeWall.subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            }

            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // A new list is built for every response, so setList below replaces the old rows
                // rather than adding to them; a null object gives an empty list and clears the
                // screen.
                val list = mutableListOf<TimeMedalBean>()
                if (obj != null) {
                    for (key in obj.keys) {
                        val jsonArray = obj.getJSONArray(key)
                        val s = jsonArray.toJSONString()
                        val type: Type =
                            object : TypeToken<List<String>>() {}.type
                        val objectList: List<String> = GsonUtils.fromJson(s, type)
                        var event = ""
                        // Joins the array with newlines but no trailing one: [a, b, c] becomes
                        // a\nb\nc, a single entry stays as it is, and an empty array gives an
                        // empty event.
                        for ((index, s) in objectList.withIndex()){
                            event += s
                            if (index < objectList.size - 1) {
                                event += "\n"
                            }
                        }

                        val bean = TimeMedalBean()
                        bean.time = key
                        bean.event = event
                        list.add(bean)
                    }
                }
                // Sorts in ascending order by each key parsed with the year-month pattern; lists
                // of zero or one item skip the sort.
                if (list.size > 1) {
                    list.sortWith { o1: TimeMedalBean, o2: TimeMedalBean ->
                        compareValues(
                            TimeUtils.string2Millis(
                                o1.time,
                                "yyyy年MM月"
                            ), TimeUtils.string2Millis(o2.time, "yyyy年MM月")
                        )
                    }
                }
                // Reversing the ascending order puts the latest month first, so a list with an
                // earlier and a later month shows the later one on top.
                list.reverse()
                adapter.setList(list)
            }

        })
    }
}
