/*
 * Shows a team's member list in pages so the user can pick one member and pass that member on to
 * the marker screen. getData sends the team id, page number and sort order to the server and fills
 * the shared items list. Adapter reads the same list and records the chosen row in selectedIndex.
 * Pull-to-refresh resets to page 1 and load-more moves to the next page. The confirm menu sends
 * the chosen member on, and team must be read from the extras before any request is made.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.listKSUserInfoManager
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.show.MarkerShowActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.GlideUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.a_team_member.*
import toast.ToastUtils

@Route(path = "/team/TeamChooseActivity")
class TeamChooseActivity : BaseActivity() {

    /**
     * One-based page to request next; load-more raises it before calling getData and reload sets
     * it back to 1.
     */
    private var pageNo = 1
    private var sortOrder: String = "1"
    override fun getContentView(): Int {
        return R.layout.a_team_member
    }

    lateinit var team: Team

    /**
     * 按排序规则查询成员列表
     */
    private fun getData() {
        // Saved so the error handler can tell whether a reload changed pageNo while this request
        // was running.
        val requestedPage = pageNo
        val jsonObj = ApiManager.getJsonObj("team.getmemberlist")
        jsonObj.put("page", pageNo.toString())
        jsonObj.put("teamid", team.teamid)
        jsonObj.put("sort", sortOrder)
        ApiManager.getInstance().getInfoJson(jsonObj).subscribe(object : BaseNetSubscriber<JSONObject>(context) {
            override fun isErrorHandled(e: Throwable?): Boolean {
                stopRefreshing()
                // Undoes the load-more step so the next load-more asks for the same page again.
                // For example, if page 3 fails, pageNo goes back to 2. If a reload has already set
                // pageNo to 1, the values differ and nothing changes.
                if (pageNo == requestedPage && requestedPage > 1) pageNo = requestedPage - 1
                return false
            }

            override fun onNext(t: JSONObject) {
                super.onNext(t)
                stopRefreshing()
                // Page 1 replaces the shown list and clears the choice; later pages append to it.
                if (pageNo == 1) {
                    items.clear()
                    selectedIndex = -1
                }
                items.addAll(
                    listKSUserInfoManager(
                        items,
                        JSON.parseArray(t.getString("list"), KSUserInfo::class.java)
                    )
                )
                adapter.notifyDataSetChanged()
            }
        })
    }

    lateinit var adapter: Adapter

    /**
     * Holds the activity's items list itself, cast rather than copied, so changes getData makes
     * show up after notifyDataSetChanged.
     */
    inner class Adapter(private val context: Context, private val items: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = (holder as MemberViewHolder)
            val info = items[position] as KSUserInfo
            viewHolder.sign.text = info.my_slogan
            GlideUtils.get().circleAvatar(context, info.avatar, viewHolder.avatar, info.gender)
            viewHolder.gender.setBackgroundResource(if (info.gender == context.getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            viewHolder.name.text = info.nickname
            viewHolder.type.text = info.type
            // Role "1" shows the first label with the team-head text and role "4" shows the second
            // label with the manager text. Any other role hides both labels, so the nickname type
            // set just above is shown only for role "1", where it is overwritten.
            if (info.role_id.equals("1")) {
                viewHolder.type.visibility = View.VISIBLE
                viewHolder.type1.visibility = View.GONE
                viewHolder.type.text = context.getString(R.string.team_head)
            } else if (info.role_id.equals("4")) {
                viewHolder.type.visibility = View.GONE
                viewHolder.type1.visibility = View.VISIBLE
                viewHolder.type1.text = context.getString(R.string.team_manager)
            } else {
                viewHolder.type.visibility = View.GONE
                viewHolder.type1.visibility = View.GONE
            }
            // Views are reused, so both images must be set on every bind to avoid a stale check
            // mark.
            if (selectedIndex==position){
                viewHolder.iv_select.setImageResource(R.drawable.choose_true)
            }else{
                viewHolder.iv_select.setImageResource(R.drawable.choose_false)
            }
            holder.itemView.setOnClickListener {
                // Uses the position captured at bind time, then rebinds every row so only one row
                // shows as chosen.
                selectedIndex = position
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_choose, parent, false)
            return MemberViewHolder(view)
        }

    }

    private class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var sign: TextView = itemView.findViewById(R.id.sign)
        internal var type: TextView = itemView.findViewById(R.id.type)
        internal var type1: TextView = itemView.findViewById(R.id.type1)
        internal var avatar: ImageView = itemView.findViewById(R.id.avatar)
        internal var gender: ImageView = itemView.findViewById(R.id.gender)
        internal var iv_select: ImageView = itemView.findViewById(R.id.iv_select)
    }


    private fun initView() {
        setTitle("请选择")
        //开始搜索
        findViewById<EditText>(R.id.edit).setOnClickListener {
            // Search is a separate screen that gets the team and a tag; this list is not filtered
            // in place.
            startRouterWithObj("/team/TeamMemberSearchActivity", team, "TeamChoose")
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            reload()
        }
        refreshLayout.setOnLoadmoreListener {
            ++pageNo
            getData()
        }
    }

    /**
     * Decides from pageNo which indicator to stop: page 1 ends the pull-to-refresh, and later
     * pages end the load-more footer.
     */
    private fun stopRefreshing() {
        if (pageNo == 1) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadmore()
        }
    }


    /**
     * 刷新
     */
    private fun reload() {
        pageNo = 1
        getData()
    }

    /**
     * -1 means no member is chosen; a page-1 load resets it to this value.
     */
    private var selectedIndex = -1

    override fun getSingleMenuTitle(): String {
        return "确定"
    }

    override fun singleOptionMenuSelected() {
        // With nothing chosen, the user gets a prompt and the screen stays open.
        if (selectedIndex==-1){
            ToastUtils.show("请选择")
            return
        }

        // Sends the chosen member as a JSON string, with goPath "1" and the team id, to the marker
        // screen.
        startActivity(Intent(this,MarkerShowActivity::class.java)
            .putExtra("str",JSON.toJSONString(items[selectedIndex]))
            .putExtra("goPath","1").putExtra("str1",team.teamid))
        AppManager.getAppManager().finishActivity()
    }

    /**
     * Closes the screen without passing any member on.
     */
    fun getNavigationOnClickListener(viewClicked: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because getData reads team.teamid.
        team = getExtraObj(Team::class.java) as Team
        // The adapter must exist before initView attaches it, because it is lateinit.
        adapter = Adapter(this, items as ArrayList<Any>)
        initView()
        getData()
    }

    val RANK_BY_DEFAULT = "1" //按成员默认排序
    var items: ArrayList<KSUserInfo> = ArrayList()
}
