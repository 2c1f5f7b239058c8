/*
 * Shows one department's members in a paged list and opens the screen that adds or removes
 * members. initView reads the ids from the launching Intent and wires the list, load-more and the
 * two buttons. onResume then clears the list and loads page 1 through loadDeptMembers. Load-more
 * raises the shared page counter before calling the same loader, and the loader's error path
 * lowers it again. Each response overwrites the department title and decides whether load-more
 * stays enabled.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvavo.epk.R
import com.fenvavo.epk.action.DepartManageAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.DptMemberBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.luck.picture.lib.decoration.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_depart_manage.*

class DepartManageActivity:BaseActivity() {
    // Filled from Intent extras in initView. teamId, entId and deptId are later passed with !!, so
    // the launching Intent is expected to carry team_id, ent_id and dept_id.
    private var teamId :String?=null
    private var deptId :String?=null
    private var deptName :String?=null
    private var entId :String?=null

    // Page sent to getDeptMember as a string. It starts at 1, only the load-more listener
    // raises it, and onResume sets it back to 1.
    private var page =1
    private lateinit var adapter:DepartManageAdapter
    override fun getContentView(): Int {
        return R.layout.activity_depart_manage
    }

    /**
     * 初始化
     */
    private fun initView(){
        toolbar_title.text="成员管理"
        toolbar_title.setTextColor(resources.getColor(R.color.white))
        toolbar.setBackgroundResource(R.color.color_1)
        toolbar.setNavigationIcon(com.boredream.bdvideoplayer.R.drawable.ic_back_white)

        teamId=intent.getStringExtra("team_id")
        deptId=intent.getStringExtra("dept_id")
        entId=intent.getStringExtra("ent_id")
        deptName=intent.getStringExtra("dept_name")
        // Shows the passed-in name until the first response replaces it, and the header badge
        // takes its first character, so "Sales" shows "S".
        if (!deptName.isNullOrEmpty()){
            tv_departManage_name.text=deptName
            tv_departManage_header.text=deptName!!.substring(0,1)
        }

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = DepartManageAdapter(this)
        recycle_departManage.addItemDecoration(RecycleViewDivider(
            this,
            LinearLayoutManager.VERTICAL,
            2,
            resources.getColor(R.color.transparent)
        ))
        recycle_departManage.layoutManager = manager
        recycle_departManage.adapter = adapter

        // Increments before requesting, so after page 1 the first load-more asks for "2"; a failed
        // request undoes the increment in isErrorHandled.
        smart_depart_manage.setOnLoadmoreListener {
            page++
            loadDeptMembers(teamId!!,entId!!,deptId!!,page.toString(),"")
        }
        // Rows are cast to DptMemberBean.list2, the row type the loader adds, and only ks_id is
        // passed on.
        adapter.setOnItemClickListener { _, _, position ->
            startRouterWithObj(
                "/my/RunnerActivity",
                (adapter.data[position] as DptMemberBean.list2).ks_id,
                "1"
            )
        }

        // Both buttons open the same screen with the same ids. Type 1 selects add mode and type 2
        // remove mode, and onResume reloads the list on return.
        tv_departManage_add.setOnClickListener {
            val intent = Intent(this, DepartManageAddRemoveActivity::class.java)
            intent.putExtra("team_id",teamId)
            intent.putExtra("dept_id",deptId)
            intent.putExtra("ent_id",entId)
            intent.putExtra("type",1)
            startActivity(intent)
        }
        tv_departManage_remove.setOnClickListener {
            val intent = Intent(this, DepartManageAddRemoveActivity::class.java)
            intent.putExtra("team_id",teamId)
            intent.putExtra("dept_id",deptId)
            intent.putExtra("ent_id",entId)
            intent.putExtra("type",2)
            startActivity(intent)
        }
    }

    private fun loadDeptMembers(teamId:String,entId:String,deptId:String, page:String, search:String){
        ApiManager.getInstance().getDeptMember(teamId,entId,deptId, page, search)
            .subscribe(object : ProgressNetSubscriber<DptMemberBean>(this) {
                override fun isErrorHandled(e: Throwable?): Boolean {
                    smart_depart_manage.finishLoadmore()
                    // Rolls back the page that failed: if page 3 fails, page returns to 2 and the
                    // next load-more asks for 3 again. Page is never lowered below 1.
                    if (this@DepartManageActivity.page > 1) this@DepartManageActivity.page--
                    return super.isErrorHandled(e)
                }

                override fun handleKsApiException(e: KsApiException?) {
                    super.handleKsApiException(e)
                    // A server error with code "15" also switches load-more off, so no further
                    // pages are requested after it.
                    if (e!!.code=="15"){
                        smart_depart_manage.setEnableLoadmore(false)
                    }
                }

                override fun onNext(t: DptMemberBean) {
                    super.onNext(t)
                    smart_depart_manage.finishLoadmore()
                    // The server's department title replaces the one from the Intent. Rows are
                    // appended, not replaced, which is why onResume clears the adapter before
                    // reloading page 1.
                    tv_departManage_name.text=t.dept_info.title
                    tv_departManage_header.text=t.dept_info.title.substring(0,1)
                    if (!t.list.isNullOrEmpty()){
                        adapter.addData(t.list)
                    }
                    // is_page from the response decides whether another load-more is allowed.
                    smart_depart_manage.setEnableLoadmore(t.is_page)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    // Runs after onCreate and again on every return from the add/remove screen. The list is
    // cleared first and reloaded from page 1, so the reload does not append duplicate rows.
    override fun onResume() {
        super.onResume()
        if (adapter.data.isNotEmpty()){
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        page=1
        loadDeptMembers(teamId!!,entId!!,deptId!!,page.toString(),"")
    }
}
