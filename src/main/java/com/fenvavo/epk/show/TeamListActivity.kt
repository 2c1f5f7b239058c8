/*
 * Shows a list of teams decoded from the JSON string in the launching intent's "str" extra, one
 * row per team, and returns the user's pick to the caller. onCreate parses the header, hands its
 * team list to the inner Adapter, and logs the set of team nums as a list view. Tapping a row logs
 * the click, stores that team's id under "team_id", sets RESULT_OK with the row position and
 * finishes.
 */
package com.fenvavo.epk.show

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamHeader
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/show/TeamListActivity")
class TeamListActivity : BaseActivity2() {
    /**
     * Replaced in onCreate by the parsed header's team list; the adapter is given that same list
     * object.
     */
    var items: ArrayList<Team> = ArrayList()

    override fun getContentView(): Int
        = R.layout.a_teamlist

    /**
     * 更新状态栏
     */
    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ClickUtils.setOnClickListeners(View.OnClickListener { view -> onBackClick(view) }, findViewById<LinearLayout>(R.id.iv_return))
        val str = intent.getStringExtra("str")
        val header: TeamHeader = JSON.parseObject(str, TeamHeader::class.java)
        items = header.team as ArrayList<Team>
        findViewById<RecyclerView>(R.id.team_recycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.team_recycle).adapter = Adapter(this, items)
        // A set keeps each nums value once, e.g. three teams with nums "a", "a" and "b" log two
        // values.
        val nums = HashSet<String>()
        for (item in items) {
            nums.add(item.nums)
        }
        DeviceAppUtils.recordListFragment("TeamToplistView", "列表查看", nums, "com.fenvavo.epk.show.TeamListActivity", "跑团列表")
    }

    /**
     * 返回
     */
    private fun onBackClick(view: View) {
        AppManager.getAppManager().finishActivity()
    }

    /**
     * Holds the row's name view, looked up once when the row is created rather than on every bind.
     */
    private class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_context: TextView

        init {
            tv_context = itemView.findViewById(R.id.tv_context)
        }
    }

    inner class Adapter(
            private val context: Context, private val items: ArrayList<Team>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_teamlist, parent, false)
            return TeamViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The listener is set again on each bind, so the position and team it captures are always
         * those of the row's current binding.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder1 = holder as TeamViewHolder
            val teams = items[position]
            holder1.tv_context.text = teams.name
            ClickUtils.setOnClickListeners(View.OnClickListener {
                DeviceAppUtils.recordClick(applicationContext,
                    holder.itemView, "TeamToplistSelection", "列表选中")
                // Saved before finishing so the caller can read the chosen id from prefs as well
                // as the "position" extra.
                PrefsToastUtils.set("team_id", teams.teamid)
                setResult(RESULT_OK, Intent().putExtra("position", position))
                // The qualified this is needed because a bare this here would refer to the
                // Adapter, not the activity.
                AppManager.getAppManager().finishActivity(this@TeamListActivity)
            }, holder.itemView)
        }
    }
}
