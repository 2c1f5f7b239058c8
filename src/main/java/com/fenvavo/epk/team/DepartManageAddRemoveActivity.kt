/*
 * Lets the user pick members to add to or remove from a department, with the mode chosen by the
 * type extra. Type 1 loads candidates through getNoneDeptMember; any other value loads, through
 * getDeptMember, the same members DepartManageActivity lists. Both loaders feed one
 * DepartAddRemoveAdapter, whose rows carry an isChoice flag set by the row checkbox listener. The
 * confirm button collects the ks_id of every chosen row and sends them to adminAddMember or
 * adminRemoveMember, and a response code of "0" closes the screen. The page field is shared by
 * both loaders and is set only after a successful response.
 */
package com.fenvavo.epk.team

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.DepartAddRemoveAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.DptMemberAddRemoveBean
import com.fenvavo.epk.bean.DptMemberBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.luck.picture.lib.decoration.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_depart_manage_add_remove.*
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import toast.ToastUtils
import org.json.JSONObject

class DepartManageAddRemoveActivity :BaseActivity() {
    private var teamId:String?=null
    private var deptId:String?=null
    private var entId:String?=null
    private var type=0//1为添加，否则为移除
    /**
     * The last page that loaded successfully. Load-more asks for page+1, and a failed request
     * leaves it unchanged, so the same page is retried.
     */
    private var page=1
    private lateinit var adapter:DepartAddRemoveAdapter
    override fun getContentView(): Int {
        return R.layout.activity_depart_manage_add_remove
    }

    private fun initView(){
        teamId=intent.getStringExtra("team_id")
        deptId=intent.getStringExtra("dept_id")
        entId=intent.getStringExtra("ent_id")
        type=intent.getIntExtra("type", 0)

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = DepartAddRemoveAdapter(this)
        recycle_depart_addRemove.addItemDecoration(RecycleViewDivider(
            this,
            LinearLayoutManager.VERTICAL,
            2,
            resources.getColor(R.color.transparent)
        ))
        recycle_depart_addRemove.layoutManager = manager
        recycle_depart_addRemove.adapter = adapter

        // Writes the checkbox state into the row object, since the confirm button reads isChoice
        // from adapter.data rather than from the views.
        adapter.setOnMyCheckedChangeListener{position, checked ->
            adapter.data[position].isChoice=checked
        }

        // Add mode lists candidates from getNoneDeptMember, with refresh, load-more and the search
        // row rl. Remove mode loads the current department's members, with load-more but no
        // refresh or search.
        if (type==1){
            toolbar_title.text="添加成员"
            loadCandidateMembers(teamId!!,1)
            smartRefresh.setEnableRefresh(true)
            smartRefresh.setEnableLoadmore(true)
            rl.visibility = View.VISIBLE
        }else{
            toolbar_title.text="移除成员"
            loadRemovableMembers(teamId!!,entId!!,deptId!!,page.toString(),"")
            smartRefresh.setEnableRefresh(false)
            // Load-more starts off in remove mode. The first removable-members response turns it
            // on when is_page is true.
            smartRefresh.setEnableLoadmore(false)
            rl.visibility = View.GONE
        }

        // Attached in both modes; remove mode turns refresh off and pages through department members.
        smartRefresh.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            // Refresh reloads candidates from page 1 with the current search text. It can only
            // fire in add mode, where refresh is enabled.
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                loadCandidateMembers(teamId!!,1)
            }

            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                if (type==1){
                    loadCandidateMembers(teamId!!,page+1)
                }else{
                    loadRemovableMembers(teamId!!,entId!!,deptId!!,(page+1).toString(),"")
                }
            }

        })
        toolbar_sure.setOnClickListener {
            val mList=ArrayList<String>()
            // With an empty list the click does nothing and shows no message. With rows but none
            // chosen, it shows the toast and sends nothing.
            if (adapter.data.isNotEmpty()){
                for (i in adapter.data){
                    if (i.isChoice){
                        mList.add(i.ks_id)
                    }
                }
                if (mList.isEmpty()){
                    ToastUtils.show("请先选择成员")
                    return@setOnClickListener
                }
                if (type==1){
                    //添加成员
                    addMembers(teamId!!,deptId!!,mList.toTypedArray())
                }else{
                    //移除成员
                    removeMembers(teamId!!,deptId!!,mList.toTypedArray())
                }
            }

        }
        // Each change to the search text starts a fresh page-1 candidate query, and its response
        // replaces the list instead of adding to earlier results.
        edit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                loadCandidateMembers(teamId!!,1)
            }
        })
    }

    /**
     * Appends each returned member as an unchosen DptMemberAddRemoveBean.list2 row, copying ks_id,
     * avatar, nickname, level and member_type. It never clears the adapter, so only the first call
     * from initView starts from an empty list.
     */
    private fun loadRemovableMembers(teamId:String,entId:String,deptId:String, page:String, search:String){
        ApiManager.getInstance()
            .getDeptMember(teamId,entId,deptId, page, search)
            .subscribe(object : ProgressNetSubscriber<DptMemberBean>(this) {
                override fun isErrorHandled(e: Throwable?): Boolean {
                    return super.isErrorHandled(e)
                }

                override fun handleKsApiException(e: KsApiException?) {
                    super.handleKsApiException(e)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    smartRefresh.finishLoadmore()
                }

                override fun onNext(t: DptMemberBean) {
                    super.onNext(t)
                    // page here is the String parameter, so the field becomes the page just
                    // requested. For example, "2" sets it to 2, and the next load-more asks for
                    // "3".
                    this@DepartManageAddRemoveActivity.page=page.toInt()
                    smartRefresh.finishLoadmore()
                    smartRefresh.setEnableLoadmore(t.is_page)
                    if (!t.list.isNullOrEmpty()){
                        for (i in t.list){
                            val list=DptMemberAddRemoveBean.list2(
                                ks_id = i.ks_id,
                                avatar = i.avatar,
                                nickname = i.nickname,
                                isChoice = false,
                                level = i.level,
                                member_type = i.member_type
                            )
                            adapter.addData(list)
                        }
                    }
                }
            })
    }

    /**
     * Sends the current text of edit as the search term, so refresh, load-more and typing all
     * filter by whatever is in the box at call time.
     */
    private fun loadCandidateMembers(teamId:String,page:Int){
        ApiManager.getInstance()
            .getNoneDeptMember(teamId, edit.text.toString(), page.toString())
            .subscribe(object : ProgressNetSubscriber<DptMemberAddRemoveBean>(this) {

                // Stops both the refresh and the load-more indicators on failure, since either
                // gesture may have started this call.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    smartRefresh.finishRefresh()
                    smartRefresh.finishLoadmore()
                }
                override fun onNext(t: DptMemberAddRemoveBean) {
                    super.onNext(t)
                    this@DepartManageAddRemoveActivity.page=page
                    smartRefresh.finishRefresh()
                    smartRefresh.finishLoadmore()
                    // Page 1 replaces the whole list, dropping earlier rows and their isChoice
                    // flags; later pages append.
                    if (page==1){
                        adapter.setList(t.list)
                    }else{
                        adapter.addData(t.list)
                    }
                }
            })
    }

    /**
     * Posts the chosen ks_ids for the department. removeMembers below follows the same steps with
     * adminRemoveMember.
     */
    private fun addMembers(team_id:String, dept_id:String, userId: Array<String>){
        ApiManager.getInstance()
            .adminAddMember(team_id, dept_id, userId)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {

                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    // Re-parses the Gson tree with org.json, whose getString turns a numeric code
                    // such as 0 into "0" and throws if code or msg is absent.
                    val jsonObject = JSONObject(t.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    if (code == "0") {
                        ToastUtils.show(msg)
                        // When opened from DepartManageActivity, finishing returns there and its
                        // onResume reloads the member list from page 1. On any other code this
                        // screen stays open and shows the server message.
                        finish()
                    } else {
                        ToastUtils.show(msg)
                    }
                }
            })
    }

    private fun removeMembers(team_id:String, dept_id:String, userId: Array<String>){
        ApiManager.getInstance()
            .adminRemoveMember(team_id, dept_id, userId)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {

                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    val jsonObject = JSONObject(t.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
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
