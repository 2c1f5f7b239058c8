/*
 * Shows the members of one gather inside a team and lets an admin open screens to add or remove
 * members. onCreate runs initView, which reads the "team_id" and "gather_id" extras and wires the
 * list and buttons; onResume then clears the adapter and fetches the member list again. Both
 * buttons start GatherManageAddRemoveActivity with the same ids and a "type" extra of 1 or 2. When
 * that screen finishes, onResume runs again, so the list here reloads and shows the change.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvavo.epk.R
import com.fenvavo.epk.action.GatherManageAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.GatherMemberBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.luck.picture.lib.decoration.RecycleViewDivider

class GatherManageActivity : BaseActivity() {

    /**
     * Both ids come only from intent extras, and onResume forces them with !!, so the launching
     * intent must supply "team_id" and "gather_id".
     */
    private var gatherId: String? = null
    private var teamId: String? = null
    /**
     * Created in initView; onResume reads adapter.data, which works only because onCreate always
     * calls initView before the first onResume.
     */
    private lateinit var adapter: GatherManageAdapter

    override fun getContentView(): Int {
        return R.layout.activity_gather_manage
    }

    @SuppressLint("ResourceAsColor")
    private fun initView() {

        findViewById<TextView>(R.id.toolbar_title).text="成员管理"
        findViewById<TextView>(R.id.toolbar_title).setTextColor(resources.getColor(R.color.white))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.color_1)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(com.boredream.bdvideoplayer.R.drawable.ic_back_white)

        teamId = intent.getStringExtra("team_id")
        gatherId = intent.getStringExtra("gather_id")

        val gavLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter = GatherManageAdapter(this)
        findViewById<RecyclerView>(R.id.recycle_gatherManage).addItemDecoration(RecycleViewDivider(
            this, LinearLayoutManager.VERTICAL, 2, resources.getColor(
                R.color.transparent
            )
        ))
        findViewById<RecyclerView>(R.id.recycle_gatherManage).layoutManager = gavLayoutManager
        findViewById<RecyclerView>(R.id.recycle_gatherManage).adapter = adapter
        // Only the position is used: it indexes adapter.data, so it must match the adapter's
        // current list.
        adapter.setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int -> openMemberRunner(baseQuickAdapter,view,i) }

        findViewById<TextView>(R.id.tv_gatherManage_add).setOnClickListener { view: View -> openAddMember(view) }
        findViewById<TextView>(R.id.tv_gatherManage_remove).setOnClickListener { view:View -> openRemoveMember(view) }

    }

    private fun openMemberRunner(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Passes the tapped member's ks_id and a fixed "1" argument to the router path.
        startRouterWithObj("/my/RunnerActivity",adapter.data[i].ks_id,"1")
    }

    /**
     * A "type" of 1 puts the target screen into add mode.
     */
    private fun openAddMember(view: View) {
        var intent = Intent(this, GatherManageAddRemoveActivity::class.java)
        intent.putExtra("team_id", teamId)
        intent.putExtra("gather_id", gatherId)
        intent.putExtra("type", 1)
        startActivity(intent)
    }

    /**
     * A "type" of 2 puts the target screen into remove mode, which it uses for any value other
     * than 1.
     */
    private fun openRemoveMember(view: View) {
        var intent = Intent(this, GatherManageAddRemoveActivity::class.java)
        intent.putExtra("team_id", teamId)
        intent.putExtra("gather_id", gatherId)
        intent.putExtra("type", 2)
        startActivity(intent)
    }

    /**
     * addData appends to what the adapter already holds, so callers must clear the list first, as
     * onResume does, or rows repeat on each resume.
     */
    private fun loadGatherMembers(team_id: String,gather_id: String) {
        ApiManager.getInstance().getGatherMember(team_id,gather_id)
            .subscribe(object : ProgressNetSubscriber<GatherMemberBean>(this) {
                override fun onNext(t: GatherMemberBean) {
                    super.onNext(t)

                    /*
                    * 设置头部
                    * */
                    findViewById<TextView>(R.id.tv_gatherManage_name).text = t.gather_info.name
                    // The header badge shows only the first character of the gather name, for
                    // example "A" for "Alpha".
                    findViewById<TextView>(R.id.tv_gatherManage_header).text = t.gather_info.name.substring(0,1)
                    var dataList = t.member_list
                    // A null or empty member list leaves the adapter unchanged, so it stays empty
                    // after the clear in onResume.
                    if (dataList != null && dataList.isNotEmpty()) {
                        dataList.let { adapter.addData(it) }
                    }

                }

                // Both overrides only delegate to ProgressNetSubscriber and change nothing.
                override fun isErrorHandled(e: Throwable): Boolean {
                    return super.isErrorHandled(e)
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                }
            })
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The clear runs only when there is data, and notifyDataSetChanged is needed because the
        // list is changed directly instead of through the adapter's own methods.
        if (adapter.data.isNotEmpty()){
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        loadGatherMembers(teamId!!, gatherId!!)
    }
}
