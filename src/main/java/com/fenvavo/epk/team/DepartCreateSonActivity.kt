/*
 * Adds departments to a team, one name per tap. The "type" extra picks the mode: 1 creates
 * top-level departments with an empty parent id, and any other value creates children of the
 * "dept_id" department. Each add tap rejects blank names and names already in the list, then calls
 * addDept. A response with code "0" appends the name to the adapter. The finish button only closes
 * the screen.
 */
package com.fenvavo.epk.team

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.AddDepartAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.luck.picture.lib.decoration.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_depart_create_son.*
import org.json.JSONObject
import toast.ToastUtils

class DepartCreateSonActivity : BaseActivity() {
    private lateinit var adapter: AddDepartAdapter
    private var teamId: String? = null
    private var deptId: String? = null
    private var entId: String? = null
    /**
     * A value of 1 means top-level. The default of 0 when the extra is missing, and any other
     * value, means sub-department.
     */
    private var type = 0

    private fun initView() {
        teamId = intent.getStringExtra("team_id")
        deptId = intent.getStringExtra("dept_id")
        entId = intent.getStringExtra("ent_id")
        type = intent.getIntExtra("type",0)
        if (type==1){
            toolbar_title.text = "创建部门"
        }else{
            toolbar_title.text = "创建子部门"
        }

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = AddDepartAdapter(this)
        // A transparent divider of size 2 serves only as spacing between rows.
        recycle_departCreateSon.addItemDecoration(
            RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 2, resources.getColor(
                    R.color.transparent
                )
            )
        )
        recycle_departCreateSon.layoutManager = manager
        recycle_departCreateSon.adapter = adapter
        btn_departmentCreateSon_add.setOnClickListener {
            if (et_departmentCreateSon_name.text.isNullOrEmpty()) {
                ToastUtils.show("输入部门名称不能为空")
                return@setOnClickListener
            }
            // Exact string match against the names the adapter already holds, which are only those
            // added on this screen.
            if (adapter.data.contains(et_departmentCreateSon_name.text.toString())){
                ToastUtils.show("不能添加重复部门")
               return@setOnClickListener
            }
            if (type==1){
                // Both branches need ent_id, and the else branch also needs dept_id; a missing
                // extra makes !! throw on tap.
                addDepartment(arrayOf(et_departmentCreateSon_name.text.toString()), "", entId!!)
            }else{
                addDepartment(arrayOf(et_departmentCreateSon_name.text.toString()), deptId!!, entId!!)
            }



        }
        btn_departmentCreateSon_finish.setOnClickListener {
            finish()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_depart_create_son
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * 添加部门
     */
    private fun addDepartment(deptName: Array<String>, deptId: String, entId: String) {
         // The name goes in an array, but each tap sends one element.
         ApiManager.getInstance().addDept(deptName, teamId, deptId, entId).subscribe(
            object : BaseNetSubscriber<JsonObject?>(this) {
                override fun onNext(jsonObject: JsonObject?) {
                    super.onNext(jsonObject)
                    if (jsonObject != null) {
                        // The Gson result is re-parsed with org.json to read code and msg.
                        // getString throws if either key is absent.
                        val json = JSONObject(jsonObject.toString())
                        val code = json.getString("code")
                        val msg = json.getString("msg")
                        // code is compared as a string, so only "0" counts as success, and msg is
                        // shown in both cases.
                        if (code == "0") {
                            ToastUtils.show(msg)
                            // Adds the name that was sent with this request.
                            adapter.addData(deptName[0])
                        } else {
                            ToastUtils.show(msg)
                        }
                        // The input is cleared after any non-null response, whether it succeeded
                        // or not.
                        et_departmentCreateSon_name.setText("")
                    }
                }
            })
    }
}
