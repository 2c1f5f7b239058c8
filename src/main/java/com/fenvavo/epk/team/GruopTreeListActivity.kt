/*
 * Shows a team's departments as a checkable tree and returns the checked ones to the calling
 * screen. onCreate reads the team id and two exclusion extras, then initView builds
 * SimpleTreeRecyclerAdapter over an empty mList and calls initData. initData requests
 * "dept.getDeptAll" and excludes ids taken from the extras. forData flattens the nested response
 * into mList, which is then added to the adapter. The confirm menu item gathers checked nodes with
 * getSelectJson and returns them as a JSON string under "groupList"; with none checked it shows a
 * toast instead.
 */
package com.fenvavo.epk.team

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.GroupBean
import com.fenvavo.epk.bean.GroupTreeBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import kotlinx.android.synthetic.main.activity_gruop_tree_list.*
import toast.ToastUtils
import com.multilevel.treelist.Node
import java.util.ArrayList

/**
 * 群组分类
 */
class GruopTreeListActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_gruop_tree_list
    }

    lateinit var adapter: SimpleTreeRecyclerAdapter
    /**
     * Flat list of every department node; each Node keeps its own id, its parentId, the title and
     * the source bean.
     */
    var mList: MutableList<Node<String, GroupTreeBean>> = ArrayList()
    var teamId: String? = ""
    var remove_dept_list: String? = null
    var remove_dept_str: String? = null
    var list: MutableList<GroupTreeBean> = ArrayList()
    /**
     * Depth-first, pre-order: each item is appended before its children, so A with children B
     * (child D) and C yields A, B, D, C; mList is appended to, not cleared.
     */
    fun forData(list: List<GroupTreeBean>) {
        for (i in list.indices) {
            val aa: Node<String, GroupTreeBean> = Node(
                list.get(i).id,
                list.get(i).parentId, list.get(i).title, list.get(i)
            )
            mList.add(aa)
            if (!list.get(i).children.isNullOrEmpty()) {
                forData(list.get(i).children)

            }
        }
    }

    override fun getSingleMenuTitle(): String? {
        return getString(R.string.confirm)
    }

    override fun singleOptionMenuSelected() {
        // The result is set and the screen closed only when at least one node is checked.
        val sj: MutableList<Map<String, String>> =
            getSelectJson()
        if (sj.isNotEmpty()) {
            val intent = Intent()
            // Each array entry is a map with keys id, groupName and parentID, all as strings.
            intent.putExtra("groupList", JSON.toJSONString(sj))
            setResult(Activity.RESULT_OK, intent)
            AppManager.getAppManager().finishActivity(this@GruopTreeListActivity)
        } else {
            ToastUtils.show("请选择部门")
        }
    }


    fun getSelectJson(): MutableList<Map<String, String>> {
        // Walks the adapter's getAllNodes list and keeps checked nodes in that list's order.
        val checkedTreeNodes = adapter.getAllNodes()
        val sj: MutableList<Map<String, String>> = ArrayList()
        for (i in checkedTreeNodes.indices) {
            if (checkedTreeNodes[i].isChecked) {
                val mDataMap = mutableMapOf<String, String>()
                mDataMap["id"] = checkedTreeNodes[i].id.toString()
                mDataMap["groupName"] = checkedTreeNodes[i].name
                // For a node without a parent the safe call yields null, and toString turns it
                // into the text "null".
                mDataMap["parentID"] = (checkedTreeNodes[i].parent?.getId()).toString()
                sj.add(mDataMap)
            }

        }
        return sj
    }

    fun initView() {
        setTitle("部门")
        // The adapter starts on the still-empty mList; nodes arrive later through addData in
        // initData.
        adapter = SimpleTreeRecyclerAdapter(
            groupRv, this, mList, 0, R.drawable
                .weight_jiantou_bottom,
            R.mipmap.icon_right_jiantou
        )
        groupRv.adapter = adapter
        groupRv.layoutManager = LinearLayoutManager(this)
        // initData must run after the adapter is assigned, because its onNext calls
        // adapter.addData.
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before initView, since initView's call to initData uses teamId and
        // both exclusion values.
        teamId = intent.getStringExtra("teamId")
        remove_dept_list = intent.getStringExtra("remove_dept_list")
        remove_dept_str = intent.getStringExtra("remove_dept_str")
        initView()
    }

    fun initData() {
        val jsonObj = ApiManager.getJsonObj("dept.getDeptAll")
        jsonObj["team_id"] = teamId
        // The exclusion list is sent only when remove_dept_list is non-empty; if only
        // remove_dept_str is set, it is not sent.
        if (!remove_dept_list.isNullOrEmpty()) {
            // remove_dept_list is a JSON array of GroupBean; the "id" of each dept_map entry is
            // collected.
            val deptAll = JSON.parseArray(remove_dept_list, GroupBean::class.java)
            val list: MutableList<String?> = mutableListOf()
            if (deptAll != null) {
                for (i in deptAll.indices) {
                    val dataList = deptAll[i].dept_map
                    if (dataList != null) {
                        for (j in 0 until dataList.size) {
                            val id = dataList.get(j)["id"]
                            list.add(id)
                        }
                    }
                }
            }
            // Comma-separated ids are appended after the map ids, so "3,7" adds "3" and "7".
            remove_dept_str?.split(",")?.forEach {
                list.add(it)
            }
            jsonObj.put("remove_dept_list", list)
        }
        ApiManager.getInstance().getNoData(jsonObj)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    LogUtils.e(t.toString())
                    val list: MutableList<GroupTreeBean> =
                        GsonUtils.fromJson(
                            t!!.getString("info"),
                            GsonUtils.getListType(
                                GroupTreeBean::class.java
                            )
                        )
                    // Flatten first, then hand the whole flat list to the adapter in one addData
                    // call.
                    forData(list)
                    adapter.addData(mList)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                }
            })
    }

}
