/*
 * Shows a team's activities page by page in a pull-to-refresh RecyclerView, and opens either a PK
 * detail screen or a web page when a row is tapped. onViewCreated sets up the adapter and then
 * starts three independent requests: the paged list through getData, the enterprise id through
 * verifyEnterprise and the message banner through loadTeamMessage. The shared page counter decides
 * which page getData asks for and whether finishLoading ends a refresh or a load-more. An empty
 * first page adds a header view and turns off both gestures. RefreshData undoes that by resetting
 * the page, clearing rows and header, and fetching again.
 */
package com.fenvavo.epk.show

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.TextColorHelper
import com.chad.library.adapter.base.module.LoadMoreModule
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.base.RefreshFragment
import com.fenvavo.epk.bean.TeamActionBean
import com.fenvavo.epk.bean.TeanInInfo
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pkact.PKActDetailActivity
import com.fenvavo.epk.utils.GlideUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class TeamActionFragment : RefreshFragment() {


    /**
     * Created in onViewCreated, so getData and RefreshData must not run before the view exists.
     */
    private lateinit var mAdapter: TeamActionAdapter
    /**
     * Inflated once per view creation and reused by showEmptyView as the empty-state header.
     */
    private lateinit var popupView: View
    /**
     * 1-based page number. Load-more raises it before fetching and a failed fetch lowers it again,
     * so after a failure the next load-more asks for the same page again.
     */
    var page = 1
    /**
     * Sent with every list request and appended to the URLs this fragment opens. It is replaced
     * from the arguments in onViewCreated and by RefreshData.
     */
    var team_id = "-1"
    /**
     * Set only by a successful verifyEnterprise response. Until then it stays null when
     * concatenated into URLs.
     */
    private var entId: String? = null


    /**
     * Binds one TeamActionBean per row and implements LoadMoreModule, so getData can turn paging
     * off through loadMoreModule.
     */
    inner class TeamActionAdapter :
        BaseQuickAdapter<TeamActionBean, BaseViewHolder>(R.layout.item_team_action, null),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: TeamActionBean) {
            val ivBg = holder.getView<ImageView>(R.id.iv_content_pic)
            GlideUtils.get().pkBg(requireActivity(), item.match_img, ivBg)
            // Posted so it runs after layout, when the image has a measured width to derive the
            // height from.
            ivBg.post {
                adjustImageHeight(ivBg)
            }

            holder.setText(R.id.tv_item_team_action, item.match_name)
            holder.setText(
                R.id.tv_item_team_action_date,
                "${item.start}-${item.end}"
            )
            holder.setText(R.id.tv_item_team_action_match_type, "${item.match_type}")
            holder.setText(R.id.tv_item_team_action_join_count, "参与人数：${item.user_count}")

            val tvType = holder.getView<TextView>(R.id.tv_item_team_action_type)
            // join_status 1 means signed up, so the label is disabled and tinted. Any other value
            // shows the not-signed-up label, enabled and white.
            if (item.join_status == 1) {
                tvType.text = "已报名"
                tvType.isEnabled = false
                TextColorHelper.setTextColor(tvType, ContextCompat.getColor(context, R.color.rgb_A375D1))
            } else {
                tvType.text = "未报名"
                tvType.isEnabled = true
                TextColorHelper.setTextColor(tvType, ContextCompat.getColor(context, R.color.white))
            }

            val tvStatus = holder.getView<TextView>(R.id.tv_item_team_action_status)
            // Status 1 and 2 disable the label. Statuses 3, 4 and 5 each get their own text, and
            // any other code falls through to the text in the last branch.
            if (item.match_status == 1) {
                tvStatus.text = "已取消"
                tvStatus.isEnabled = false
            } else if (item.match_status == 2) {
                tvStatus.text = "已结束"
                tvStatus.isEnabled = false
            } else {
                tvStatus.isEnabled = true
                when (item.match_status) {
                    3 -> tvStatus.text = "进行中"
                    4 -> tvStatus.text = "即将开赛"
                    5 -> tvStatus.text = "报名中"
                    else -> tvStatus.text = "没有支付"
                }
            }
             holder.itemView.setOnClickListener{
                 // Rows with status 1 ignore taps entirely.
                 if (item.match_status == 1) {
                     return@setOnClickListener
                 }
                 // type 1 goes to the native PK detail screen. Every other type opens
                 // item.path_url in the web view.
                 if(item.type == 1)
                 {
                     DeviceAppUtils.recordClick(getActivity(),requireView().findViewById<FrameLayout>(R.id.fv_root),"TeamPKListTitleClick","PK点击")
                     val intent = Intent(requireContext(), PKActDetailActivity::class.java)
                     intent.data = Uri.parse("epkscheme://com.fenvavo.epk?")
                     intent.setPackage(requireActivity().packageName)
                     // The match id goes under str and the team id under both str1 and str2, plus
                     // the host team's VIP and display fields. These casts require the host
                     // activity to be TeamInActivity.
                     intent.putExtra("str", item.matchid.toString())
                     intent.putExtra("str2", team_id)
                     intent.putExtra("str1", team_id)
                     intent.putExtra("team_vip", (activity as TeamInActivity).team?.team_vip)
                     intent.putExtra("end_show_time", (activity as TeamInActivity).team?.end_show_time)
                     intent.putExtra("user_type", (activity as TeamInActivity).team?.type)
                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                     LogUtils.e("跑团pk str= item.matchid str2=team_id", intent.toUri(Intent.URI_INTENT_SCHEME))

                     startActivity(intent)
                 }
                 else
                 {
                     val web = Web()
                     web.title = ""
                     // The extra parameters are joined with &, so they extend whatever query
                     // path_url already holds.
                     web.url = item.path_url + "&token=" + EpkApp.get().authAccount!!.token + "&ks_id=" + EpkApp.get().authAccount!!.ksid + "&team_id=" + team_id + "&ent_id=" + entId
                     val intent = Intent(
                         requireContext(),
                         ThousandGroupWebViewActivity::class.java
                     )
                     intent.data = Uri.parse("epkscheme://com.fenvavo.epk?")
                     intent.setPackage(requireActivity().packageName)
                     // The Web object travels as a fastjson string under str, the same key
                     // openActivityList uses.
                     intent.putExtra("str", JSON.toJSONString(web))
                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                     // 日志中不输出带 token 的 url
                     LogUtils.e("跑团内活动str= item.matchid str2=team_id", Intent(intent).apply { removeExtra("str") }.toUri(Intent.URI_INTENT_SCHEME))

                     startActivity(intent)
                 }
            }
        }

        // Function to adjust the height of the image to 1/3 of its width
        private fun adjustImageHeight(imageView: ImageView) {
            val layoutParams = imageView.layoutParams
            layoutParams.height = imageView.width / 3
            imageView.layoutParams = layoutParams
        }
    }


    /**
     * Requests the current page for team_id and appends its rows without clearing the adapter. A
     * restart from page 1 therefore needs the list cleared first, as RefreshData does.
     */
    private fun getData() {
        val teamScrollImg = ApiManager.getInstance().getTeamScrollImg(page, team_id)
        teamScrollImg.subscribe(object : BaseNetSubscriber<JSONObject>(context) {
            override fun onNext(t: JSONObject) {
                super.onNext(t)
                finishLoading()
                // The list is parsed once untyped only to test for null or empty, then again below
                // into beans.
                val list: JSONArray? = JSON.parseArray(t.getString("list"))
                if (list == null || list.size == 0) {
                    // An empty later page only stops the load-more spinner and keeps the existing
                    // rows.
                    if (page == 1) {
                        showEmptyView()
                    }
                } else {
                    // is_page false means there are no further pages, so load-more is switched off
                    // while this page is still added.
                    val aBoolean = t.getBoolean("is_page")!!
                    if (!aBoolean) {
                        mAdapter.loadMoreModule.isEnableLoadMore = false
                    }
                    val imageBeans: MutableList<TeamActionBean> = JSON.parseArray(
                        t.getString("list"),
                        TeamActionBean::class.java
                    )
                    mAdapter.addData(imageBeans)
                }
            }

            override fun handleKsApiException(e: KsApiException?) {
                // 错误码 15 按空数据处理
                if (e != null && e.code == "15") {
                    // The error is handled like an empty list and is not passed on to the base
                    // class.
                    finishLoading()
                    if (page == 1) {
                        showEmptyView()
                    }
                } else {
                    super.handleKsApiException(e)
                }
            }

            // Returning true marks the error as handled here. finishLoading runs before the
            // decrement, so a failed page 3 still stops the load-more spinner; page then drops to
            // 2 and the next load-more requests page 3 again.
            override fun isErrorHandled(e: Throwable?): Boolean {
                finishLoading()
                if (page == 1) {
                    showEmptyView()
                }
                if (page > 1) page--
                return true
            }
        })
    }


    /**
     * The spinner to stop depends on page, so this must be called before page changes. The view
     * check covers responses that arrive after the view is destroyed.
     */
    private fun finishLoading() {
        if (view == null) return
        if (page == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).finishLoadmore()
        }
    }

    /**
     * Shows the response's msg in the banner when code is 0 and msg is non-empty, and hides the
     * banner when msg is empty. For any other code the banner is left as it was.
     */
    private fun loadTeamMessage(teamId: String) {
        val observable = ApiManager.getInstance().getTeamMsgRemind(teamId)
        observable.subscribe(object : BaseNetSubscriber<JsonObject?>(activity) {

            override fun onNext(JsonObj: JsonObject?) {
                super.onNext(JsonObj)
                if (JsonObj != null && view != null) {
                    // The Gson tree is serialised back to text and parsed with org.json to read
                    // code and msg as strings.
                    val jsonObject = org.json.JSONObject(JsonObj.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    if (code == "0") {
                        if (!TextUtils.isEmpty(msg)) {
                            requireView().findViewById<TextView>(R.id.tv_team_action_message).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_team_action_message).text = msg
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_team_action_message).visibility = View.GONE
                        }
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_team_action

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = TeamActionAdapter()
        team_id = arguments?.getString("team_id", "-1").toString() // Safe call with default value
        requireView().findViewById<RecyclerView>(R.id.rv_team_action).layoutManager = LinearLayoutManager(getActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_team_action).adapter = mAdapter

        // Inflated with no parent so it can later be added as an adapter header.
        popupView = LayoutInflater.from(activity).inflate(R.layout.include_team_action, null)

        page = 1
        getData()
        verifyEnterprise()
        loadTeamMessage(team_id)

        // The increment happens before getData so the request asks for the next page.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setOnLoadmoreListener {
            page++
            getData()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setOnRefreshListener {
            RefreshData(team_id)
        }
    }

    /**
     * Has an empty body, so calling it changes nothing here.
     */
    fun setIsVip(themeVip: TeanInInfo) {}

    /**
     * Shows the empty-state header and disables both pull gestures, so after this only RefreshData
     * brings the list back. It returns early once the view is gone.
     */
    private fun showEmptyView() {
        if (view == null) return
        mAdapter.addHeaderView(popupView)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setEnableLoadmore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_team_action).setEnableRefresh(false)
        popupView.findViewById<LinearLayout>(R.id.layout_team_action_null).visibility = View.VISIBLE

        popupView.findViewById<LinearLayout>(R.id.layout_team_action_null).setOnClickListener {
            openActivityList(it)
        }
    }

    /**
     * Opens the team activity list web page only when the host's team is known, in_team is not "0"
     * and the team type is 4 or 5. Otherwise the tap does nothing.
     */
    private fun openActivityList(view: View) {
        val team = (activity as TeamInActivity).team
        if (team != null) {
            if (!TextUtils.equals("0", team.in_team)) {
                if (TextUtils.equals("4", team.type) || TextUtils.equals("5", team.type)) {
                    val web = Web()
                    web.title = ""
                    web.url = "https://www.team-app.example/uniapp/#/pages/activityList/index?token=" +
                            EpkApp.get().authAccount!!.token + "&ks_id=" + EpkApp.get().authAccount!!.ksid +
                            "&team_id=" + team_id + "&ent_id=" + entId

                    val intent = Intent(requireContext(), ThousandGroupWebViewActivity::class.java)
                    intent.putExtra("str", JSON.toJSONString(web))
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Every error, whether an API error or any other, is swallowed without UI, so entId simply
     * keeps its previous value.
     */
    private fun verifyEnterprise() {
        val observable = ApiManager.getInstance().verifyEnt(team_id)
        observable.subscribe(object : BaseNetSubscriber<JSONObject>(context) {
            override fun isErrorHandled(e: Throwable?): Boolean {
                return true
            }

            override fun handleKsApiException(e: KsApiException?) {}

            override fun onNext(t: JSONObject) {
                super.onNext(t)
                entId = t.getString("id")
            }


        })
    }

    /**
     * Resets paging and re-enables load-more, then clears the rows and the empty-state header, so
     * the next response starts from a blank list for the given team.
     */
    override fun RefreshData(team_id: String) {
        // 重新加载数据
        page = 1
        this.team_id = team_id

        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.removeAllHeaderView()
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()

        getData()
    }

    companion object {
        /**
         * Stores team_id, which onViewCreated reads back, and in_team in the arguments bundle.
         */
        fun newInstance(team_id: String, in_team: String): TeamActionFragment {
            val fragment = TeamActionFragment()
            val args = Bundle()
            args.putString("team_id", team_id)
            args.putString("in_team", in_team)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
