/*
 * Lets the user build a list of department names during team creation and then moves on to
 * CreateGroupActivity. A JSON string and image bytes arrive as extras. The add button validates
 * each name before appending it to the AddDepartAdapter. Next forwards a copy of the JSON with a
 * "dept" field built from the list. Skip forwards the original JSON. Both paths pass the image
 * bytes along untouched, and onCreate styles the toolbar before calling initView.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.AddDepartAdapter
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.utils.StringFilterUtils
import com.luck.picture.lib.decoration.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_group_name.*
import toast.ToastUtils
import ui.TextColorHelper

class GroupNameActivity : BaseActivity() {


    override fun getContentView(): Int {
        return R.layout.activity_group_name
    }

    private lateinit var adapter: AddDepartAdapter
    /**
     * Parsed from the "json" extra in initView and only read when forwarding; the add and Skip
     * paths never modify it.
     */
    private var departJson: JSONObject? = null
    /**
     * Only carried through to CreateGroupActivity as "byteImg"; nothing here reads the bytes.
     */
    private var imageBytes: ByteArray? = null

    private fun initView() {
        val json = intent.getStringExtra("json")
        imageBytes = intent.getByteArrayExtra("byteImg")
        departJson = JSON.parseObject(json)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = AddDepartAdapter(this)
        // A transparent divider between rows shows only as spacing, not as a visible line.
        recycle_groupName.addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                2, resources.getColor(R.color.transparent)
            )
        )

        recycle_groupName.layoutManager = layoutManager
        recycle_groupName.adapter = adapter

        btn_department_add.setOnClickListener {
            //判断部门名字是否为空
            when {
                TextUtils.isEmpty(et_department_name.text) -> ToastUtils.show("输入部门名称不能为空")
                // Length counts UTF-16 characters, so a name of 20 Chinese characters passes and
                // 21 is rejected.
                et_department_name.text.toString().length > 20 -> ToastUtils.show("部门名称最大20个文字")
                et_department_name.text.toString() != StringFilterUtils.stringFilter(et_department_name.text.toString()) -> {
                    ToastUtils.show("部门名称不能输入特殊字符")
                }
                adapter.data.contains(et_department_name.text.toString()) -> ToastUtils.show("不能添加重复部门")
                else -> {
                    adapter.addData(et_department_name.text.toString())
                    // Clearing the field after a successful add lets the next name be typed at
                    // once.
                    et_department_name.setText("")
                }
            }
        }

        btn_department_next.setOnClickListener {
            // Next requires at least one department; the Skip link is the route for continuing
            // without any.
            if (adapter.data.isEmpty()) {
                ToastUtils.show("请先添加部门名称")
                return@setOnClickListener
            }
            val outJson = departJson!!.clone()
            outJson.put(
                "dept",
                adapter.data.toString().replace("[", "(").replace("]", ")")
            )
            val intent = Intent(this, CreateGroupActivity::class.java)
            intent.putExtra("json", outJson.toString())
            intent.putExtra("byteImg", imageBytes)
            startActivity(intent)
        }

        // Next puts "dept" on a copy, so Skip forwards departJson as it was received.
        tv_department_skip.setOnClickListener {
            val intent = Intent(this, CreateGroupActivity::class.java)
            intent.putExtra("json", departJson.toString())
            intent.putExtra("byteImg", imageBytes)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar gets a color_1 background, a white return icon and a white title text.
        toolbar.setBackgroundResource(R.color.color_1)
        title = "创建部门"
        toolbar.setNavigationIcon(R.drawable.ic_return_white)
        val textView = toolbar.findViewById<TextView>(R.id.toolbar_title)
        TextColorHelper.setTextColor(textView, context.resources.getColor(R.color.white))

        initView()
    }


}
