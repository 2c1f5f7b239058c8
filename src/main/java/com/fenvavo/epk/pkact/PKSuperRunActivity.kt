/*
 * Shows a group's super-run records: a header with the total score and an optional limit, followed
 * by one row per member entry. onCreate reads the group id from the launching intent, builds the
 * RecyclerView and pull-to-refresh in initView, then requests "team.getSuperScore" in initData.
 * The response refills the items list and the adapter's headerData, then notifyDataSetChanged
 * redraws every row. initView must run before initData, because the response handler uses the
 * lateinit adapter. Pull-to-refresh repeats the same request, and an empty result swaps the
 * refresh layout for a tip view.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.adapter.HeaderAndFooterAdapter
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/pkact/PKSuperRunActivity")
class PKSuperRunActivity : BaseActivity() {

    /**
     * Created in initView; reading it before that throws UninitializedPropertyAccessException,
     * which is why onCreate calls initView before initData.
     */
    lateinit var adapter: Adapter
    private lateinit var groupId: String
    /**
     * Handed to the adapter in initView and then rewritten in place by each response rather than
     * reassigned.
     */
    var items: ArrayList<KSUserInfo> = ArrayList()


    private fun initData() {
        val jsonObj = ApiManager.getJsonObj("team.getSuperScore")
        jsonObj.put("groupid", groupId)
        ApiManager.getInstance().getInfoJson(jsonObj)
                .subscribe(object : BaseNetSubscriber<JSONObject>(context) {
                    // Stops the refresh animation on failure as well, so a failed pull does not
                    // leave the spinner running, then returns false.
                    override fun isErrorHandled(e: Throwable?): Boolean {
                        stopRefresh()
                        return false
                    }

                    override fun onNext(t: JSONObject) {
                        super.onNext(t)
                        stopRefresh()
                        // Cleared before parsing so that a refresh replaces the rows instead of
                        // appending to them; if "list" is missing or empty, items stays empty and
                        // the tip is shown.
                        items.clear()
                        // items
                        if (t.getString("list") != null) {
                            val data = t.getString("list")
                            if (data.isNotEmpty()) {
                                items.addAll(JSON.parseArray(t.getString("list"), KSUserInfo::class.java))
                            }
                        }
                        // header
                        if (t.getString("super_limit") != null) {
                            val data = t.getString("super_limit")
                            if (data.isNotEmpty()) {
                                adapter.headerData.put("super_limit", t.getString("super_limit")) //上限
                            }
                        }
                        if (t.getString("super_score") != null) {
                            val data = t.getString("super_score")
                            if (data.isNotEmpty()) {
                                adapter.headerData.put("super_score", t.getString("super_score")) //分数
                            }
                        }
                        // With no rows, the whole refresh layout is hidden and only the tip
                        // remains visible.
                        if (items.size == 0) {
                            findViewById<TextView>(R.id.noSuperRunTip).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.noSuperRunTip).visibility = View.GONE
                        }
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    private fun initView() {
        setTitle("超跑分")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = Adapter(this, items)
        adapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_pk_super_run_header, null))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The request carries no paging parameter, so all rows arrive in one response and
        // load-more is turned off.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { reloadData() }
    }

    private fun reloadData() {
        initData()
    }

    private fun stopRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent, toString on the null result yields the text "null". Either way,
        // groupId is set before initData reads it.
        groupId = intent.extras?.getString("str").toString()
        initView()
        initData()
    }

    /**
     * The layout must provide recyclerView, refreshLayout and noSuperRunTip, which this activity
     * looks up by id.
     */
    override fun getContentView(): Int = R.layout.a_pk_super_run


    class Adapter(context: Context, list: ArrayList<KSUserInfo>) : HeaderAndFooterAdapter<KSUserInfo>(context, list) {

        /**
         * Holds the super_limit and super_score strings that the activity's response handler fills
         * in and that are read when the header row binds.
         */
        var headerData: JSONObject = JSONObject()

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (isHeaderView(position)) {
                val headerViewHolder: HeaderViewHolder = holder as HeaderViewHolder
                // Without super_limit, the view keeps whatever text it already had, while the
                // score instead falls back to "0".
                if (headerData.containsKey("super_limit")) {
                    headerViewHolder.maxLimit.text = context.getString(R.string.super_run_max_limit, headerData.getString("super_limit"))
                }
                headerViewHolder.totalScore.text = if (headerData.containsKey("super_score")) headerData.getString("super_score") else "0"
            } else if (!isHeaderView(position) && !isFooterView(position)) {
                val viewHolder: ItemViewHolder = holder as ItemViewHolder
                // The header occupies adapter position 0, so when a header is present the data
                // index is the position minus one.
                val pos = if (haveHeaderView()) position - 1 else position
                val user = list[pos]
                //圆角
                if (haveHeaderView()) {
                    if (position == 1) {
                        viewHolder.root.setBackgroundResource(R.drawable.round_white_radius9_top)
                    } else if (position == list.size) {
                        viewHolder.root.setBackgroundResource(R.drawable.round_white_radius9_bottom)
                    } else {
                        viewHolder.root.setBackgroundResource(R.drawable.shape_white)
                    }
                } else {
                    if (position == 0) {
                        viewHolder.root.setBackgroundResource(R.drawable.round_white_radius9_top)
                    } else if (position == list.size - 1) {
                        viewHolder.root.setBackgroundResource(R.drawable.round_white_radius9_bottom)
                    } else {
                        viewHolder.root.setBackgroundResource(R.drawable.shape_white)
                    }
                }
                // A single row is both first and last, so this replaces the top-only background
                // with one rounded on all corners.
                if (list.size == 1) {
                    viewHolder.root.setBackgroundResource(R.drawable.round_white_radius9)
                }
                viewHolder.name.text = user.nickname
                viewHolder.dis.text = context.getString(R.string.km_unit, user.distance)
                viewHolder.score.text = context.getString(R.string.unit_per, user.score)
                viewHolder.time.text = EncryptUtils.getInstance().getDayFormat(user.add_time)
                GlideUtils.get().avatar(context, user.avatar, viewHolder.avatar)
                // Gender is compared with the localized male string; any other value, including
                // null, shows the female icon.
                viewHolder.gender.setBackgroundResource(if (user.gender == context.getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
                // Each badge is shown only for the exact string "1" and hidden otherwise, which
                // also resets recycled rows.
                viewHolder.signLeader.visibility = if (user.leaderSign == "1") View.VISIBLE else View.GONE
                viewHolder.signNewer.visibility = if (user.newSign == "1") View.VISIBLE else View.GONE
                viewHolder.signSuperRun.visibility = if (user.superSign == "1") View.VISIBLE else View.GONE

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            // Every view type other than TYPE_HEADER gets the member row layout.
            viewHolder = if (viewType == TYPE_HEADER) {
                HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pk_super_run_header, parent, false))
            } else {
                ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pk_super_run, parent, false))
            }
            return viewHolder
        }
    }

    // -------------------------------------------- view holder

    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each child view is looked up once when the holder is created and then reused on every
         * bind.
         */
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var dis: TextView = itemView.findViewById(R.id.dis)
        internal var score: TextView = itemView.findViewById(R.id.score)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        internal var gender: ImageView = itemView.findViewById(R.id.gender)
        internal var root: ConstraintLayout = itemView.findViewById(R.id.root)
        internal var signLeader : TextView = itemView.findViewById(R.id.sign_leader)
        internal var signNewer : TextView = itemView.findViewById(R.id.sign_newer)
        internal var signSuperRun : TextView = itemView.findViewById(R.id.sign_super_run)
        internal var time : TextView = itemView.findViewById(R.id.time)
    }

    /**
     * Holds the header's score and limit text views, which onBindViewHolder fills from headerData.
     */
    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var totalScore: TextView = itemView.findViewById(R.id.totalScore)
        internal var maxLimit: TextView = itemView.findViewById(R.id.maxLimit)
    }

}
