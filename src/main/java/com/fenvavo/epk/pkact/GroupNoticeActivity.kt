/*
 * Lists a team's notices. The Team comes from the "team" intent extra, and its id is used both to
 * load the list and to pass to the add and detail screens. Each onResume clears the adapter and
 * fetches the list again, so a notice posted in GroupNoticeAddActivity shows up on return. The
 * same response decides whether the add button is shown, using the is_admin flag.
 */
package com.fenvavo.epk.pkact

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvavo.epk.R
import com.fenvavo.epk.action.GroupNoticeAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.GroupNoticeListBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.luck.picture.lib.decoration.RecycleViewDivider

class GroupNoticeActivity : BaseActivity() {

    private lateinit var adapter: GroupNoticeAdapter
    private var teamId: String? = null
    private lateinit var team: Team

    override fun getContentView(): Int = R.layout.activity_group_notice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "跑团公告"

        // The cast throws if the "team" extra is missing or not a Team.
        team = intent.getSerializableExtra("team") as Team
        teamId = team.teamid

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = GroupNoticeAdapter(this)
        //设置分割线
        findViewById<RecyclerView>(R.id.recycle_groupNotice).addItemDecoration(RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 2, resources.getColor(R.color.transparent)))
        findViewById<RecyclerView>(R.id.recycle_groupNotice).layoutManager = layoutManager

        //加载
        findViewById<RecyclerView>(R.id.recycle_groupNotice).adapter = adapter


        findViewById<ImageView>(R.id.iv_groupNotice_add).setOnClickListener {
            val intent = Intent(this, GroupNoticeAddActivity::class.java)
            intent.putExtra("team_id", teamId)
            startActivity(intent)
        }

        // position indexes adapter.data, so the list must not change between the tap and this
        // lookup.
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, GroupNoticeDetailActivity::class.java)
            intent.putExtra("team_id", teamId)
            intent.putExtra("notice_id", adapter.data[position].id)
            startActivity(intent)
        }
    }

    /**
     * Receives teamId from onResume; the id is sent to getTeamNoticeList.
     */
    private fun loadNotices(notice_id: String) {
        ApiManager.getInstance().getTeamNoticeList(notice_id)
                .subscribe(object : ProgressNetSubscriber<GroupNoticeListBean>(this) {
                    override fun onNext(value: GroupNoticeListBean) {
                        super.onNext(value)
                        if (value.is_admin) {
                            findViewById<ImageView>(R.id.iv_groupNotice_add).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_groupNotice_add).visibility = View.GONE
                        }
                        // addData appends rather than replaces, so the clear in onResume is what
                        // prevents duplicates: with three notices, a second resume without it
                        // would show six.
                        adapter.addData(value.list)
                    }

                    override fun isErrorHandled(t: Throwable?): Boolean {
                        return super.isErrorHandled(t)
                    }

                    override fun handleKsApiException(ksEx: KsApiException?) {
                        super.handleKsApiException(ksEx)
                        if (ksEx!!.code == "15") {
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Only clears a non-empty list, so the first resume after onCreate goes straight to
        // loading.
        if (adapter.data != null && adapter.data.isNotEmpty()) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        // Throws if team.teamid was null.
        loadNotices(teamId!!)
    }
}
