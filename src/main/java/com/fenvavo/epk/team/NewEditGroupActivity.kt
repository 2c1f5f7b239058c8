/*
 * Loads the groups passed in, pads them with default groups up to two, and lists them for editing.
 * Each group's department pick starts with request code 2000 plus the group's index, so
 * onActivityResult finds the group from the code alone. Names typed in a row are written straight
 * into the matching GroupBean. The confirm menu checks each group before returning the list with
 * "inherit" set to "1".
 */
package com.fenvavo.epk.team

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.GroupBean
import toast.ToastUtils

/**
 * Inherited grouping of a new PK: the PK's groups are made of the team's departments. Each group has
 * a name and the departments picked for it on the department tree (GruopTreeListActivity, which
 * leaves out those other groups hold). Opened with "teamId" and the groups so far ("groupData",
 * a JSON list of GroupBean); confirming returns the groups as "groupList".
 */
class NewEditGroupActivity : BaseActivity() {

    private var teamId: String? = null
    /**
     * Read and changed by the adapter too, so this list is exactly what confirming returns.
     */
    val groups = ArrayList<GroupBean>()
    private lateinit var adapter: Adapter

    override fun getContentView(): Int = R.layout.activity_new_edit_group

    override fun getSingleMenuTitle(): String = getString(R.string.confirm)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.pk_inherit_grouping)
        teamId = intent.getStringExtra("teamId")
        val groupData = intent.getStringExtra("groupData")
        if (!groupData.isNullOrEmpty()) {
            JSON.parseArray(groupData, GroupBean::class.java)?.let { groups.addAll(it) }
        }
        // A PK has at least two groups.
        while (groups.size < 2) {
            addGroup()
        }
        adapter = Adapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<View>(R.id.groupAdd).setOnClickListener {
            addGroup()
            adapter.notifyDataSetChanged()
        }
    }

    private fun addGroup() {
        val group = GroupBean()
        // Name and sort follow the count before adding. With two groups, the new one is 第3组 with
        // sort "3".
        group.groupname = "第" + (groups.size + 1) + "组"
        group.sort = (groups.size + 1).toString()
        group.dept_list = ArrayList()
        group.dept_map = ArrayList()
        groups.add(group)
    }

    /** Opens the department tree for one group, without the departments the other groups hold. */
    fun pickDepartments(index: Int) {
        // A copy without the current group, so its own departments stay selectable while every
        // other group's are sent to be left out.
        val others = ArrayList(groups)
        others.removeAt(index)
        val intent = Intent(this, GruopTreeListActivity::class.java)
        intent.putExtra("teamId", teamId)
        intent.putExtra("remove_dept_list", JSON.toJSONString(others))
        intent.putExtra("remove_dept_str", "")
        // Picking for the third group (index 2) uses request code 2002.
        startActivityForResult(intent, REQUEST_DEPARTMENTS + index)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reverses the offset. A code that maps to no existing group is ignored by the check
        // below.
        val index = requestCode - REQUEST_DEPARTMENTS
        if (resultCode == Activity.RESULT_OK && data != null && index in groups.indices) {
            // The tree answers [{"id", "groupName", "parentID"}, …]; the PK form sends each "id".
            val picked = JSON.parseArray(data.getStringExtra("groupList"))
            val map = ArrayList<Map<String, String>>()
            val names = ArrayList<String>()
            for (i in 0 until picked.size) {
                val dept = picked.getJSONObject(i)
                // dept_map pairs each id with its name under "key", and dept_list keeps only the
                // names for the row's label.
                map.add(mapOf("id" to dept.getString("id"), "key" to dept.getString("groupName")))
                names.add(dept.getString("groupName"))
            }
            groups[index].dept_map = map
            groups[index].dept_list = names
            // Only this row is rebound to show the new department names.
            adapter.notifyItemChanged(index)
        }
    }

    override fun singleOptionMenuSelected() {
        for (group in groups) {
            // Groups are checked in order. The first one with a blank name or no departments stops
            // confirming with a toast.
            if (group.groupname.isNullOrBlank()) {
                ToastUtils.show("请填写小组名称")
                return
            }
            if (group.dept_map.isNullOrEmpty()) {
                ToastUtils.show("请为" + group.groupname + "选择部门")
                return
            }
        }
        val result = Intent()
        result.putExtra("groupList", JSON.toJSONString(groups))
        result.putExtra("inherit", "1")
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    class Adapter(private val activity: NewEditGroupActivity) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val name: EditText = itemView.findViewById(R.id.edit)
            val departments: TextView = itemView.findViewById(R.id.tv_group)
            val delete: View = itemView.findViewById(R.id.delete)
            var watcher: TextWatcher? = null
        }

        override fun getItemCount(): Int = activity.groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(activity as Context).inflate(R.layout.item_edit_group, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val group = activity.groups[position]
            // A recycled holder still carries the watcher of the group it showed before. Removing
            // it first keeps setText and later typing from renaming that old group.
            holder.watcher?.let { holder.name.removeTextChangedListener(it) }
            holder.name.setText(group.groupname)
            holder.watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Names reach the result through this GroupBean, with no separate save step.
                    group.groupname = s.toString()
                }
            }
            holder.name.addTextChangedListener(holder.watcher)
            holder.departments.text = if (group.dept_list.isNullOrEmpty()) "选择部门" else group.dept_list.joinToString("、")
            // adapterPosition is read when tapped, so the index stays right after rows above are
            // deleted.
            holder.departments.setOnClickListener { activity.pickDepartments(holder.adapterPosition) }
            // Two groups at least stay.
            holder.delete.visibility = if (activity.groups.size > 2) View.VISIBLE else View.GONE
            holder.delete.setOnClickListener {
                // All rows are rebound because each row's delete visibility depends on the total
                // count.
                activity.groups.removeAt(holder.adapterPosition)
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val REQUEST_DEPARTMENTS = 2000
    }
}
