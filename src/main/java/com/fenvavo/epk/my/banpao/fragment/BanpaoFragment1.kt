/*
 * Shows a paged list of the user's group run records from the server, and opens a record's result
 * screen when a row is tapped. onViewCreated first wires the list, the refresh listeners and the
 * click handler, then fetches page 1. Each response is parsed into FaqiItemBean rows. Page 1
 * replaces the list and later pages append to it, with the shared page counter deciding both this
 * and which refresh indicator to close. Each row also holds its own nested list of participant
 * avatars.
 */
package com.fenvavo.epk.my.banpao.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.FaqiItemBean
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.TimeFormatUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.BuglyLog
import kotlinx.android.synthetic.main.f_fabulous.*
import java.lang.reflect.Type

class BanpaoFragment1 : BaseFragment() {
    /**
     * Current page number, starting at 1. Pull-to-refresh resets it to 1 and load-more increments
     * it before getData reads it.
     */
    var page = 1
    private fun initView() {
        recycleview.layoutManager = LinearLayoutManager(activity)
        recycleview.adapter = adapter
        // A refresh restarts from page 1, so the response replaces the whole list instead of
        // appending.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        mRefreshLayout.setOnLoadmoreListener {
            ++page
            getData()
        }

        // While loading more is disabled, only pull-to-refresh starts requests from the layout, so
        // page normally stays at 1.
        mRefreshLayout.setEnableLoadmore(false)
        oncreat_team.visibility = View.GONE

        // Builds a RecordMini from the tapped row's detail_id (converted to Long) and ks_id, with
        // the other arguments fixed, and passes it to NewRunResultActivity under the "recordMini"
        // key.
        adapter.setOnItemClickListener { _, _, position ->
            val faqiBean = adapter.getItem(position)
            startActivity(
                Intent(
                    requireContext(),
                    NewRunResultActivity::class.java
                ).putExtra(
                    "recordMini",
                    RecordMini(
                        0,
                        faqiBean.detail_id.toLong(),
                        -1,
                        "",
                        faqiBean.ks_id,
                        "0"
                    )
                )
            )
        }

    }


    /**
     * Relies on page still holding the value of the request that just finished. For example, page
     * 2 closes the load-more footer and page 1 closes the refresh header.
     */
    private fun finishRefreshOrLoad() {

        if (page == 1) {
            mRefreshLayout.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }

    fun getData() {
        try {
            ApiManager
                .getInstance().getRunWithMyList(page.toString()).subscribe(object :
                    BaseNetSubscriber<JsonArray>(context) {
                    // The spinner is stopped on any error before false is returned, so the layout
                    // never stays stuck refreshing.
                    override fun isErrorHandled(e: Throwable?): Boolean {
                        finishRefreshOrLoad()
                        return false
                    }

                    override fun handleKsApiException(e: KsApiException?) {
                        // Code "15" only stops the spinner; every other code goes on to the
                        // inherited handling.
                        if (e?.code == "15") {
                            finishRefreshOrLoad()
                        } else {
                            super.handleKsApiException(e)
                        }
                    }

                    override fun onNext(t: JsonArray) {
                        super.onNext(t)
                        // The response can arrive after the view is destroyed. The synthetic view
                        // accessors below would then have nothing to refer to, so the result is
                        // dropped.
                        if (view == null) return
                        finishRefreshOrLoad()
                        // A TypeToken keeps the generic element type, so Gson can build
                        // FaqiItemBean objects rather than untyped maps.
                        val type: Type = object : TypeToken<ArrayList<FaqiItemBean?>?>() {}.type
                        val list = Gson().fromJson<Any>(t.toString(), type) as ArrayList<FaqiItemBean>

                        // The empty placeholder appears only for an empty first page. For example,
                        // page 1 with 0 rows shows rv_null, while page 3 with 0 rows hides it and
                        // appends nothing.
                        if (page == 1 && list.size == 0) {
                            rv_null.visibility = View.VISIBLE
                        } else {
                            rv_null.visibility = View.GONE
                        }
                        if (page == 1) {
                            adapter.setList(list)
                        } else {
                            adapter.addData(list)
                        }
                    }
                })

        } catch (e: Exception) {
            // Exceptions thrown synchronously while building or subscribing the request are logged
            // through BuglyLog instead of propagating.
            BuglyLog.e("TeamPkFragment", "getData", e)
        }

    }

    /**
     * Binds each record row, filling in the background image, start time, distance, duration, pace
     * and a type label derived from run_type.
     */
    var adapter: BaseQuickAdapter<FaqiItemBean, BaseViewHolder> =
        object : BaseQuickAdapter<FaqiItemBean, BaseViewHolder>(R.layout.item_faqi) {
            override fun convert(holder: BaseViewHolder, item: FaqiItemBean) {
                // A null image is passed as an empty string.
                GlideUtils.get()
                    .pkBg(requireContext(), item.image ?: "", holder.getView(R.id.iamgeview))
                var tvType: TextView = holder.getView(R.id.tvType)
                (holder.getView<View>(R.id.tvDistance) as TextView)
                    .typeface = FontUtils.getDINCond(requireContext())

                // setText returns the holder, so the four text fields are chained. Duration and
                // pace are formatted from numeric conversions of the item's fields.
                holder
                    .setText(
                        R.id.tvTime, item.starttime
                    )
                    .setText(R.id.tvDistance, (item.distance))
                    .setText(cn.jzvd.R.id.time, TimeFormatUtils.transfom1
                        (item.time.toLong()))
                    .setText(R.id.average_pace,
                        FormatUtils.paceFormatByTime(item.pace.toDouble())
                    )

                // Unknown run type codes clear the label
                when (item.run_type) {
                    "1", "9", "401", "501", "601", "701", "801", "901", "903", "1001", "1101" -> {
                        tvType.setText("户外跑")
                    }
                    "2", "3", "6", "1102" -> {
                        tvType.setText("室内跑")
                    }
                    "4", "1103" -> {
                        tvType.setText("健走")
                    }
                    "5", "910", "1104" -> {
                        tvType.setText("骑行")
                    }
                    "7", "11", "403", "503", "803", "906", "908", "1105" -> {
                        tvType.setText("越野跑")
                    }
                    "8" -> {
                        tvType.setText("跳绳")
                    }
                    "10", "402", "502", "602", "702", "802", "902", "904", "1002" -> {
                        // This group sets the same label as the "2", "3", "6", "1102" branch. The
                        // next two groups likewise repeat the walking and cycling labels, so
                        // moving a code between branches with the same label changes nothing on
                        // screen.
                        tvType.setText("室内跑")
                    }
                    "12", "404", "504", "603", "804", "907", "909", "1004" -> {
                        tvType.setText("健走")
                    }
                    "13", "405", "505", "604", "805", "905", "1005" -> {
                        tvType.setText("骑行")
                    }
                    else -> {
                        tvType.setText("")
                    }
                }

                // A new inner adapter is created on every bind, showing one circular avatar for
                // each entry in the item's user_list.
                holder.getView<RecyclerView>(R.id.recycleview_first).adapter =
                    object : BaseQuickAdapter<FaqiItemBean.UserListBean, BaseViewHolder>(
                        R.layout.item_faqitemt_pic,
                        item.user_list
                    ) {
                        override fun convert(
                            holder: BaseViewHolder,
                            item: FaqiItemBean.UserListBean
                        ) {
                            GlideUtils.get().circleAvatar(
                                requireContext(),
                                item.avatar,
                                holder.getView(R.id.iv_avatar)
                            )
                        }
                    }


            }
        }

    /**
     * initView must run before getData, so the adapter and the refresh layout are attached before
     * the first response tries to fill them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        getData()
    }

    override fun getLayoutId(): Int {
        return R.layout.f_fabulous
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
