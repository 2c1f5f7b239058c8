/*
 * Shows a searchable list of members passed in as JSON, lets the user tick some of them, and
 * returns the ticked ones to the caller. onCreate parses the intent extra into a full list and a
 * shown copy. initView binds the shown copy to the adapter and adds a text watcher that refilters
 * that copy in place on every change. setTip switches between the list and an empty-state message
 * and needs the adapter to exist first. The adapter's selection is kept apart from the shown
 * items, so it survives filtering, and the confirm menu item sends it back as the "select" extra.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.glide.CircleImageView

import kotlinx.android.synthetic.main.a_manage_group_member.*

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/pkact/ManageGroupMemberActivity")
class ManageGroupMemberActivity : BaseActivity() {
    /**
     * This is the same ArrayList object the adapter holds as items, so the filter clears and
     * refills it in place rather than replacing it; reassigning it after initView would detach it
     * from the adapter.
     */
    private lateinit var memberList: ArrayList<KSUserInfo>
    /**
     * Full parsed list; the filter always starts again from this, never from the already filtered
     * memberList.
     */
    private lateinit var noGroupMember: ArrayList<KSUserInfo>

    private fun getData() {
        val json = intent.extras?.getString("str")
        // The "str" extra is expected to hold a JSON array of KSUserInfo objects.
        noGroupMember = JSON.parseArray(json, KSUserInfo::class.java) as ArrayList<KSUserInfo>
        memberList = ArrayList()
        memberList.addAll(noGroupMember)
    }

    private fun initView() {

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setTitle(getString(R.string.group_select_member))
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter must be set here, before setTip at the end of initView reads adapter.items.
        adapter = Adapter(this, memberList)
        recyclerView.adapter = adapter
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            // The match is a case-sensitive substring test on nickname. For example, typing "an"
            // over "Ann", "Dan" and "ANNA" keeps only "Dan". Empty text restores every member in
            // the original order.
            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                memberList.clear()
                if (edit.text.toString().isEmpty())
                    memberList.addAll(noGroupMember)
                else
                    (0 until noGroupMember.size).filter {
                        noGroupMember[it].nickname.contains(edit.text.toString())
                    }.forEach {
                        memberList.add(noGroupMember[it])
                    }
                // adapter.items is memberList itself, so setTip already sees the new count before
                // the list is redrawn.
                setTip()
                adapter.notifyDataSetChanged()
            }
        })
        setTip()
    }

    private fun setTip() {
        if (adapter.items.isEmpty()) {
            tip.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            // An empty list means either there were no members at all or the search matched none;
            // each case gets its own message.
            if (noGroupMember.size == 0)
            //群成员0个
                tip.text = getString(R.string.group_no_group_member_size0)
            else //搜索结果为0
                tip.text = getString(R.string.group_no_group_member_search_size0)
        } else {
            recyclerView.visibility = View.VISIBLE
            tip.visibility = View.GONE
        }
    }


    lateinit var adapter: Adapter

    override fun getContentView(): Int {
        return R.layout.a_manage_group_member
    }

    override fun getSingleMenuTitle(): String {
        return getString(R.string.confirm)
    }

    override fun singleOptionMenuSelected() {

        // With nothing ticked the caller gets RESULT_CANCELED and no extra. Otherwise the list
        // keeps the order in which members were ticked.
        if (adapter.select.size > 0)
            setResult(RESULT_OK, Intent().putExtra("select", adapter.select))
        else
            setResult(RESULT_CANCELED)
        finish()
    }

    fun onBack(v: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getData must run before initView, because the adapter is built from memberList.
        getData()
        initView()
    }

    private class MemberViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var quitSign: TextView = itemView.findViewById(R.id.quitSign)
        internal var gender: ImageView = itemView.findViewById(R.id.gender)
        internal var select: CheckBox = itemView.findViewById(R.id.select)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.avatar)
    }

    /**
     * items is typed as List<Any>, and each element is cast to KSUserInfo when bound. select is
     * not cleared by filtering, so a ticked member shows as ticked again when a search brings it
     * back.
     */
    class Adapter(private val context: Context, val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var select = ArrayList<KSUserInfo>()

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val viewHolder = holder as MemberViewHolder

            val member = items[position] as KSUserInfo

            // Members with status "-1" get no checkbox and show the quitSign label instead (see
            // the end of this method).
            if (member.status == "-1") {
                viewHolder.select.visibility = View.GONE
            } else {
                viewHolder.select.visibility = View.VISIBLE
            }

            viewHolder.name.text = member.nickname
            GlideUtils.get().avatar(context, member.avatar, viewHolder.avatar)
            // Gender is compared with the localized R.string.male text; any other value, including
            // null, shows the female icon.
            viewHolder.gender.setBackgroundResource(if (member.gender == context.getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)

            viewHolder.select.tag = position
            // The previous bind's listener is removed first, so setting the state here doesn't
            // change the selection.
            viewHolder.select.setOnCheckedChangeListener(null)
            // Filtered lists reuse the same objects from noGroupMember, so contains finds a ticked
            // member again after a search.
            viewHolder.select.isChecked = select.contains(member)
            viewHolder.select.setOnCheckedChangeListener { buttonView, isChecked ->
                val index = buttonView.tag as Int
                if (position == index) {
                    if (isChecked)
                        select.add(items[position] as KSUserInfo)
                    else
                        select.remove(items[position] as KSUserInfo)
                }
            }
            viewHolder.quitSign.visibility = if (member.status == "-1") View.VISIBLE else View.GONE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_manage_group_member, parent, false)
            return MemberViewHolder(view)
        }
    }
}
