/*
 * Shows one gather point's member list page by page and lets the user join, quit, manage, rename,
 * relocate or dissolve it, depending on flags the server returns. onCreate runs initView, which
 * reads the intent extras and wires the views, and every onResume calls reloadMembers.
 * reloadMembers clears the list and fetches page 1 through loadGatherDetail, which appends rows
 * and sets the header buttons. Load-more steps pageIndex forward, and a failed load steps it back.
 * Join and quit swap their buttons and reload, dissolve finishes the screen on success, and a
 * picked location comes back under request code 1009 and is sent with editGather.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.GatherDetailAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.MemberGatherDetailBean
import com.fenvavo.epk.bean.RunLatlngBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.RunLocationActivity
import com.luck.picture.lib.decoration.RecycleViewDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import toast.ToastUtils
import org.json.JSONObject

class MemberGatherDetailActivity : BaseActivity() {

    override fun getContentView(): Int
        = R.layout.activity_member_gather_detail

    /**
     * Created in initView, which onCreate runs before the first onResume, so reloadMembers always
     * finds it set.
     */
    private lateinit var memberAdapter: GatherDetailAdapter

    /**
     * The page loaded most recently, counted from 1: reloadMembers resets it, the load-more
     * listener raises it, and a failed load lowers it.
     */
    private var pageIndex = 1 // 页数的初始页

    /**
     * teamId and gatherId come from intent extras in initView and stay null if an extra is absent;
     * later calls unwrap them with !! and throw NullPointerException in that case.
     */
    private var teamId: String? = null

    private var gatherId: String? = null

    /**
     * Starts as the "name" extra and is overwritten by gather_name on every page loaded.
     */
    private var gatherName: String? = null

    private var address: String? = null

    /**
     * lat and lng are lateinit and are assigned only in onActivityResult from a picked place.
     */
    private lateinit var lat: String

    private lateinit var lng: String

    /**
     * The reply is turned back into a string and parsed with org.json, so getString throws
     * JSONException if "code" or "msg" is missing. Only code "0" counts as success, and every
     * outcome toasts msg.
     */
    private fun requestJoin() {
        val api = ApiManager.getInstance().joinGather(teamId, gatherId)
        api.subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(result: JsonObject?) {
                super.onNext(result)
                result?.let {
                    val jsonObject = JSONObject(result.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    if (code == "0") {
                        ToastUtils.show(msg)
                        // After joining, the exit button replaces the join button, and the list is
                        // reloaded from page 1 so it includes the new member.
                        findViewById<LinearLayout>(R.id.ll_gatherHeader2_join).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_gatherHeader2_exit).visibility = View.VISIBLE
                        reloadMembers()
                    } else {
                        ToastUtils.show(msg)
                    }
                }
            }
        })

    }

    /**
     * page and page_size are passed as strings, and the callers send an empty page_size.
     */
    private fun loadGatherDetail(
        teamId: String,
        gatherId: String,
        page: String,
        page_size: String
    ) {
        ApiManager.getInstance().getGatherInfo(teamId, gatherId, page, page_size)
            .subscribe(object : ProgressNetSubscriber<MemberGatherDetailBean>(this) {
                override fun isErrorHandled(e: Throwable): Boolean {
                    // Steps back so the next load-more asks for the same page again, for example a
                    // failed page 3 leaves pageIndex at 2. The index never drops below 1.
                    if (pageIndex > 1) pageIndex--
                    return super.isErrorHandled(e)
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                }

                override fun onNext(detail: MemberGatherDetailBean) {
                    super.onNext(detail)
                    detail.run {
                        // An empty or null list appends nothing, but the header below is still
                        // refreshed from the reply.
                        if (detail.list != null && detail.list.isNotEmpty()) {
                            memberAdapter.addData(detail.list)
                        }
                        gatherName = detail.gather_name
                        // The title joins the name with the member count, for example a
                        // gather_name of "A" and a user_count of 12 gives "A(12人)".
                        findViewById<TextView>(R.id.tv_gatherDetail_name).text =
                            "$gatherName(${detail.user_count}人)"
                        findViewById<SmartRefreshLayout>(R.id.smart_member_gatherDetail)
                            .setEnableLoadmore(detail.is_page) // 是否开启加载更多功能。
                        // is_join decides which one of the exit or join rows is shown, and the
                        // other is hidden.
                        if (detail.is_join) {
                            findViewById<LinearLayout>(R.id.ll_gatherHeader2_exit).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_gatherHeader2_join).visibility =
                                View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_gatherHeader2_exit).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_gatherHeader2_join).visibility =
                                View.VISIBLE
                        }
                        // is_admin shows or hides the admin header row together with the manage
                        // row.
                        if (detail.is_admin) {
                            findViewById<LinearLayout>(R.id.ll_gather_header1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_gatherHeader2_manage).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_gather_header1).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_gatherHeader2_manage).visibility = View.GONE
                        }
                    }

                }

            })
    }

    /**
     * This clears the adapter and resets pageIndex to 1 before the request, so the list then holds
     * the first page again. An empty page_size string is sent as is.
     */
    private fun reloadMembers() {
        pageIndex = 1
        if (memberAdapter.data != null && memberAdapter.data.isNotEmpty()) {
            memberAdapter.data.clear()
            memberAdapter.notifyDataSetChanged()
        }
        // The !! unwraps throw if team_id or gather_id was missing from the intent.
        loadGatherDetail(teamId!!, gatherId!!, pageIndex.toString(), "")

    }

    /**
     * Sends the edited fields in a single call, and both outcomes only toast msg without changing
     * any view.
     */
    private fun updateGatherInfo(
        teamId: String,
        gatherId: String,
        gatherName: String,
        address: String,
        lng: String,
        lat: String
    ) {
        ApiManager.getInstance().editGather(teamId, gatherId, gatherName, address, lng, lat)
            .subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
                override fun onNext(result: JsonObject?) {
                    super.onNext(result)
                    result?.let {
                        val jsonObject = JSONObject(result.toString())
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if (code == "0") {
                            ToastUtils.show(msg)
                        } else {
                            ToastUtils.show(msg)
                        }
                    }

                }
            })
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "聚跑点"
        teamId = intent.getStringExtra("team_id")
        gatherId = intent.getStringExtra("gather_id")
        gatherName = intent.getStringExtra("name")
        address = intent.getStringExtra("address")
        // Pull-to-refresh is off, so this screen gets its data only from reloadMembers and
        // load-more.
        findViewById<SmartRefreshLayout>(R.id.smart_member_gatherDetail)
            .setEnableRefresh(false) // 是否启用下拉刷新功能。
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        memberAdapter = GatherDetailAdapter(this)
        findViewById<RecyclerView>(R.id.recycle_member_gatherDetail).addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL, 2,
                resources.getColor(R.color.transparent)
            )
        )
        findViewById<RecyclerView>(R.id.recycle_member_gatherDetail).layoutManager =
            linearLayoutManager
        findViewById<RecyclerView>(R.id.recycle_member_gatherDetail).adapter = memberAdapter
        // 设置加载更多监听器
        findViewById<SmartRefreshLayout>(R.id.smart_member_gatherDetail).setOnLoadmoreListener {
            // The page is bumped before the request so that it carries the new page number, and
            // the new rows are appended to the current list.
            pageIndex += 1
            loadGatherDetail(teamId!!, gatherId!!, pageIndex.toString(), "")
            // finishLoadmore runs right after the request is started, not when it returns, so the
            // indicator stops before the rows arrive.
            it.finishLoadmore()
        }
        //item点击进入跑步详情
        memberAdapter.setOnItemClickListener { _, _, position ->
            val data = memberAdapter.data[position]
            // Opens the runner screen for the tapped member's ks_id.
            startRouterWithObj("/my/RunnerActivity", data.ks_id, "1")
        }
        findViewById<LinearLayout>(R.id.ll_gatherHeader1_name).setOnClickListener {
            // The rename screen gets the current values, and the reload on the next onResume shows
            // the name the server then returns.
            val intent = Intent(this, GatherRenameActivity::class.java)
            intent.putExtra("team_id", teamId)
            intent.putExtra("gather_id", gatherId)
            intent.putExtra("name", gatherName)
            intent.putExtra("address", address)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_gatherHeader1_location).setOnClickListener {
            // Request code 1009 is the one onActivityResult checks before it reads the picked
            // place.
            startActivityForResult(
                Intent(this, RunLocationActivity::class.java),
                1009
            )
        }
        // The dialog can't be dismissed by tapping outside it. Cancel does nothing, and only
        // confirm sends the dissolve request.
        findViewById<LinearLayout>(R.id.ll_gatherHeader1_dissolve).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("确认解散聚跑点，解散聚跑点人员不会提出跑团")
                .setNegativeButton("取消") { dialog, which ->
                }
                .setPositiveButton(
                    "确认"
                ) { dialog, which ->
                    requestDissolve()
                }
                .setCancelable(false)
                .show()
        }
        findViewById<LinearLayout>(R.id.ll_gatherHeader2_manage).setOnClickListener {
            val intent = Intent(this, GatherManageActivity::class.java)
            intent.putExtra("team_id", teamId)
            intent.putExtra("gather_id", gatherId)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_gatherHeader2_join).setOnClickListener {
            requestJoin()
        }
        findViewById<LinearLayout>(R.id.ll_gatherHeader2_exit).setOnClickListener {
            requestQuit()

        }
    }

    /**
     * On code "0" the activity finishes, because the gather point no longer exists. Any other code
     * only toasts msg.
     */
    private fun requestDissolve() {
        val api = ApiManager.getInstance().dissolveGather(teamId, gatherId)
        api.subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(result: JsonObject?) {
                super.onNext(result)
                result?.let {
                    val jsonObject = JSONObject(result.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    if (code == "0") {
                        ToastUtils.show(msg)
                        finish()
                    } else {
                        ToastUtils.show(msg)
                    }
                }
            }
        })
    }
    /**
     * Works like requestJoin with the buttons reversed: success shows join, hides exit and reloads
     * the member list.
     */
    private fun requestQuit() {
        val api = ApiManager.getInstance().quitGather(teamId, gatherId)
        api.subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
            override fun onNext(result: JsonObject?) {
                super.onNext(result)
                result?.let {
                    val jsonObject = JSONObject(result.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    if (code == "0") {
                        ToastUtils.show(msg)
                        findViewById<LinearLayout>(R.id.ll_gatherHeader2_join).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_gatherHeader2_exit).visibility = View.GONE
                        reloadMembers()
                    } else {
                        ToastUtils.show(msg)
                    }
                }
            }
        })
    }
    /**
     * Only handles request code 1009 with RESULT_OK, and any other result is ignored.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1009) {
            if (data != null) {
                val bundle: Bundle? = data.extras
                val placeJson = bundle?.getString("place")
                // The "place" extra has to hold JSON that parses to a RunLatlngBean, because the
                // result is force-unwrapped.
                val placeBean = JSON.parseObject(placeJson, RunLatlngBean::class.java)!!
                address = placeBean.place
                // lat and lng must be present in the picked place, and they are stored as strings
                // for editGather.
                lat = placeBean.lat!!.toString()
                lng = placeBean.lng!!.toString()

            }
            // This runs even when data is null, and then it sends the address, lat and lng that a
            // previous pick stored.
            updateGatherInfo(teamId!!, gatherId!!, gatherName!!, address!!, lng, lat)

        }
    }

    /**
     * initView has to run here, before onResume calls reloadMembers and uses the adapter and the
     * extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first one and a return from the rename or manage
        // screens, so the list and buttons follow the server's current state.
        reloadMembers()
    }
}
