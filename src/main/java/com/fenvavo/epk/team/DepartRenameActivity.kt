/*
 * Lets the user rename a department. initView reads the team, department and enterprise ids and
 * the current name from the launching intent, prefills the text field and wires the confirm
 * button. onSureClicked rejects empty input and then calls editDepartment, which sends the ids and
 * the new name through ApiManager.editDept. The screen closes only when the response code is "0".
 */
package com.fenvavo.epk.team

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import toast.ToastUtils
import org.json.JSONObject

class DepartRenameActivity : BaseActivity() {


    /**
     * Set once in initView from intent extras. onSureClicked unwraps them with !!, so a missing
     * extra throws when the confirm button is tapped.
     */
    private var teamId: String? = null
    private var deptId: String? = null
    private var entId: String? = null
    private var deptName: String? = null
    private fun initView() {
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = "修改部门"
        teamId = intent.getStringExtra("team_id")
        deptId = intent.getStringExtra("dept_id")
        entId = intent.getStringExtra("ent_id")

        deptName = intent.getStringExtra("dept_name")
        // The field is prefilled only when a current name was passed; otherwise it keeps its
        // layout default.
        if (!deptName.isNullOrEmpty()) {
            val rename = findViewById<EditText>(R.id.et_departmentRename_rename)
            rename.setText(deptName)
        }

        val sure = findViewById<Button>(R.id.btn_departmentRename_sure)
        sure.setOnClickListener { onSureClicked(it) }
    }

    private fun onSureClicked(view: View?) {
        val text = findViewById<EditText>(R.id.et_departmentRename_rename).text
        // Only null or zero-length text is stopped here; a name made only of spaces passes and is
        // sent.
        if (text.isNullOrEmpty()) {
            ToastUtils.show("请输入部门名称")
            return
        }
        editDepartment(teamId!!, entId!!, deptId!!, findViewById<EditText>(R.id.et_departmentRename_rename).text.toString())

    }

    /**
     * The Gson result is turned into an org.json object through its string form. getString throws
     * if "code" or "msg" is absent. With code "0" the message is shown and the screen finishes;
     * with any other code the message is shown and the screen stays open for another try.
     */
    private fun editDepartment(team_id: String, ent_id: String, dept_id: String, dep_name: String) {
        ApiManager
                .getInstance()
                .editDept(team_id, ent_id, dept_id, dep_name)
                .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                    override fun onNext(result: JsonObject?) {
                        super.onNext(result)
                        if (result != null) {
                            val json = JSONObject(result.toString())
                            val code = json.getString("code")
                            val msg = json.getString("msg")
                            if (code == "0") {
                                ToastUtils.show(msg)
                                finish()

                            } else {
                                ToastUtils.show(msg)
                            }
                        }
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getContentView(): Int {
        return R.layout.activity_depart_rename
    }
}
