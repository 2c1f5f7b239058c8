/*
 * Shows a list of runs joined with the user, under a header of summed totals. The runs come from
 * the "runWith.getRunWithJoinList" request, which is sent when the view is created and again on
 * each pull-to-refresh. The JSON reply is parsed into CanyuBean: its run_list fills the adapter
 * and its run_sum_data fills the header's text views. The adapter is a field that lives longer
 * than the view, so a header is added in onViewCreated and every header is removed again in
 * onDestroyView.
 */
package com.fenvavo.epk.my.banpao.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.CanyuBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.GlideUtils

import kotlinx.android.synthetic.main.banpao_header.view.*
import kotlinx.android.synthetic.main.fragment_canyu.*

class BanpaoFragment2 : BaseFragment() {
    var adapter: BaseQuickAdapter<CanyuBean.RunListBean, BaseViewHolder> = object :
        BaseQuickAdapter<CanyuBean.RunListBean, BaseViewHolder>(R.layout.item_banpao_runner) {
            // Loads the avatar as a circle, then sets the nickname, the add time and a sentence
            // built from the item's duration, distance and pace, with the pace passed through
            // FormatUtils.
            override fun convert(holder: BaseViewHolder, item: CanyuBean.RunListBean) {
                GlideUtils.get()
                    .circleAvatar(requireContext(), item.avatar, holder.getView(R.id.ivHeader))

                holder.setText(R.id.tv, item.nickname).setText(R.id.tv_name, item.add_time)
                    .setText(
                        R.id.teDetails,
                        "在你的伴跑下，${item.nickname}共计用了${item.date_time}（时间），伴跑了${item.dist}公里，平均配速${
                            FormatUtils.paceFormatByTime(
                                item.avg_pace.toDouble()
                            )
                        }，成功完成伴跑。有你的陪伴，跑道不孤单。"
                    )

            }
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_canyu
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycleview.adapter = adapter
        // Inflated with no parent, so the adapter's header container becomes its parent once it is
        // added.
        headView = LayoutInflater.from(requireContext()).inflate(R.layout.banpao_header, null, false)
        // A new header is added each time the view is created; removeAllHeaderView in
        // onDestroyView keeps them from piling up.
        adapter.addHeaderView(headView)
        getData()
        mRefreshLayout.setOnRefreshListener {
            getData()
        }
    }

    fun getData() {
        val data=ApiManager.getJsonObj("runWith.getRunWithJoinList")
        ApiManager.getInstance().getInfoJson(data)
            .subscribe(object : ProgressNetSubscriber<JSONObject?>(requireContext()) {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // The reply can arrive after the view is destroyed, and then the synthetic
                    // mRefreshLayout can no longer be reached.
                    if (view == null) return
                    mRefreshLayout.finishRefresh(false)
                }

                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    if (view == null) return
                    mRefreshLayout.finishRefresh(true)
                    AppLogger.e("jsonobj==$t")
                    AppLogger.e("jsonobj==${t?.toJSONString()}")
                    // Turns the fastjson object back into a string so that Gson can map it onto
                    // CanyuBean.
                    val resp = GsonUtils.fromJson(t.toString(), CanyuBean::class.java)

                    adapter.setList(resp.run_list)
                    // If there is no summary block, the header keeps whatever text it showed
                    // before.
                    resp.run_sum_data?.let {
                        headView.tv_recordTop_all_distance.text = it.sum_dist
                        headView.tv_recordTop_all_number.text = it.sum_cnt
                        headView.tv_recordTop_all_time.text = it.sum_time
                        headView.tv_recordTop_average_speed.text = it.dist_5KM
                        headView.tv_recordTop_average_mileage.text = it.dist_10KM
                        headView.tv_recordTop_average_pace.text = it.dist_FM
                        headView.tv_recordTop_all_consume.text = it.dist_HM
                    }

                }
            })
    }

    // Assigned in onViewCreated before getData runs, so the callbacks can use it.
    lateinit var headView: View


    override fun onDestroyView() {
        super.onDestroyView()
        adapter.removeAllHeaderView()
    }

}
