/*
 * Lets the user pick where a set of members being moved out of an edited group should go: the "no
 * group" bucket or one of the other groups. onCreate reads a JSON extra holding groupList,
 * no_group, mEditGroup and moveList, and builds the candidate target groups. It then shows them in
 * a RecyclerView whose first row is the no-group option. The adapter records the chosen row in
 * selectPosition. The confirm action reads that row, adds the moved members to the target, removes
 * them from the edited group, and returns the updated JSON as the "jsonData" result.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import kotlinx.android.synthetic.main.a_manage_group_move.*

@Route(path = "/pkact/ManageGroupMoveActivity")
class ManageGroupMoveActivity : BaseActivity() {

    private lateinit var adapterList: ArrayList<Group>
    private lateinit var groupList: ArrayList<Group>
    private lateinit var noGroupMember: ArrayList<KSUserInfo>
    private lateinit var group: Group
    private lateinit var moveList: ArrayList<KSUserInfo>
    private lateinit var step2JSONObject: JSONObject

    lateinit var adapter: Adapter

    private fun getData() {
        // Every lateinit field is set here, so getData must run before initView and before the
        // confirm action reads them.
        step2JSONObject = getExtraObj(JSONObject::class.java) as JSONObject
        // Each key holds a JSON string rather than a nested object, so it is read with getString
        // and parsed separately; the result is then cast to ArrayList.
        groupList = JSON.parseArray(step2JSONObject.getString("groupList"), Group::class.java) as ArrayList<Group>
        noGroupMember = JSON.parseArray(step2JSONObject.getString("no_group"), KSUserInfo::class.java) as ArrayList<KSUserInfo>
        group = JSON.parseObject(step2JSONObject.getString("mEditGroup"), Group::class.java) as Group
        moveList = JSON.parseArray(step2JSONObject.getString("moveList"), KSUserInfo::class.java) as ArrayList<KSUserInfo>
        adapterList = ArrayList()

        // every group except the one being edited can be a move target
        val tempList = java.util.ArrayList<Int>()
        // Groups are told apart by sort, not by identity. For example, with sorts 1, 2 and 3 and
        // an edited group of sort 2, adapterList ends up holding the groups with sorts 1 and 3, in
        // that order.
        for (index in groupList.indices) {
            if (groupList[index].sort != group.sort) {
                tempList.add(index)
            }
        }
        for (index in tempList) {
            adapterList.add(groupList[index])
        }
    }

    private fun initView() {
        setTitle(getString(R.string.group_move_title))
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = Adapter(this, adapterList)
        recyclerView.adapter = adapter
    }

    override fun getContentView(): Int {
        return R.layout.a_manage_group_move
    }

    override fun getSingleMenuTitle(): String {
        return getString(R.string.confirm)
    }

    fun onBack(v: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData()
        initView()
    }

    override fun singleOptionMenuSelected() {
        // Row 0 is the no-group option, and row n maps to adapterList[n - 1]. In the example
        // above, picking row 2 targets the group with sort 3.
        if (adapter.selectPosition == 0) {//没有分组
            noGroupMember.addAll(moveList)
        } else {//有分组
            val tempList = java.util.ArrayList<Int>()
            // The target is found in groupList by sort because groupList is what gets serialized
            // back; every entry with that sort receives the moved members.
            for (index in groupList.indices) {
                if (groupList[index].sort == adapterList[adapter.selectPosition - 1].sort) {
                    tempList.add(index)
                }
            }
            for (index in tempList) {
                // A target group without a member list gets a new one holding the moved members.
                if (groupList[index].member == null) {
                    groupList[index].member = ArrayList(moveList)
                } else {
                    groupList[index].member!!.addAll(moveList)
                }
            }
        }
        //从之前的组删除
        if (group.member != null) {
            // Members are matched by ksid rather than by object identity, because moveList and
            // group.member were parsed from separate JSON strings and never share objects.
            for (index in moveList.indices) {
                val tempList = java.util.ArrayList<Int>()
                for (index1 in group.member.indices) {
                    if (moveList[index].ksid == group.member[index1].ksid) {
                        tempList.add(index1)
                    }
                }
                for (index2 in tempList) {
                    group.member.removeAt(index2)
                }
            }
        }

        //替换新的组
        val tempList = java.util.ArrayList<Int>()
        // groupList's own copy of the edited group was parsed separately and does not see the
        // removals above, so each entry with the edited group's sort is replaced by the updated
        // object.
        for (index in groupList.indices) {
            if (groupList[index].sort == group.sort) {
                tempList.add(index)
            }
        }
        for (index in tempList) {
            groupList[index] = group
        }
        // Values are written back as JSON strings so the caller can read them the same way getData
        // does.
        step2JSONObject.put("groupList", JSON.toJSONString(groupList))
        step2JSONObject.put("no_group", JSON.toJSONString(noGroupMember))
        step2JSONObject.put("mEditGroup", JSON.toJSONString(group))
        step2JSONObject.put("moveList", "")
        // The whole object is serialized into one string under "jsonData" before the activity
        // finishes.
        setResult(Activity.RESULT_OK, Intent().putExtra("jsonData", JSON.toJSONString(step2JSONObject)))
        finish()
    }

    // Items are typed as Any and cast to Group when bound, so the list passed in must hold only
    // Group objects.
    class Adapter constructor(
        private val context: Context,
        private val items: List<Any>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * This is an adapter row index, not an index into items. It starts at 0, so the no-group
         * row is selected by default.
         */
        var selectPosition: Int = 0


        override fun getItemCount(): Int {
            // The extra row is the no-group option placed ahead of the groups.
            return items.size + 1
        }


        override fun getItemViewType(position: Int): Int {
            // Every row gets its own view type, so a holder is only ever reused for the same
            // position.
            return if (position == 0) 0 else position
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as GroupViewHolder

            if (position == 0) {
                viewHolder.name.text = context.getString(R.string.group_no_group)
                GlideUtils.get().group(context, "", viewHolder.avatar)
                viewHolder.select.isChecked = selectPosition == 0
                viewHolder.select.tag = 0
                // A check only updates selectPosition and rebinds every row, while an uncheck is
                // ignored. A row is therefore cleared only when another row is picked and
                // rebinding sets its box to false.
                viewHolder.select.setOnCheckedChangeListener { buttonView, isChecked ->
                    val select: Any? = buttonView.tag
                    if (select is Int) {
                        if (position == select) {
                            if (isChecked) {
                                selectPosition = 0
                                (context as ManageGroupMoveActivity).adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // Only the no-group row shows the decoration view; group rows hide it.
                viewHolder.decoration.visibility = View.VISIBLE
            } else {
                // Positions are shifted by one to skip the no-group row.
                val group = items[position - 1] as Group
                viewHolder.name.text = group.name
                GlideUtils.get().group(context, group.avatar, viewHolder.avatar)
                viewHolder.select.tag = position
                viewHolder.select.isChecked = position == selectPosition
                viewHolder.select.setOnCheckedChangeListener { buttonView, isChecked ->
                    val select: Any? = buttonView.tag
                    if (select is Int) {
                        if (position == select) {
                            if (isChecked) {
                                selectPosition = position
                                (context as ManageGroupMoveActivity).adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                viewHolder.decoration.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GroupViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_manage_group_select, parent, false)
            )
        }

        /**
         * The refresh of the last row is posted as a later message on the calling thread's looper
         * rather than run during the current call.
         */
        fun specialUpdate() {
            Handler().post {
                notifyItemChanged(itemCount - 1)
            }
        }
    }

    // The four views are looked up once per holder from the item_manage_group_select layout and
    // reused on every bind.
    private class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var select: CheckBox = itemView.findViewById(R.id.select)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        internal var decoration: View = itemView.findViewById(R.id.decoration)
    }

}
