/*
 * An Android screen that lets an organiser split a match's participants into groups and then save
 * them. It reads a JSON extra holding the match, the groups, the ungrouped members and two counts,
 * and pads the group list to at least two groups. Every local change is written back into that
 * same JSON object, so the group-edit screen receives current data; results come back through a
 * JsonObjectHolder event on RxBus. Saving takes two steps: one team.matchGrouping request sends
 * every group, then each group returned by the server gets its own team.editGroup request. The
 * screen finishes once the number of successful edit requests equals the local group count.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.GroupsUpdatedEvent
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.JsonObjectHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.util.Random
import ui.TextColorHelper
import toast.ToastUtils
import logging.Logger2

@Route(path = "/pkact/ManageGroupActivity")
class ManageGroupActivity : BaseActivity() {

    /**
     * Used by addGroup for default name suffixes and sort values; during getData both start at 0,
     * and afterwards onCreate resets them to the group count.
     */
    private var groupNameIndex = 0
    private var groupSortIndex = 0
    /**
     * Number of team.editGroup requests that have succeeded in the current save.
     */
    private var editedCount = 0
    /**
     * Mirror of the screen's state under the keys "match", "groupList", "no_group", "count1",
     * "count2" and "mEditGroup"; each local change re-serialises the affected list into it.
     */
    private lateinit var step2JSONObject: JSONObject
    lateinit var match: Match
    private lateinit var groupList: ArrayList<Group>
    private lateinit var noGroupMember: ArrayList<KSUserInfo>
    /**
     * Raw strings from "count1" and "count2"; the adapter parses joinSize as an Int to cap how
     * many groups can be added.
     */
    private lateinit var applySize: String
    private lateinit var joinSize: String
    lateinit var adapter: Adapter
    /**
     * RxBus subscription assigned in registerRefreshEvent and disposed in onDestroy.
     */
    private lateinit var disposable: Disposable

    override fun getContentView(): Int {
        return R.layout.a_manage_group
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getData must run before initView, because the adapter wraps the groupList that getData
        // creates.
        getData()

        initView()
        registerRefreshEvent()
        // Filler groups from getData were numbered from 0 upward. New groups now start from the
        // current count, e.g. with 3 groups the next candidate suffix is 3, and addGroup skips any
        // value already taken.
        groupNameIndex = groupList.size
        groupSortIndex = groupList.size
    }


    private fun getData() {
        step2JSONObject = getExtraObj(JSONObject::class.java) as JSONObject
        match = JSON.parseObject(step2JSONObject.getString("match"), Match::class.java) as Match
        // A missing key yields an empty list instead of a parse of null.
        groupList = if (step2JSONObject.getString("groupList") == null) ArrayList() else JSON.parseArray(step2JSONObject.getString("groupList"), Group::class.java) as ArrayList<Group>
        noGroupMember = if (step2JSONObject.getString("no_group") == null) ArrayList() else JSON.parseArray(step2JSONObject.getString("no_group"), KSUserInfo::class.java) as ArrayList<KSUserInfo>
        applySize = step2JSONObject.getString("count1")
        joinSize = step2JSONObject.getString("count2")

        // Guarantees at least two groups, e.g. an extra with no groups gets two default ones
        // appended.
        while (groupList.size < 2) {
            groupList.add(addGroup())
        }
        // Writes the padded lists back so the JSON matches what is shown.
        step2JSONObject.put("groupList", JSON.toJSONString(groupList))
        step2JSONObject.put("no_group", JSON.toJSONString(noGroupMember))
    }

    private fun initView() {
        setTitle(getString(R.string.group_manage))
        val pkSize = findViewById<TextView>(R.id.pkSize)
        pkSize.visibility = View.VISIBLE
        pkSize.text = getString(R.string.pk_member_size, applySize, joinSize)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        adapter = Adapter(this, groupList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Reports whether any local group has the given sort string. editGroups uses this to pair
     * server-returned groups with local ones.
     */
    private fun hasSameSort(group: Group): Boolean {
        for (i in 0 until groupList.size) {
            if (groupList[i].sort == group.sort) return true
        }
        return false
    }

    /**
     * 保存编辑好的小组
     */
    private fun saveGrouping() {
        // Any group missing a name, a sort or a member list, or having no members, shows a toast
        // with its 1-based position and aborts before any request is sent.
        var json = ApiManager.getJsonObj("team.matchGrouping")
        json.put("matchid", match.matchid)

        val nogroup = ArrayList<Any?>()
        for (i in 0 until noGroupMember.size) {
            nogroup.add(noGroupMember[i].ksid)
        }
        json.put("nogroup", nogroup.toTypedArray())

        val groupJsonArray = ArrayList<JSONObject>()
        for (i in 0 until groupList.size) {
            val groupJsonObject = JSONObject()
            // groupid is sent only for groups that already carry one; groups created on this
            // screen omit it.
            if (groupList[i].groupid != null) {
                groupJsonObject["groupid"] = groupList[i].groupid
            }

            if (groupList[i].name == null) {
                ToastUtils.show("您的第" + (i + 1) + "小组名称为空请检查设置")
                return
            } else {
                groupJsonObject["groupname"] = groupList[i].name
            }

            if (groupList[i].sort == null) {
                ToastUtils.show("您的第" + (i + 1) + "小组编辑有误请重新设置")
                return
            } else {
                groupJsonObject["sort"] = groupList[i].sort
            }

            if (groupList[i].member == null) {
                ToastUtils.show("您的第" + (i + 1) + "小组成员编辑有误请重新设置")
                return
            } else {
                val member = groupList[i].member
                if (member != null) {
                    if (member.size == 0) {
                        ToastUtils.show("您的第" + (i + 1) + "小组还未分配成员请重新设置")
                        return
                    } else {
                        // The first member in the list is sent as leader, so list order decides
                        // the leader; the adapter shows the same member as leader.
                        groupJsonObject["leader"] = member[0].ksid

                        val members = ArrayList<Any?>()
                        for (j in member.indices) {
                            members.add(member[j].ksid)
                        }
                        groupJsonObject["member"] = members.toTypedArray()
                    }
                }
            }

            groupJsonArray.add(groupJsonObject)
        }

        json.put("data", groupJsonArray.toTypedArray())

        ApiManager.getInstance().getInfoJson(json)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                    override fun isErrorHandled(e: Throwable?): Boolean {
                        hideLoading()
                        return false
                    }

                    override fun onNext(jsonObject: JSONObject) {
                        Logger2.i(jsonObject)
                        // The server's "group_list" is handed to editGroups, which sends name,
                        // slogan and avatar for each group.
                        val ksObj = JSON.parseArray(jsonObject.getString("group_list"), Group::class.java) as ArrayList<Group>

                        editGroups(ksObj)
                    }

                    override fun handleKsApiException(e: KsApiException?) {
                        super.handleKsApiException(e)
                        hideLoading()
                    }
                })
    }

    /**
     * 小组编辑
     */
    private fun editGroups(ksObj: ArrayList<Group>) {
        // Reset so a repeated save counts its successes from zero.
        editedCount = 0

        for (i in ksObj.indices) {
            // A returned group whose sort matches no local group stops the loop; requests already
            // issued in this loop still run, later groups get none.
            if (!hasSameSort(ksObj[i])) {
                ToastUtils.show(ksObj[i].name + "小组缺失sort")
                break
            }
            val json = ApiManager.getJsonObj("team.editGroup")
            json.put("groupid", ksObj[i].groupid)

            // Collects every local group with this sort. If there are several, the last one's
            // values remain because put overwrites the same keys.
            val indexes = (0 until groupList.size).filter { groupList[it].sort == ksObj[i].sort }
            indexes.forEach {
                json.put("groupname", groupList[it].name)
                json.put("slogan", groupList[it].slogan)

                // If the avatar decodes as an image file, it is sent as Base64 of a quality-100
                // JPEG; if it does not decode, the string is sent unchanged; a null or empty
                // avatar sends "".
                if (groupList[it].avatar != null && groupList[it].avatar!!.isNotEmpty()) {
                    val bitmap = BitmapFactory.decodeFile(groupList[it].avatar)
                    if (bitmap == null) {
                        json.put("avatar", groupList[it].avatar)
                    } else {
                        val baos = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        val base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
                        json.put("avatar", base64)
                        // Failures while closing the stream or recycling the bitmap are ignored.
                        try {
                            baos.close()
                            bitmap.recycle()
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    json.put("avatar", "")
                }
            }

            val observable = ApiManager.getInstance().getDataJson(json)
            observable.subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun isErrorHandled(e: Throwable?): Boolean {
                    hideLoading()
                    ToastUtils.show("失败了！请重新尝试")
                    return false
                }

                @SuppressLint("SetTextI18n")
                override fun onNext(obj: Any) {
                    // Completion is counted against the local groupList size, not ksObj, so the
                    // screen closes only when that many requests have succeeded.
                    ++editedCount
                    if (editedCount == groupList.size) {
                        ToastUtils.show("小组编辑成功")

                        // Both events are posted before this activity is finished.
                        RxBus.getDefault().post(GroupsUpdatedEvent())
                        RxBus.getDefault().post(IdHolder("0"))
                        AppManager.getAppManager().finishActivity()
                    }
                }
            })

        }
    }

    /**
     * 随机分配小组
     */
    private fun randomAssignMembers() {
        // Pools every member currently in a group, emptying each group's list, then adds the
        // ungrouped members whose status is not "-1".
        val members = ArrayList<KSUserInfo>()
        for (i in groupList.indices) {
            val member = groupList[i].member
            if (member != null) {
                members.addAll(member)
                member.clear()
            }
        }

        (0 until noGroupMember.size).filter { noGroupMember[it].status != "-1" }.forEach { members.add(noGroupMember[it]) }

        // 依次轮流分配到各组，每次从剩余成员中随机抽取一名
        for (i in members.indices) {
            // Groups are filled round-robin, e.g. 5 members and 2 groups gives indices 0, 2, 4 to
            // the first group and 1, 3 to the second. Each pick is a partial Fisher-Yates step: a
            // random index among the members.size - i unpicked entries is chosen and swapped to
            // the tail, so no member is picked twice.
            val group = groupList[i % groupList.size]
            if (group.member == null) {
                group.member = ArrayList()
            }
            val value = Random().nextInt(members.size - i)
            val user = members[value]
            group.member!!.add(user)
            members[value] = members[members.size - i - 1]
            members[members.size - i - 1] = user
        }
        // Every pooled member now sits in a group. Ungrouped members with status "-1" were not
        // pooled, so clearing the list drops them too.
        noGroupMember.clear()
        step2JSONObject.put("groupList", JSON.toJSONString(groupList))
        step2JSONObject.put("no_group", JSON.toJSONString(noGroupMember))
        adapter.notifyDataSetChanged()
    }

    /**
     * True as soon as any group has at least one member; this chooses which confirmation text the
     * random-assign dialog shows.
     */
    private fun hasMembers(): Boolean {
        var hasMembers = false
        for (i in groupList.indices) {
            val member = groupList[i].member
            if (member != null && member.size > 0) {
                hasMembers = true
                break
            }
        }
        return hasMembers
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_manage_group, menu)

        // Finish saves immediately. Random assignment runs only after the dialog is confirmed; its
        // message is formatted with joinSize and the group count when no group has members yet.
        val finishItem = menu.findItem(R.id.menuFinish)
        finishItem?.apply {
            title = getString(R.string.finish)
            setOnMenuItemClickListener {
                saveGrouping()
                true
            }
        }

        val randomItem = menu.findItem(R.id.menuRandom)
        randomItem?.apply {
            setOnMenuItemClickListener {
                AlertDialog.Builder(this@ManageGroupActivity)
                        .setMessage(if (hasMembers()) getString(R.string.group_random) else getString(R.string.group_random_no_history, joinSize, groupList.size.toString()))
                        .setPositiveButton(R.string.confirm) { dialog, _ ->
                            dialog.dismiss()
                            randomAssignMembers()
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                true
            }
        }
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        // disposable is lateinit and is set in onCreate through registerRefreshEvent.
        disposable.dispose()
    }

    override fun onBackPressed() {
        // Back navigation happens only when the user confirms the dialog; cancelling keeps the
        // unsaved grouping.
        AlertDialog.Builder(this@ManageGroupActivity)
                .setMessage(R.string.group_back_tip)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    super.onBackPressed()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * On each JsonObjectHolder posted to RxBus, delivered on the main thread, the JSON mirror is
     * replaced and the lists and counts are reloaded from it, padded to two groups again, and the
     * list is redrawn.
     */
    private fun registerRefreshEvent() {
        disposable = RxBus.getDefault().register(JsonObjectHolder::class.java, {
            step2JSONObject = (it as JsonObjectHolder).jsonObject
            // Cleared and refilled in place because the Adapter holds this same ArrayList as
            // items; assigning a new list would leave the adapter showing the old one.
            // noGroupMember can be reassigned because the adapter reads it through the activity.
            groupList.clear()
            val grArray: ArrayList<Group> = if (step2JSONObject.getString("groupList") == null) ArrayList() else JSON.parseArray(step2JSONObject.getString("groupList"), Group::class.java) as ArrayList<Group>
            groupList.addAll(grArray)
            noGroupMember = if (step2JSONObject.getString("no_group") == null) ArrayList() else JSON.parseArray(step2JSONObject.getString("no_group"), KSUserInfo::class.java) as ArrayList<KSUserInfo>
            applySize = step2JSONObject.getString("count1")
            joinSize = step2JSONObject.getString("count2")

            while (groupList.size < 2) {
                groupList.add(addGroup())
            }
            step2JSONObject.put("groupList", JSON.toJSONString(groupList))
            adapter.notifyDataSetChanged()
        }, AndroidSchedulers.mainThread())
    }

    /**
     * Builds an unsaved default group; the caller must add it to groupList. The name is "小组" plus
     * the counter, and sort is the counter. Each loop advances its counter and repeats while the
     * teamManager check returns true for the current groupList.
     */
    fun addGroup(): Group {
        val group = Group()
        group.avatar = ""
        group.nickname = ""
        group.member = ArrayList()
        do {
            group.name = "小组" + groupNameIndex
            groupNameIndex++
        } while (EpkApp.get().teamManager.checkGroupName(groupList, group.name!!))
        do {
            group.sort = groupSortIndex.toString()
            groupSortIndex++
        } while (EpkApp.get().teamManager.checkGroupSort(groupList, group.sort!!))

        return group
    }

    /**
     * Shows one row per group plus a trailing add row. The context must be a ManageGroupActivity,
     * since the click handlers cast it to reach that activity's fields, and items is the
     * activity's groupList.
     */
    class Adapter(private val context: Context, private val items: ArrayList<Group>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // The extra row is the add button at position items.size.
            return items.size + 1
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as GroupViewHolder
            if (position == items.size) {
                holder.defaultConstraintLayout.visibility = View.GONE
                holder.addConstraintLayout.visibility = View.VISIBLE
                holder.addConstraintLayout.setOnClickListener {
                    // A group can be added only while there are fewer than 21 groups and fewer
                    // than joinSize, e.g. joinSize "4" with 4 groups shows the limit toast.
                    if (items.size >= 21) {
                        ToastUtils.show("已达到最大组数限制")
                    } else if (items.size < (context as ManageGroupActivity).joinSize.toInt()) {
                        val group = context.addGroup()
                        context.groupList.add(group)
                        context.step2JSONObject.put("groupList", JSON.toJSONString(context.groupList))
                        notifyDataSetChanged()
                    } else {
                        ToastUtils.show("已达到最大组数限制")
                    }
                }
            } else {

                val group = items[position]
                holder.defaultConstraintLayout.visibility = View.VISIBLE
                holder.addConstraintLayout.visibility = View.GONE
                holder.name.text = group.name
                val memberInfos = group.member
                if (memberInfos != null && memberInfos.size > 0) {
                    // The leader shown is the first member, matching the leader that saveGrouping
                    // sends.
                    holder.leader.text = context.getString(R.string.group_leader, memberInfos[0].nickname)
                } else {
                    holder.leader.text = context.getString(R.string.group_leader, context.getString(R.string.group_no_setting))
                }

                // A null member list shows the same size text as an empty one.
                if (memberInfos != null) {
                    if (memberInfos.size > 0) {
                        holder.size.text = context.getString(R.string.human_unit, memberInfos.size.toString())
                        TextColorHelper.setTextColor(holder.size, context.resources.getColor(R.color.text_color_1))
                    } else {
                        holder.size.text = context.getString(R.string.group_size_0)
                        TextColorHelper.setTextColor(holder.size, context.resources.getColor(R.color.text_color_3))
                    }
                } else {
                    holder.size.text = context.getString(R.string.group_size_0)
                    TextColorHelper.setTextColor(holder.size, context.resources.getColor(R.color.text_color_3))
                }

                if (group.avatar != null) {
                    GlideUtils.get().group(context, group.avatar, holder.avatar)
                }

                holder.itemView.setOnClickListener {
                    // Stores the tapped group under "mEditGroup" and opens the edit screen with
                    // the whole JSON mirror. Any exception thrown here is shown as a toast instead
                    // of crashing.
                    try {
                        (context as ManageGroupActivity).step2JSONObject.put("mEditGroup", JSON.toJSONString(group))
                        (context as BaseActivity).startRouterWithObj("/pkact/ManageGroupCreateActivity", context.step2JSONObject)
                    } catch (e: Exception) {
                        ToastUtils.show("超过小组最大人数限制，请联系管理员处理")
                    }
                }

                holder.delete.setOnClickListener {
                    AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.group_delete_tip))
                            .setPositiveButton(R.string.confirm) { dialog, _ ->
                                dialog.dismiss()
                                // The deleted group's members move to the ungrouped list first, so
                                // no one is lost, and both JSON keys are refreshed.
                                val member = group.member
                                if (member != null) {
                                    (context as ManageGroupActivity).noGroupMember.addAll(member)
                                    context.step2JSONObject.put("no_group", JSON.toJSONString(context.noGroupMember))
                                }
                                items.remove(group)
                                (context as ManageGroupActivity).step2JSONObject.put("groupList", JSON.toJSONString(items))
                                notifyDataSetChanged()
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                }
                // Delete is hidden when there are two or fewer groups, keeping the two-group
                // minimum that getData establishes.
                holder.delete.visibility = if (items.size > 2) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        /**
         * Every row uses one layout; onBindViewHolder switches between its two sub-layouts, so
         * each bind must set both visibilities.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val convertView = LayoutInflater.from(context).inflate(R.layout.item_manage_group, parent, false)
            return GroupViewHolder(convertView)
        }

    }

    /**
     * Caches a row's child views so binding does not look them up again.
     */
    private class GroupViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        internal var name: TextView = convertView.findViewById(R.id.name)
        internal var leader: TextView = convertView.findViewById(R.id.leader)
        internal var size: TextView = convertView.findViewById(R.id.size)
        internal var delete: ImageButton = convertView.findViewById(R.id.delete)
        internal var avatar: CircleImageView = convertView.findViewById(R.id.avatar)
        internal var defaultConstraintLayout: ConstraintLayout = convertView.findViewById(R.id.defaultConstraintLayout)
        internal var addConstraintLayout: ConstraintLayout = convertView.findViewById(R.id.addConstraintLayout)
    }
}
