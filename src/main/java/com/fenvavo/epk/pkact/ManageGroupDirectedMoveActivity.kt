/*
 * Lets the user send a set of members from the group being edited either into another group of the
 * match or out of grouping altogether. getData rebuilds the step state from intent extras or
 * WeakDataHolder. The Adapter then shows a removal row followed by every other group, with
 * single-choice checkboxes. The confirm menu goes through a prompt and, when needed, an owner
 * dialog before applyMove edits the shared lists, saves step2JSONObject under "jsonObject" and
 * finishes with RESULT_OK. getData must run before initView, because the Adapter's init reads
 * match from the activity.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.WeakDataHolder
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/pkact/ManageGroupDirectedMoveActivity")
class ManageGroupDirectedMoveActivity : BaseActivity() {
    /**
     * Step state shared with the caller; applyMove rewrites its groupList, mEditGroup and no_group
     * entries before saving it back.
     */
    private lateinit var step2JSONObject: JSONObject
    private lateinit var group: Group
    private lateinit var match: Match
    private lateinit var moveList: ArrayList<KSUserInfo>
    private lateinit var groupList: ArrayList<Group>
    private lateinit var noGroupMember: ArrayList<KSUserInfo>
    /**
     * Groups shown by the adapter after its leading removal row, so adapter row n maps to
     * adapterList[n - 1].
     */
    private lateinit var adapterList: ArrayList<Group>
    lateinit var adapter: Adapter

    private fun getData() {
        // Prefers the object carried in the extras when the "str" extra is non-empty; otherwise
        // takes the one held in WeakDataHolder under "jsonObject", the key applyMove later stores
        // its result under.
        step2JSONObject = if (!TextUtils.isEmpty(intent.extras?.getString("str"))) {
            getExtraObj(JSONObject::class.java) as JSONObject
        } else {
            WeakDataHolder.instance.getData("jsonObject") as JSONObject
        }

        match = JSON.parseObject(intent.extras?.getString("str2"), Match::class.java)
        moveList = JSON.parseArray(step2JSONObject.getString("moveList"), KSUserInfo::class.java) as ArrayList<KSUserInfo>

        // Fall back to the held group list when the step data has none
        var groupsStr = step2JSONObject.getString("groupList")
        if (groupsStr == null || groupsStr.isEmpty()) {
            groupsStr = WeakDataHolder.instance.getData("str").toString()
        }

        groupList = JSON.parseArray(groupsStr, Group::class.java) as ArrayList<Group>
        noGroupMember = JSON.parseArray(step2JSONObject.getString("no_group"), KSUserInfo::class.java) as ArrayList<KSUserInfo>
        group = JSON.parseObject(step2JSONObject.getString("mEditGroup"), Group::class.java) as Group
        adapterList = ArrayList()

        // Every group except the one being edited is a possible target
        val oldItemPosition = groupList.indices
            .filter { groupList[it].groupid != group.groupid }

        // Example: with four groups and the edited group second, adapterList holds the first,
        // third and fourth, and the adapter shows four rows.
        oldItemPosition.forEach { i -> adapterList.add(groupList[i]) }
    }

    private fun initView() {
        setTitle(getString(R.string.group_move_title))

        findViewById<TextView>(R.id.waitGroupTv).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = Adapter(this, adapterList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getSingleMenuTitle() = getString(R.string.confirm)

    /**
     * selectPosition becomes -1 only after the user unchecks the sole checked row; that case
     * cancels without changing any data.
     */
    override fun singleOptionMenuSelected() {
        if (adapter.getSelectPosition() == -1) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        // Row 0 means removing from grouping, so it gets its own warning text; any other row gets
        // the move text.
        val message = if (adapter.getSelectPosition() == 0) R.string.group_remove_tip1 else R.string.group_remove_tip2
        UglyPopupDialog.newInstance(this, "", getString(message), getString(R.string.confirm))
                .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                .setNegativeButtonText(getString(R.string.cancel))
                .setPromptButtonClickedListener { confirmRemoveOwner(this) }
                .show()
    }

    fun onBack(v: View) {
        onBackPressed()
    }

    override fun getContentView() = R.layout.a_manage_group_move

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData()
        initView()
    }

    /**
     * Single-choice list whose selection is kept in both selectPosition and mCheckStates; the
     * activity reads the choice through getSelectPosition.
     */
    class Adapter(private val context: Context, private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var selectPosition: Int = 0
        var mCheckStates = HashMap<Int, Boolean>()

        override fun getItemCount(): Int {
            // The first row stands for removing from the grouping
            return items.size + 1
        }

        init {
            val match = (context as ManageGroupDirectedMoveActivity).match
            // Starts on the removal row when grouping_method and type are both "1", otherwise on
            // the first group, falling back to row 0 when there are no other groups.
            selectPosition =
                    if (match.grouping_method == "1" && match.type == "1") {
                        0
                    } else if (items.isNotEmpty()) {
                        1
                    } else {
                        0
                    }

            mCheckStates[selectPosition] = true
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(rvHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = rvHolder as SelectViewHolder
            if (position == 0) {
                holder.name.text = context.getString(R.string.group_remove_match)
                GlideUtils.get().group(context, "", holder.avatar)
                holder.decoration.visibility = View.VISIBLE
            } else {
                val group = items[position - 1] as Group
                holder.name.text = group.name
                GlideUtils.get().group(context, group.avatar, holder.avatar)
                holder.decoration.visibility = View.GONE
            }

            // Checked state comes from mCheckStates rather than the recycled view, and the tag
            // records which position this listener belongs to.
            holder.select.isChecked = mCheckStates.containsKey(position)
            holder.select.tag = position
            holder.select.setOnCheckedChangeListener { buttonView, isChecked -> onItemCheckedChanged(position, this, buttonView, isChecked) }
        }

        fun getSelectPosition() = selectPosition

        fun setSelectPosition(selectPosition: Int) {
            this.selectPosition = selectPosition
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_manage_group_select, parent, false)
            return SelectViewHolder(view)
        }

        /**
         * Every position gets its own view type (row 0 is type 0, row n is type n), so a holder is
         * only reused for the same row.
         */
        override fun getItemViewType(position: Int) = if (position == 0) 0 else position

        companion object {
            private fun onItemCheckedChanged(position: Int, adapter: Adapter, buttonView: CompoundButton, isChecked: Boolean) {
                // Ignores callbacks whose checkbox tag does not match the position this listener
                // was bound for.
                if ((buttonView.tag as Int).toInt() != position) return

                // Single choice: checking a row clears every other row
                if (isChecked) {
                    adapter.mCheckStates.clear()
                    adapter.mCheckStates[position] = true
                    adapter.selectPosition = position
                    // Rebinding all rows unchecks the previously selected checkbox on screen.
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.mCheckStates.remove(position)
                    // Unchecking the only checked row leaves no selection, signalled by -1.
                    if (adapter.mCheckStates.isEmpty()) {
                        adapter.selectPosition = -1
                    }
                }
            }
        }
    }

    private class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var select: CheckBox = itemView.findViewById(R.id.select)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        internal var decoration: View = itemView.findViewById(R.id.decoration)
    }

    private fun applyMove() {
        // A non-zero selection adds the members to the chosen group, found through
        // adapterList[selection - 1]; row 0 removes them from the edited group's entry in
        // groupList and puts them into noGroupMember.
        if (adapter.getSelectPosition() != 0) {
            groupList
                    .indices
                    .filter { groupList[it].groupid == adapterList[adapter.getSelectPosition() - 1].groupid }
                    .forEach { groupList[it].member!!.addAll(moveList) }
        } else {
            groupList.indices
                    .filter { groupList[it].groupid == group.groupid }
                    .forEach { groupList[it].member!!.removeAll(moveList) }

            noGroupMember.addAll(moveList)
        }

        // Drop the moved members from the edited group
        group.member?.run {
            // Matches members by ksid and walks group.member backwards so removeAt never shifts
            // entries not yet checked; for example, removing index 3 of 5 leaves indexes 0 to 2
            // where they were for the next steps.
            for (i in 0 until moveList.size) {
                if (size > 0) {
                    for (j in size - 1 downTo 0) {
                        if (moveList[i].ksid == get(j).ksid) {
                            removeAt(j)
                        }
                    }
                }
            }
        }

        // Replaces the edited group's entry in groupList with the trimmed group object, so
        // groupList and mEditGroup serialize the same membership.
        groupList.indices
                .filter { groupList[it].groupid == group.groupid }
                .forEach { groupList[it] = group }

        step2JSONObject["groupList"] = JSON.toJSONString(groupList)
        step2JSONObject["mEditGroup"] = JSON.toJSONString(group)
        step2JSONObject["no_group"] = JSON.toJSONString(noGroupMember)
        // Stored under the key getData reads when the "str" extra is empty.
        WeakDataHolder.instance.saveData("jsonObject", step2JSONObject)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Runs after the prompt is confirmed. For removal from grouping, it takes the first member
         * whose ksid equals the match's ks_id out of moveList, so the owner stays in the edited
         * group, and asks for confirmation before moving the rest.
         */
        private fun confirmRemoveOwner(activity: ManageGroupDirectedMoveActivity) {
            // The match owner cannot be removed; ask before moving the others
            if (activity.adapter.getSelectPosition() == 0) {
                var owner: KSUserInfo? = null
                for (member in activity.moveList) {
                    if (member.ksid == activity.match.ks_id) {
                        activity.moveList.remove(member)
                        owner = member
                        // Leaves the loop right after removing, so iteration never continues over
                        // the changed list.
                        break
                    }
                }
                if (owner != null) {
                    AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.group_remove_owner, owner.nickname))
                            .setPositiveButton(R.string.confirm) { dialog, which -> onOwnerRemoveConfirmed(activity, dialog, which) }
                            .show()
                    // In this case applyMove runs only from the dialog's confirm button.
                    return
                }
            }
            activity.applyMove()
        }

        /**
         * Closes the owner dialog, then applies the move with the owner already taken out of
         * moveList.
         */
        private fun onOwnerRemoveConfirmed(activity: ManageGroupDirectedMoveActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.applyMove()
        }
    }
}
