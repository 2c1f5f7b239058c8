/*
 * Serves both adding and removing members of a gather, chosen by the "type" extra. Type 1 lists
 * team members who are not in the gather, with paging, pull-to-refresh, load-more and a search
 * box. Any other value lists the current gather members once, with no paging. Each checkbox change
 * is written into its item's isChoice flag. The toolbar confirm button collects the ks_ids of
 * checked items and calls the add or remove API, and it closes the screen when the server returns
 * code "0".
 */
package com.fenvavo.epk.team

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.GatherAddRemoveAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.GatherMemberBean
import com.fenvavo.epk.bean.GatherMemberItemBean
import com.fenvavo.epk.bean.PageAddMember
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.luck.picture.lib.decoration.RecycleViewDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import toast.ToastUtils
import org.json.JSONObject

class GatherManageAddRemoveActivity : BaseActivity() {

    private var teamId: String? = null
    private var gatherId: String? = null
    /**
     * Holds the last page that loaded successfully, because only onNext updates it. Load-more asks
     * for currentPage + 1, so after pages 1 and 2 it requests 3, and after a failed request it
     * asks for the same page again.
     */
    private var currentPage:Int = 1
    private lateinit var adapter: GatherAddRemoveAdapter
    /**
     * The default of 0 when the extra is missing falls into the remove branch, because only 1
     * means add.
     */
    private var operationType:Int = 0

    override fun getContentView(): Int {
        return R.layout.activity_gather_manage_add_remove
    }

    private fun initView() {

        teamId = intent.getStringExtra("team_id")
        gatherId = intent.getStringExtra("gather_id")
        operationType = intent.getIntExtra("type",0)

        val gavLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter = GatherAddRemoveAdapter(this)
        findViewById<RecyclerView>(R.id.recycle_gather_addRemove).addItemDecoration(RecycleViewDivider(
            this, LinearLayoutManager.VERTICAL, 2, resources.getColor(
                R.color.transparent
            )
        ))
        findViewById<RecyclerView>(R.id.recycle_gather_addRemove).layoutManager = gavLayoutManager
        findViewById<RecyclerView>(R.id.recycle_gather_addRemove).adapter = adapter
        // Selection is kept on the data items and not in the views; submitSelection later scans
        // those items.
        adapter.setOnMyCheckedChangeListener { i, isChecked -> onMemberCheckedChanged(i, isChecked) }
        if (operationType==1){
            findViewById<TextView>(R.id.toolbar_title).text = "添加成员"
            // Add mode starts at page 1; refresh, load-more and the rl layout are enabled only in
            // this mode.
            loadNotGatherMembers(teamId!!,1)

            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(true)
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(true)
            findViewById<RelativeLayout>(R.id.rl).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.toolbar_title).text = "移除成员"
            // Remove mode fetches the gather members in one call with no page number, so refresh
            // and load-more are turned off.
            loadGatherMembers(teamId!!,gatherId!!)

            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
            findViewById<RelativeLayout>(R.id.rl).visibility = View.GONE
        }

        findViewById<TextView>(R.id.toolbar_sure).setOnClickListener{ view:View -> submitSelection(view) }

        /*
        * 刷新加载监听
        * */
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            // Requests the page after the last one that succeeded; a success appends it through
            // addData.
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                loadNotGatherMembers(teamId!!,currentPage+1)
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Page 1 goes through setList, which replaces the whole list instead of appending.
                loadNotGatherMembers(teamId!!,1)
            }
        })

        findViewById<EditText>(R.id.edit).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every change to the search text reloads from page 1 with the new text, so the
            // filtered results replace the list and paging starts over.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                loadNotGatherMembers(teamId!!,1)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    private fun onMemberCheckedChanged(position: Int, isChecked: Boolean) {
        // The position indexes adapter.data directly, so it must refer to the list the adapter is
        // showing now.
        adapter.data[position].isChoice = isChecked
    }

    /**
     * Sends an id only for checked rows, for example the two ks_ids of the second and third rows
     * when only those are ticked. If the adapter is empty, nothing happens and no message is
     * shown. If rows exist but none is checked, a toast appears and no request is sent.
     */
    private fun submitSelection(view: View) {

        val selectedList = mutableListOf<String>()
        if (adapter.data.isNotEmpty()) {
            for (member in adapter.data) {
                if (member.isChoice) {
                    selectedList.add(member.ks_id.toString())
                }
            }

            if (selectedList.isEmpty()) {
                ToastUtils.show("请先选择成员")
                return
            }

            if (operationType == 1) {
                addMembers(teamId!!,gatherId!!, selectedList.toTypedArray())
            } else {
                removeMembers(teamId!!,gatherId!!, selectedList.toTypedArray())
            }
        }

    }

    /**
     * Each member is copied into a new GatherMemberItemBean with isChoice false, so every row
     * starts unchecked.
     */
    private fun loadGatherMembers(team_id: String, gather_id: String) {
        ApiManager.getInstance().getGatherMember(team_id,gather_id)
            .subscribe(object : ProgressNetSubscriber<GatherMemberBean>(this) {
                override fun onNext(t: GatherMemberBean) {
                    super.onNext(t)

                    var dataList = t.member_list
                    if (dataList != null && dataList.isNotEmpty()) {
                        for (b_data in dataList) {
                            var data = GatherMemberItemBean(b_data.ks_id,b_data.nickname,b_data.level,b_data.avatar,false, b_data.member_type)
                            adapter.addData(data)
                        }
                    }

                }

                override fun isErrorHandled(e: Throwable): Boolean {
                    return super.isErrorHandled(e)
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                }
            })
    }

    /**
     * The search text is read when the request is made, and the page is sent as a string.
     */
    private fun loadNotGatherMembers(team_id: String,currentPage:Int) {
        ApiManager.getInstance().getNotGatherMember(team_id,findViewById<EditText>(R.id.edit).text.toString(),currentPage.toString())
            .subscribe(object : ProgressNetSubscriber<PageAddMember>(this) {
                override fun onNext(t: PageAddMember) {
                    super.onNext(t)
                    // The requested page is stored only after success, and both finish calls run
                    // because either the refresh or the load-more indicator may be active.
                    this@GatherManageAddRemoveActivity.currentPage = currentPage
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
                    // Page 1 replaces the list and later pages append to it, so a refresh or a new
                    // search never keeps stale rows.
                    if (currentPage==1){
                        adapter.setList(t.list)
                    }else{
                        adapter.addData(t.list)
                    }

                }

                // The indicators are stopped here as well so the layout does not stay in its
                // loading state; currentPage is left as it was.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
                }
            })
    }

    /*
    * 添加成员
    * */
    private fun addMembers(team_id: String,gather_id:String, userId: Array<String>) {
        // The Gson JsonObject is reparsed with org.json to read "code" and "msg". The message is
        // shown in both cases, and only code "0" closes the screen, which makes
        // GatherManageActivity reload in onResume.
        ApiManager.getInstance().adminAddGatherMember(team_id,gather_id, userId)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    val json = JSONObject(t.toString())
                    val code = json.getString("code")
                    val msg = json.getString("msg")
                    if (code == "0") {
                        ToastUtils.show(msg)
                        finish()
                    } else {
                        ToastUtils.show(msg)
                    }
                }
            })
    }

    /*
    * 移除成员
    * */
    private fun removeMembers(team_id: String,gather_id:String, userId: Array<String>) {
        // This call takes the id array before gather_id, unlike adminAddGatherMember; the response
        // is handled the same way as in addMembers.
        ApiManager.getInstance().adminRemoveGatherMember(team_id,userId,gather_id)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    val json = JSONObject(t.toString())
                    val code = json.getString("code")
                    val msg = json.getString("msg")
                    if (code == "0") {
                        ToastUtils.show(msg)
                        finish()
                    } else {
                        ToastUtils.show(msg)
                    }
                }
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
