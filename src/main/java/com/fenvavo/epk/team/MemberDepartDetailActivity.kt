/*
 * Shows one department of a team: its sub-departments in one list, its members in a second paged
 * list, and header actions whose visibility comes from the server's is_join and is_admin flags.
 * Each onResume calls refreshLists, which resets pageNum to 1, empties both adapters and calls
 * loadDeptInfo. Load-more raises pageNum and appends only members. The join, quit and dissolve
 * requests read code and msg from the JSON reply and treat code "0" as success. team_id, dept_id
 * and ent_id come from intent extras and are passed on to the department screens this one opens,
 * including another instance of itself for a sub-department.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.DepartDetailAdapter
import com.fenvavo.epk.action.DepartDetailUsersAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.MemberDepartDetailBean
import com.fenvavo.epk.dialog.NormalTips
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.luck.picture.lib.decoration.RecycleViewDivider
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_member_depart_detail.*
import toast.ToastUtils
import org.json.JSONObject

class MemberDepartDetailActivity : BaseActivity() {
    private lateinit var adapter: DepartDetailAdapter
    private lateinit var usersAdapter: DepartDetailUsersAdapter
    /**
     * 1-based page number, sent as a string. Load-more raises it, a failed load lowers it again
     * when above 1, and refreshLists sets it back to 1.
     */
    private var pageNum = 1
    private lateinit var team_id: String
    private lateinit var dept_id: String
    /**
     * Set only when a department response arrives; the rename and manage clicks read it, so they
     * rely on a load having finished first.
     */
    private lateinit var dept_name: String
    private lateinit var ent_id: String

    override fun getContentView(): Int {
        return R.layout.activity_member_depart_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView() }
    /**
     * Reloading on every resume means edits made in the rename, create-child or manage screens
     * appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        refreshLists()
    }

    private fun initView() {
        tvTextTitle?.text = "部门"
        toolbars.setNavigationOnClickListener { onBackPressed() }

        // A missing extra makes getStringExtra return null, and Kotlin's toString on null gives
        // the text "null", which is then sent to the server.
        team_id = intent.getStringExtra("team_id").toString()
        dept_id = intent.getStringExtra("dept_id").toString()
        ent_id = intent.getStringExtra("ent_id").toString()

        // Pull-to-refresh is off, so the lists reload only through onResume or after a join or
        // quit.
        smart_member_depart.setEnableRefresh(false)

        // 纵向的Recyclerview
        val linearlayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = DepartDetailAdapter(this)
        recycle_member_departDetail.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, resources.getColor(R.color.transparent)))
        recycle_member_departDetail.layoutManager = linearlayoutManager
        recycle_member_departDetail.adapter = adapter


        // 纵向的Recyclerview
        val linearlayoutManager2 = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        usersAdapter = DepartDetailUsersAdapter(this)
        recycle_member_departDetail_users.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, resources.getColor(R.color.transparent)))
        recycle_member_departDetail_users.layoutManager = linearlayoutManager2
        recycle_member_departDetail_users.adapter = usersAdapter


        // Load-more advances pageNum and appends the next page's rows to the lists already shown.
        smart_member_depart.setOnLoadmoreListener { pageNum++; loadDeptInfo(team_id, ent_id, dept_id, pageNum.toString() + "", ""); it.finishLoadmore() }

        // Opens this same screen for the tapped sub-department, keeping team and ent ids.
        // Departments with a user_count of 0 ignore the tap.
        adapter.setOnItemClickListener({ adapter1, view, position ->
            // 部门有人员时才跳转到该部门详情
            if (adapter.getItem(position).user_count > 0) {
                val detail = Intent(this@MemberDepartDetailActivity, MemberDepartDetailActivity::class.java)
                detail.putExtra("team_id", team_id)
                detail.putExtra("dept_id", adapter.data[position].id)
                detail.putExtra("ent_id", ent_id)
                startActivity(detail)
            }
        })
        // Opens the runner route with the tapped member's ks_id.
        usersAdapter.setOnItemClickListener({ adapter1, view, position ->
            //从人员  点击进来
            startRouterWithObj("/my/RunnerActivity", usersAdapter.data[position].ks_id, "1")
        })

        // 界面上的点击事件
        //修改名称
        ll_departmentHeader1_name.setOnClickListener {
            // dept_name is the value from the last successful load, not an extra.
            val intent = Intent(this@MemberDepartDetailActivity, DepartRenameActivity::class.java)
            intent.putExtra("team_id", team_id)
            intent.putExtra("dept_id", dept_id)
            intent.putExtra("ent_id", ent_id)
            intent.putExtra("dept_name", dept_name)
            this@MemberDepartDetailActivity.startActivity(intent)
        }
        //创建下级部门
        ll_departmentHeader1_create.setOnClickListener {
            val intent = Intent(this@MemberDepartDetailActivity, DepartCreateSonActivity::class.java)
            intent.putExtra("dept_id", dept_id)
            intent.putExtra("team_id", team_id)
            intent.putExtra("ent_id", ent_id)
            this@MemberDepartDetailActivity.startActivity(intent)

        }
        //部门管理
        ll_departmentHeader2_manage.setOnClickListener {
            val intent = Intent(this@MemberDepartDetailActivity, DepartManageActivity::class.java)
            intent.putExtra("team_id", team_id)
            intent.putExtra("dept_id", dept_id)
            intent.putExtra("ent_id", ent_id)
            intent.putExtra("dept_name", dept_name)
            this@MemberDepartDetailActivity.startActivity(intent)
        }
        //解散部门
        ll_departmentHeader1_dissolve.setOnClickListener {
            // The dialog cannot be dismissed by tapping outside or pressing back. Cancel does
            // nothing, and only confirm sends the dissolve request.
            AlertDialog.Builder(this@MemberDepartDetailActivity)
                    .setMessage("确认解散部门，解散部门人员不会提出跑团")
                    .setNegativeButton("取消") { dialog, which ->
                    }
                    .setPositiveButton("确认") { dialog, which ->
                        requestDissolveDept()

                    }.setCancelable(false).show()


        }
        //申请加入部门
        ll_departmentHeader2_join.setOnClickListener {
            requestJoinDept()
        }
        //退出部门
        ll_departmentHeader2_exit.setOnClickListener {
            requestQuitDept()
        }
        //提示点击
        tiips.setOnClickListener {
            // Information popup only; its callback does nothing.
            XPopup.Builder(this).asCustom(NormalTips(this, "若需进行部门或人员调整，请到团队管理平台操作。", "", "确认", "", true
            ) {
            }).show()
        }
    }

    //解散部门接口
    private fun requestDissolveDept() {
        // After a successful dissolve the screen finishes, because the department it shows is
        // gone. A non-zero code just shows msg. JSONObject.getString throws if code or msg is
        // missing from the reply.
        ApiManager.getInstance().dissolveDept(team_id, ent_id, dept_id).subscribe(object : BaseNetSubscriber<JsonObject>(this@MemberDepartDetailActivity) {
            override fun onNext(json_obj: JsonObject?) {
                super.onNext(json_obj)
                if (json_obj != null) {
                    var jsonObject: JSONObject? = null
                    jsonObject = JSONObject(json_obj.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    if (code=="0"){
                        ToastUtils.show(msg)
                        finish()
                    }else{
                        ToastUtils.show(msg)
                    }
                }

            }
        })
    }
    //退出部门接口
    private fun requestQuitDept() {
        // On success the exit and join rows swap at once, and refreshLists then reloads both
        // lists. The reload also sets the rows again from is_join.
        ApiManager.getInstance().quitDept(team_id, dept_id).subscribe(object : BaseNetSubscriber<JsonObject>(this@MemberDepartDetailActivity) {
            override fun onNext(json_obj: JsonObject?) {
                super.onNext(json_obj)
                if (json_obj != null) {
                    var jsonObject: JSONObject? = null
                    jsonObject = JSONObject(json_obj.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    if (code=="0"){
                        ToastUtils.show(msg)
                        ll_departmentHeader2_exit.visibility=View.GONE
                        ll_departmentHeader2_join.visibility=View.VISIBLE
                        refreshLists()
                    }else{
                        ToastUtils.show(msg)
                    }
                }

            }
        })
    }
    //申请加入部门接口
    private fun requestJoinDept() {
        // Mirror of requestQuitDept: on success the join row hides, the exit row shows, and the
        // lists reload.
        ApiManager.getInstance().joinDept(team_id, dept_id).subscribe(object : BaseNetSubscriber<JsonObject>(this@MemberDepartDetailActivity) {
            override fun onNext(json_obj: JsonObject?) {
                super.onNext(json_obj)
                if (json_obj != null) {
                    var jsonObject: JSONObject? = null
                    jsonObject = JSONObject(json_obj.toString())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    if (code=="0"){
                        ToastUtils.show(msg)
                        ll_departmentHeader2_exit.visibility=View.VISIBLE
                        ll_departmentHeader2_join.visibility=View.GONE
                        refreshLists()
                    }else{
                        ToastUtils.show(msg)
                    }
                }

            }
        })
    }

    /**
     * In this screen search_text is always empty. Page "1" is the only call that adds
     * sub-departments.
     */
    private fun loadDeptInfo(team_id_Parma: String, ent_id_Parma: String, dept_id_Parma: String, pageNum_Param: String, search_text: String) {
        //拿到部门信息
        ApiManager.getInstance().getTeamDeptInfo(team_id_Parma, ent_id_Parma, dept_id_Parma, pageNum_Param, search_text).subscribe(object : ProgressNetSubscriber<MemberDepartDetailBean>(this@MemberDepartDetailActivity) {
            override fun isErrorHandled(e: Throwable?): Boolean {
                // Undoes the load-more increment so the next scroll asks for the same page again.
                // For example, if page 3 fails, pageNum drops to 2 and the next load-more requests
                // 3 again. Page 1 is never lowered.
                if (pageNum > 1) pageNum--
                return super.isErrorHandled(e)
            }

            override fun handleKsApiException(e: KsApiException?) {
                super.handleKsApiException(e)
            }

            override fun onNext(t: MemberDepartDetailBean) {
                super.onNext(t)
                // Load-more stays on only while is_user_page is exactly true. A null or false
                // value turns it off.
                smart_member_depart.setEnableLoadmore(t.is_user_page == true)
                dept_name=t.dept_name
                // With dept_name "A" and user_count 12 the title reads "A(12人)".
                tv_memberDepartDetail_name.setText(t.dept_name+"("+t.user_count+"人)")
                // Join or exit follows the runner's membership; only admins see the rows that
                // rename, create, dissolve and manage.
                ll_departmentHeader2_exit.visibility = if (t.is_join) View.VISIBLE else View.GONE
                ll_departmentHeader2_join.visibility = if (t.is_join) View.GONE else View.VISIBLE
                val admin = if (t.is_admin) View.VISIBLE else View.GONE
                listOf(ll_departmentHeader1_name, ll_departmentHeader1_create, ll_departmentHeader1_dissolve, ll_departmentHeader2_manage).forEach { it.visibility = admin }


                //如果是空就不管集合; load-more pages add users only, so departments are not shown twice
                if (pageNum_Param == "1" && !t.dept_list.isNullOrEmpty()) {
                    adapter.addData(t.dept_list)
                }
                //如果是空就不管集合
                if (!t.user_list.isNullOrEmpty()) {
                    // Members from every page are appended to what is already shown. That is why
                    // refreshLists must empty the adapter before page 1 loads again.
                    usersAdapter.addData(t.user_list)
                }

            }
        })
    }

    /**
     * Clearing first stops the addData calls in loadDeptInfo from adding rows a second time to
     * data that is already shown. Notification happens only when there was something to remove.
     */
    private fun refreshLists() {
        pageNum = 1
        if (adapter.data != null && !adapter.data.isEmpty()) {
            adapter.data.clear()
            adapter!!.notifyDataSetChanged()
        }
        if (usersAdapter.data != null && !usersAdapter.data.isEmpty()) {
            usersAdapter.data.clear()
            usersAdapter!!.notifyDataSetChanged()
        }

        // pageNum is 1 here, so the string is "1". That matches the page-1 check in loadDeptInfo,
        // so sub-departments are loaded again.
        loadDeptInfo(team_id, ent_id, dept_id, pageNum.toString() + "", "")
    }
}
