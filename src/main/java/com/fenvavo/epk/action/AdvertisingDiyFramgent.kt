/*
 * Shows a pull-to-refresh list of match banners and opens a web page for the tapped match. getData
 * posts "match.getCustomizationMatch" with the current team_id and stops the refresh indicator on
 * every reply. On code "0" it refills the shared items list in place. The Adapter holds that same
 * list, so notifyDataSetChanged is enough to redraw it. initView must run after the view exists,
 * so it is called from onViewCreated, and RefreshData switches the team and reloads.
 */
package com.fenvavo.epk.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.RefreshFragment
import com.fenvavo.epk.bean.RecomentInfoBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.CryptoUtils
import com.fenvavo.epk.utils.GlideUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.jvm.internal.Ref
import java.net.URLEncoder

class AdvertisingDiyFramgent : RefreshFragment() {
    var page = 1
    /**
     * This one instance is also handed to the Adapter, so it must be refilled in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    var items = ArrayList<RecomentInfoBean.InfoBean>()
    /**
     * Sent as team_id in every request; it stays "-1" until RefreshData supplies a team.
     */
    var team_id = "-1"

    /**
     * Uses requireView, so it is only valid once onViewCreated has run.
     */
    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_team_action).apply {
            layoutManager = LinearLayoutManager(getActivity())
            adapter = Adapter(getActivity() as Context, items)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).apply {
            setEnableRefresh(true)
            // A pull resets page and fetches the whole list again.
            setOnRefreshListener {
                page = 1
                getData()
            }
            // Load-more is off because each reply replaces the entire list.
            setEnableLoadmore(false)
        }
        getData()
    }

    /**
     * Stores the new team before fetching, so getData sends the new id.
     */
    override fun RefreshData(team_id: String) {
        this.team_id = team_id
        page = 1
        getData()
    }

    fun getData() {
        // The request object from getJsonObj gets team_id added before it is sent.
        ApiManager.getJsonObj("match.getCustomizationMatch").apply {
            put("team_id", team_id)
        }.let {
            // The subscription is kept in mSubscriptions, which the base class holds.
            mSubscriptions.add(ApiManager.getInstance().getNoData(it).subscribe(object : ProgressNetSubscriber<JSONObject>(
                requireContext()
            ) {
                // Both indicators are finished so a failed request does not leave the spinner
                // running.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action)
                        .finishLoadmore()
                }

                override fun onNext(data: JSONObject?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action)
                        .finishLoadmore()
                    // Only code "0" replaces the list. Other codes and parse exceptions are
                    // swallowed and leave the current items on screen.
                    try {
                        val mBean =
                            GsonUtils.fromJson(data.toString(), RecomentInfoBean::class.java)
                        if (mBean.code == "0") {
                            // Clearing first makes each reply a full replacement rather than an
                            // append.
                            items.clear()
                            items.addAll(mBean.info)
                            requireView().findViewById<RecyclerView>(R.id.rv_team_action).adapter?.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                    }
                }
            }))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun getLayoutId(): Int {
        return R.layout.adver_diy_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An inner class so the binding code can reach the fragment's activity and startActivity.
     */
    inner class Adapter(
        private val context: Context,
        private val items: ArrayList<RecomentInfoBean.InfoBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AdvertisingViewHolder).apply {
                // The bound item is held in a Ref so the click listener below reads it.
                val item = Ref.ObjectRef<RecomentInfoBean.InfoBean>()
                item.element = items[position]
                GlideUtils.get().pkBg(
                    activity!!,
                    item.element.match_banner,
                    teamAvatar
                )
                // Status "1" to "4" each set a label and hide iv_bg. Any other value leaves both
                // as the last item bound to this recycled holder set them.
                when (item.element.match_status) {
                    "1" -> {
                        tv_tapy.text = "已结束"
                        iv_bg.visibility = View.GONE
                    }
                    "2" -> {
                        tv_tapy.text = "正在进行中"
                        iv_bg.visibility = View.GONE
                    }
                    "3" -> {
                        tv_tapy.text = "即将开赛"
                        iv_bg.visibility = View.GONE
                    }
                    "4" -> {
                        tv_tapy.text = "正在报名中"
                        iv_bg.visibility = View.GONE
                    }
                }

                holder.itemView.setOnClickListener {
                    val mWeb = Web()
                    mWeb.title = ""
                    // The account token is passed through CryptoUtils.hmacSha, and the result is
                    // sent as the token parameter.
                    val sn =
                        CryptoUtils.hmacSha(getActivity(), EpkApp.get().authAccount!!.token)
                    // This picks the separator for the extra parameters. For example, "a/b?c=1"
                    // gets "&isApp=…", while "a/b" gets "?isApp=…", so the query string stays well
                    // formed.
                    if (item.element.path_url.contains("?")) {
                        mWeb.url = item.element.path_url +
                                "&isApp=" + EpkApp.get().authAccount!!.ksid +
                                "&token=" + sn +
                                "&nickname=" + URLEncoder.encode(EpkApp.get().userInfo.nickname.toString(), "UTF-8") + "&version=2"
                    } else {
                        mWeb.url = item.element.path_url +
                                "?isApp=" + EpkApp.get().authAccount!!.ksid +
                                "&token=" + sn +
                                "&nickname=" + URLEncoder.encode(EpkApp.get().userInfo.nickname.toString(), "UTF-8") + "&version=2"
                    }
                    // The Web object is serialized with fastjson into the "str" extra.
                    startActivity(
                        Intent(
                            getActivity(),
                            ThousandGroupWebViewActivity::class.java
                        ).putExtra("str", JSON.toJSONString(mWeb)))
                }

            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return AdvertisingViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_advertising, parent, false)
            )
        }

    }

    /**
     * Looks up the item views once per holder so binding does not search the layout again.
     */
    private class AdvertisingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var teamAvatar: ImageView
        internal var iv_bg: ImageView
        internal var tv_tapy: TextView
        internal var cardView: View

        init {
            teamAvatar = itemView.findViewById(R.id.teamAvatar)
            iv_bg = itemView.findViewById(R.id.iv_bg)
            tv_tapy = itemView.findViewById(R.id.tv_tapy)
            cardView = itemView.findViewById<CardView>(R.id.cardView)
        }
    }
}
