/*
 * Adds gathering points to a team one at a time. initView reads team_id, sets up a vertical
 * RecyclerView backed by AddDepartAdapter and wires the add and finish buttons. onAddClicked
 * checks the name and passes it to createGather2, which posts it through ApiManager.createGather.
 * On code "0" the name is appended to the list and the field is cleared. The adapter's data also
 * serves as the duplicate check, so the name is compared only with points added on this screen.
 */
package com.fenvavo.epk.team

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.AddDepartAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.utils.StringFilterUtils
import com.luck.picture.lib.decoration.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_gather_add.*
import toast.ToastUtils
import org.json.JSONObject

class GatherAddActivity : BaseActivity() {

    /**
     * Assigned in initView. onAddClicked and the createGather2 callback both read it, so initView
     * must run before either.
     */
    private lateinit var adapter: AddDepartAdapter
    private var teamId: String? = null
    private fun initView() {
        teamId = intent.getStringExtra("team_id")
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = "创建聚跑点"

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = AddDepartAdapter(this)
        // The divider is drawn in a transparent colour, so it spaces the rows without a visible
        // line.
        findViewById<RecyclerView>(R.id.recycle_gatherAdd).addItemDecoration(RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 2, resources.getColor(
                R.color.transparent)))
        findViewById<RecyclerView>(R.id.recycle_gatherAdd).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycle_gatherAdd).adapter = adapter

        val add = findViewById<Button>(R.id.btn_gatherAdd_add)
        add.setOnClickListener { onAddClicked(it) }
        val finish = findViewById<Button>(R.id.btn_gatherAdd_finish)
        finish.setOnClickListener { onFinishClicked(it) }

    }
    /**
     * Only dep_name[0] is added to the list on success; onAddClicked always passes a one-element
     * array.
     */
    private fun createGather2(dep_name: Array<String>) {
        ApiManager.getInstance()
                .createGather(teamId, "10", "10", dep_name,"")
                .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                    override fun onNext(result: JsonObject?) {
                        super.onNext(result)
                        if (result != null) {
                            val json = JSONObject(result.toString())
                            val code = json.getString("code")
                            val msg = json.getString("msg")
                            if (code == "0") {
                                ToastUtils.show(msg)
                                adapter.addData(dep_name[0])
                                // The field is cleared only on success; after a failure the text
                                // stays so it can be edited and sent again.
                                et_gatherAdd_name.setText("")
                            } else {
                                ToastUtils.show(msg)
                            }
                        }
                    }
                })
    }
    /**
     * Closes the screen only. Each point was already sent when it was added.
     */
    private fun onFinishClicked(view: View?) {
        finish()
    }

    /**
     * Checks run in order and the first failure shows a toast and returns, so no request is sent.
     * The name must be non-empty, at most 20 characters, unchanged by
     * StringFilterUtils.stringFilter, and not already listed.
     */
    private fun onAddClicked(view: View?) {
        val text = findViewById<EditText>(R.id.et_gatherAdd_name).text
        if (text.isNullOrEmpty()) {
            ToastUtils.show("输入聚跑点名称不能为空")
            return
        }

        // A 21-character name is rejected here, before any network call.
        if (et_gatherAdd_name.text.toString().length>20){
            ToastUtils.show("聚跑点名称最大20个文字")
            return
        }

        // The name is rejected when filtering changes it, meaning it contains characters that
        // stringFilter removes.
        if (et_gatherAdd_name.text.toString() !=StringFilterUtils.stringFilter(et_gatherAdd_name.text.toString())){
            ToastUtils.show("聚跑点名称不能输入特殊字符")
            return
        }
        // Exact string match against names added on this screen; names created in earlier sessions
        // are not listed and are not compared.
        if(adapter.data.contains(et_gatherAdd_name.text.toString())){
            ToastUtils.show("不能添加重复聚跑点")
            return
        }
        createGather2(arrayOf(findViewById<EditText>(R.id.et_gatherAdd_name).text.toString()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getContentView(): Int {
        return R.layout.activity_gather_add
    }
}
