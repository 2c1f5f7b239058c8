/*
 * Lets the user manage one group of a match: rename it, change its avatar and slogan, add, move or
 * remove members, and pick a leader, then submit the result to the server. The screen reads its
 * input from a JSONObject handed over through WeakDataHolder. It keeps a working groupList and an
 * untouched snapshot of it, and writes each local edit back into that JSONObject so the add, move
 * and slogan screens see the current state. The nested Adapter draws a header for the group and
 * one row per member, and it writes name and avatar edits straight into the activity's fields.
 * Nothing reaches the server until the confirm menu item is tapped; submitChanges then takes one
 * of two request chains, depending on match.isHandle.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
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
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.team.EditActivity
import com.fenvavo.epk.utils.AppEventBus
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DensityUtil
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.GroupUpdateEvent
import com.fenvavo.epk.utils.MaxLengthFilter
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.ScreenUtil
import com.fenvavo.epk.utils.WeakDataHolder
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import kotlinx.android.synthetic.main.a_manage_group_create.*
import toast.ToastUtils
import java.io.ByteArrayOutputStream
import java.util.regex.Pattern

@Route(path = "/pkact/ManageGroupDirectedCreateActivity")
class ManageGroupDirectedCreateActivity : BaseActivity() {
    /**
     * Shared hand-off object. The keys read or written here are match, groupList, no_group,
     * groupId, mEditGroup and moveList. It is serialised again after local edits and replaced as a
     * whole when the move screen returns.
     */
    private lateinit var step2JsonObject: JSONObject
    /**
     * Snapshot of the grouping as it was on entry. It is parsed from its own copy of the JSON, so
     * later edits to groupList never reach it. pruneDeleteList and submitGrouping use it to tell
     * members who were grouped at the start from members who were not.
     */
    private lateinit var noChangeGroupList: ArrayList<Group>
    /**
     * Working copy of every group of the match. group is one of its entries, and edits to group
     * are copied back into it before it is serialised.
     */
    private lateinit var groupList: ArrayList<Group>
    /**
     * Members currently outside any group. It is filled from no_group, replaced by the last
     * removed batch, trimmed when members are added and reloaded after a move.
     */
    private lateinit var noGroupMember: ArrayList<KSUserInfo>
    /**
     * The group being managed. Adapter holds a reference to this same object, so later changes
     * update its fields instead of assigning a new group.
     */
    private lateinit var group: Group
    lateinit var adapter: Adapter
    /**
     * True while member check boxes are shown. In this mode the confirm menu item reads as cancel
     * and leaves the mode instead of submitting.
     */
    private var isEditing = false
    /**
     * Copied from match.isHandle. When true, the permission checks are skipped, Edit, Leader and
     * Move are offered, and submission goes through team.matchGrouping. When false, only add and
     * remove are offered and changes go through team.editGroupUser.
     */
    private var isHandled = false
    private var confirmMenuItem: MenuItem? = null
    private lateinit var match: Match
    /**
     * Ids added in this session and not yet sent. An id already in the list is not added again,
     * and an id removed again in the same session is taken out.
     */
    private val addUserIds = ArrayList<String>()
    /**
     * Ids of the last removed batch. While isHandled is false, ids that are added back through the
     * add screen are taken out of it.
     */
    private val deleteUserIds = ArrayList<String>()
    /**
     * An empty value means the name, avatar or slogan is unchanged. Any non-empty value makes
     * submission end with team.editGroup.
     */
    private var newGroupName = ""
    private var newAvatarPath = ""
    private var newSlogan = ""
    override fun getContentView(): Int {
        return R.layout.a_manage_group_create
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must have stored a JSONObject under "str", or this cast fails.
        // noChangeGroupList is parsed before getData runs, so it keeps the entry state.
        step2JsonObject = WeakDataHolder.instance.getData("str") as JSONObject
        noChangeGroupList = JSON.parseArray(
            step2JsonObject.getString("groupList"),
            Group::class.java
        ) as ArrayList<Group>
        // getData must run before initView, because initView builds the adapter from group.
        getData()
        initView()
    }

    /******************数据*******************/
    private fun getData() {
        // match supplies type, the auth flags, ks_id and isHandle, which the rest of the screen
        // branches on.
        match = JSON.parseObject(step2JsonObject.getString("match"), Match::class.java) as Match
        // If groupList is empty, the code falls back to the text form of whatever is stored under
        // "str".
        var str = step2JsonObject.getString("groupList")
        if (str.isNullOrEmpty()) {
            str = WeakDataHolder.instance.getData("str")
                .toString()
        }
        groupList = JSON.parseArray(str, Group::class.java) as ArrayList<Group>
        val str1 = step2JsonObject.getString("no_group")
        // A missing or empty no_group gives an empty list, not null, so later clear and add calls
        // always have a list to work on.
        noGroupMember = if (str1 != null && str1.isNotEmpty()) {
            JSON.parseArray(str1, KSUserInfo::class.java) as ArrayList<KSUserInfo>
        } else {
            ArrayList()
        }
        // isHandled is read once here and decides which buttons appear and which submission chain
        // runs.
        isHandled = match.isHandle
        // The group whose groupid equals the groupId key is picked. If several groups match,
        // forEach leaves the last one in group.
        groupList.indices.filter {   //判断传过来的是哪个组
                 groupList[it].groupid == step2JsonObject.getString("groupId")
             }
             .forEach {
                 group = groupList[it]
             }
        // mEditGroup starts as the untouched group and is rewritten after each local edit to it.
        step2JsonObject.put("mEditGroup", JSON.toJSONString(group))  //mEditGroup是否编辑过的组
    }

    private fun initView() {
        setTitle(getString(R.string.group_manage))
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter receives the same group object, so edits made on either side are seen by
        // both.
        adapter = Adapter(this, group)
        // This view only marks that a header exists. For position 0, onCreateViewHolder inflates a
        // new header layout, and that new layout is what is displayed.
        val headerV = LayoutInflater.from(this).inflate(R.layout.item_manage_pk_member_header, null)
        adapter.addHeaderView(headerV)
        recyclerView.adapter = adapter
        // The bottom bar is shown only when the group has members. A null member list leaves the
        // bar as the layout sets it.
        if (group.member != null) {
            if ((group.member as MutableList<KSUserInfo>).size > 0) {
                bottomRl.visibility = View.VISIBLE
            } else {
                bottomRl.visibility = View.GONE
            }
        }
        updateButtonVisibility()
        groupMemberEdit.setOnClickListener {
            //编辑
            toggleEditMode()
        }
        groupMemberLeader.setOnClickListener {
            //设置组长
            if (adapter.select.size != 1) {
                ToastUtils.show(R.string.group_leader_tip)
                return@setOnClickListener
            }
            group.member?.let { memberList ->
                group.leader = adapter.select[0].ksid
                for (i in memberList.indices) {
                    if (memberList[i].ksid == group.leader) {
                        memberList[i].leaderSign = "1"
                    } else {
                        memberList[i].leaderSign = "0"
                    }
                }
                adapter.select.clear()
                adapter.notifyDataSetChanged()
                step2JsonObject.put("mEditGroup", JSON.toJSONString(group))
                // group is copied into each groupList entry that has its groupid, and then
                // groupList is serialised again.
                for (i in groupList.indices) {
                    if (groupList[i].groupid == group.groupid) {
                        groupList[i] = group
                    }
                }
                step2JsonObject.put("groupList", JSON.toJSONString(groupList))
                // Setting isEditing to true and then toggling always ends with edit mode off, the
                // buttons refreshed and the list redrawn. The same pair of steps follows each
                // finished action below.
                isEditing = true
                toggleEditMode()
            }
        }
        groupMemberMove.setOnClickListener {
            //移动
            if (adapter.select.size > 0) {
                // The selection and the whole hand-off object are stored in WeakDataHolder. After
                // the move screen, onActivityResult reads the object back under the same key with
                // request code 1008.
                step2JsonObject.put("moveList", JSON.toJSONString(adapter.select))
                WeakDataHolder.instance
                    .saveData("jsonObject", step2JsonObject)
                aRouterInstance().build("/pkact/ManageGroupDirectedMoveActivity")
                    .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                    .withString("str2", JSON.toJSONString(match)).navigation(this@ManageGroupDirectedCreateActivity,
                        1008
                    )
            } else {
                ToastUtils.show(R.string.group_select_member_tip)
            }
        }
        groupMemberAdd.setOnClickListener {
            //添加
            if (!isHandled) {
                // Without isHandle, adding is allowed only when auth_add_member is not "0".
                // Otherwise the dialog only explains this and nothing changes.
                if (match.auth_add_member == "0") {
                    AlertDialog.Builder(this@ManageGroupDirectedCreateActivity)
                        .setMessage(R.string.group_member_no_add_permission)
                        .setPositiveButton(R.string.confirm) { dialog, _ -> dialog.dismiss() }.show()
                } else {
                    navigateToAddMember()
                }
            } else {
                navigateToAddMember()
            }
        }
        groupMemberRemove.setOnClickListener {
            //移除
            if (!isHandled) {
                // Removal follows the same rule with auth_del_member. When it is allowed, the
                // button only enters edit mode so that members can be ticked.
                if (match.auth_del_member == "0") {
                    AlertDialog.Builder(this@ManageGroupDirectedCreateActivity)
                        .setMessage(R.string.group_member_no_remove_permission)
                        .setPositiveButton(R.string.confirm) { dialog, _ -> dialog.dismiss() }.show()
                } else {
                    toggleEditMode()
                }
            } else {
                toggleEditMode()
            }
        }
        groupMemberConfirmRemove.setOnClickListener {
            //删除
            if (adapter.select.size > 0) {
                val string: Int
                // The confirmation text depends on whether match.type is "1".
                if (match.type == "1") {
                    string = R.string.group_remove_tip
                } else {
                    string = R.string.group_remove_tip1
                }
                val dialog = UglyPopupDialog.newInstance(
                    this@ManageGroupDirectedCreateActivity, "",
                    getString(string), getString(R.string.confirm)
                )
                dialog.setLayoutRes(R.layout.ugly_dialog_popup_prompt)


                    .setNegativeButtonText(getString(R.string.cancel))
                    .setPromptButtonClickedListener {
                        // The loop stops at the first selected member whose ksid equals
                        // match.ks_id. Stopping right after removing that member means the
                        // for-each does not go on over a changed list. That member is taken out of
                        // the selection. The rest are removed only after the user confirms the
                        // extra alert that names the member.
                        var obj: KSUserInfo? = null
                        for (member in adapter.select) {
                            if (member.ksid == match.ks_id) {
                                //队长被删除
                                obj = member
                                adapter.select.remove(member)
                                break
                            }
                        }
                        if (obj != null) {
                            AlertDialog.Builder(this@ManageGroupDirectedCreateActivity)
                                .setMessage(getString(R.string.group_remove_tip3, obj.nickname))
                                .setPositiveButton(R.string.confirm, object :
                                    DialogInterface.OnClickListener {

                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        dialog.dismiss()
                                        removeSelectedMembers()
                                    }
                                }
                                ).show()
                        } else {
                            removeSelectedMembers()
                        }
                    }
                    .setNegativeButtonClickedListener {
                        // Cancelling removes nobody; earlier pending deletions stay.
                        isEditing = true
                        toggleEditMode()
                    }
                    .show()
            } else {
                isEditing = true
                toggleEditMode()
            }
        }
    }

    /**
     * 返回
     */
    override fun onBackPressed() {
        // Leaving first asks for confirmation. Finishing this way sends nothing, so every
        // unsubmitted edit is dropped.
        AlertDialog.Builder(this@ManageGroupDirectedCreateActivity)
            .setMessage(R.string.group_back_tip)
            .setPositiveButton(R.string.confirm, object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    finish()
                }
            })
            .setNegativeButton(R.string.cancel, null).show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.single, menu)
        confirmMenuItem = menu.findItem(R.id.menu_single) //确定
        confirmMenuItem?.setTitle(getString(R.string.confirm))
        confirmMenuItem?.setOnMenuItemClickListener {
            // While editing, the item acts as cancel and only leaves edit mode. Otherwise it
            // submits.
            if (isEditing) {
                it.title = getString(R.string.confirm)
                toggleEditMode()
            } else {
                submitChanges()   //提交
            }
            true
        }
        return true
    }
    /**
     * 切换编辑模式
     */
    private fun toggleEditMode() {
        // Flips the mode, swaps the menu title between cancel and confirm, refreshes the buttons
        // and rebinds the rows so the check boxes appear or hide.
        isEditing = !isEditing
        confirmMenuItem?.title = if (isEditing) getString(R.string.cancel) else getString(R.string.confirm)
        updateButtonVisibility()
        adapter.notifyDataSetChanged()
    }
    /**
     * 删除选中成员
     */
    private fun removeSelectedMembers() {
        // deleteUserIds and noGroupMember are reset to this batch only, so ids from an earlier
        // removal in the same session are no longer listed. The ids are collected before the rows
        // leave group.member.
        deleteUserIds.clear()
        for (i in 0 until adapter.select.size) {
            deleteUserIds.add(adapter.select[i].ksid)
        }
        noGroupMember.clear()
        // The removed members become the only ungrouped members, and they are taken off
        // group.member, which the adapter shares.
        noGroupMember.addAll(adapter.select)
        group.member.removeAll(adapter.select)
        // An id that was added in this session and is now removed is dropped from addUserIds.
        // Example: ungrouped member Y is added and then removed. Y leaves addUserIds and stays in
        // deleteUserIds. pruneDeleteList later discards Y because Y was in no group at entry, so
        // nothing is sent for Y.
        for (i in deleteUserIds.indices) {
            if (addUserIds.contains(deleteUserIds[i])) {
                addUserIds.remove(deleteUserIds[i])
            }
        }
        isEditing = true
        toggleEditMode()
    }
    /**
     * 跳转到添加成员页面
     */
    private fun navigateToAddMember() {
        // The group, all groups, the match and the ungrouped members go to the add screen as JSON
        // strings under str to str3. The result comes back with request code 1011. Writing "str"
        // replaces what onCreate read there.
        WeakDataHolder.instance.saveData("str", JSON.toJSONString(group))
        WeakDataHolder.instance.saveData("str1", JSON.toJSONString(groupList))
        WeakDataHolder.instance.saveData("str2", JSON.toJSONString(match))
        WeakDataHolder.instance.saveData("str3", JSON.toJSONString(noGroupMember))
        aRouterInstance().build("/pkact/ManageGroupMemberAddActivity")
            .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom).navigation(this@ManageGroupDirectedCreateActivity, 1011)
    }
    /**
     * 提交更改
     */
    private fun submitChanges() {
        // With isHandle, the chain is addGroupUser (only when ids were added), then matchGrouping,
        // then one editGroup per group. Without isHandle, the chain depends on match.type, and
        // types other than 1, 2 or 3 send nothing.
        if (isHandled) {
            if (addUserIds.size > 0) {
                addUsersToGroup()   //加入组
            } else {
                submitGrouping()
            }
        } else {
            if (addUserIds.size > 0 || deleteUserIds.size > 0) {
                when (match.type) {
                    "3" -> {
                        // Type 3 adds users through team.addGroupUser first. editGroupUsers then
                        // sends an empty adduserid list, so only the deletions go out in that
                        // call.
                        pruneDeleteList()
                        val json = ApiManager.getJsonObj("team.addGroupUser")
                        json.put("userid", addUserIds.toTypedArray())
                        json.put("matchid", match.matchid)
                        json.put("groupid", group.groupid)
                        ApiManager.getInstance().getDataJson(json)
                            .subscribe(object :
                                ProgressNetSubscriber<Any>(context) {

                                override fun onNext(o: Any) {
                                    editGroupUsers()
                                }
                            })
                    }
                    "1", "2" -> {
                        // Types 1 and 2 send additions and deletions together in the single
                        // editGroupUser request.
                        pruneDeleteList()
                        editGroupUsers()
                    }
                    else -> {
                    }
                }
            } else {
                // With no member change and no header change, the screen closes without sending
                // any request.
                if (newGroupName.isEmpty() && newAvatarPath.isEmpty()
                    && newSlogan.isEmpty()
                ) {
                    finish()
                } else {
                    editGroupInfo()
                }
            }
        }
    }

    /**
     * Sends the pending additions. matchGrouping runs only after the server accepts them.
     */
    private fun addUsersToGroup() {
        val json = ApiManager.getJsonObj("team.addGroupUser")
        json.put("userid", addUserIds.toTypedArray())
        json.put("matchid", match.matchid)
        json.put("groupid", group.groupid)
        ApiManager.getInstance().getDataJson(json)
            .subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(o: Any) {
                    submitGrouping()
                }
            })
    }

    private fun submitGrouping() {
        val json = ApiManager.getJsonObj("team.matchGrouping")
        json.put("matchid", match.matchid)
        // nogroup holds ungrouped ids, without repeats, that are not members of this group and
        // that were in some group when the screen opened. Example: at entry the groups held A and
        // B; now B and C are ungrouped and this group holds C. The list starts as B and C, loses C
        // because C is a member, and keeps B because B was grouped at entry, so nogroup is [B].
        val emulateNoGroup = ArrayList<String>()
        for (i in noGroupMember.indices) {
            if (!emulateNoGroup.contains(noGroupMember[i].ksid)) {
                emulateNoGroup.add(noGroupMember[i].ksid)
            }
        }
        for (i in group.member.indices) {
            if (emulateNoGroup.contains(group.member[i].ksid)) {
                emulateNoGroup.remove(group.member[i].ksid)
            }
        }
        val list = ArrayList<String>()
        for (i in noChangeGroupList.indices) {
            for (j in noChangeGroupList[i].member.indices) {
                list.add(noChangeGroupList[i].member[j].ksid)
            }
        }
        if (emulateNoGroup.size > 0) {
            // The loop walks backwards so that the remaining indices stay valid while entries are
            // removed.
            for (j in emulateNoGroup.size - 1 downTo 0) {
                if (!list.contains(emulateNoGroup[j])) {
                    emulateNoGroup.remove(emulateNoGroup[j])
                }
            }
        }
        json.put("nogroup", emulateNoGroup.toTypedArray())
        AppLogger.logger("--------进入for之前-----$groupList")
        val onList: MutableList<JSONObject?> = ArrayList<JSONObject?>()
        // Each group becomes an object with groupid (when known), groupname, sort, leader and the
        // member ids.
        for (i in groupList.indices) {
            val map = JSONObject()
            if (groupList[i].groupid != null) map.put("groupid", groupList[i].groupid)
            // A group without a name stops the whole submission with a toast that gives its
            // 1-based position, and no request is sent.
            if (groupList[i].name == null) {
                ToastUtils.show(
                    "您的第" + (i + 1) + "小组名称为空请检查设置"
                )
                return
            }
            if (groupList[i].name != null) {
                map.put("groupname", groupList[i].name)
            }
            map.put("sort", groupList[i].sort)
            // A null member list is replaced inside groupList itself, so an empty member array is
            // sent for that group.
            if (groupList[i].member == null) {
                groupList[i].member = ArrayList()
            }
            val member = groupList[i].member
            if (member != null) {
                // A missing leader is sent as "0".
                if (groupList[i].leader == null) {
                    map.put("leader", "0") //设置为0
                } else map.put("leader", groupList[i].leader)
                val memberId: MutableList<String> = ArrayList<String>()
                for (k in member.indices) {
                    memberId.add(member[k].ksid)
                }
                map.put("member", memberId.toTypedArray())
            }
            onList.add(map)
        }
        //打印合并分组
        AppLogger.logger("--------访问-----$onList")
        json.put("data", onList.toTypedArray())
        ApiManager.getInstance().getInfoJson(json)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                // Both error hooks hide the loading indicator. In handleKsApiException the base
                // handling still runs through super.
                override fun isErrorHandled(e: Throwable): Boolean {
                    hideLoading()
                    return false
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                    hideLoading()
                }

                // The group_list in the response goes to editGroups, so names, slogans and avatars
                // are saved for every group it returns.
                override fun onNext(obj: JSONObject) {
                    logging.Logger2.e("-------返回------$obj")
                    val groups = JSON.parseArray(
                        obj.getString("group_list"),
                        Group::class.java
                    )
                    editGroups(groups as ArrayList<Group>)
                }
            })
    }

    /**
     * Only types 1 and 2 send the additions here; other types send an empty adduserid array.
     * Deletions are always sent as the caller left them after pruning.
     */
    private fun editGroupUsers() {
        val json = ApiManager.getJsonObj("team.editGroupUser")
        when (match.type) {
            "1" -> {
                json.put("adduserid", addUserIds.toTypedArray())
            }
            "2" -> {
                json.put("adduserid", addUserIds.toTypedArray())
            }
            else -> {
                json.put("adduserid", mutableListOf<String>().toTypedArray())
            }
        }
        json.put("deluserid", deleteUserIds.toTypedArray())
        json.put("matchid", match.matchid)
        json.put("groupid", group.groupid)
        ApiManager.getInstance().getDataJson(json)
            .subscribe(object : ProgressNetSubscriber<Any>(context) {
                // After the member change, the screen closes at once unless the header changed. In
                // that case editGroupInfo sends the header and then closes the screen.
                override fun onNext(o: Any) {
                    if (newGroupName.isEmpty() && newAvatarPath.isEmpty()
                        && newSlogan.isEmpty()
                    ) {
                        AppEventBus.getDefault().post(GroupUpdateEvent())
                        finish()
                    } else {
                        editGroupInfo()
                    }
                }
            })
    }

    /**
     * Sends the name, slogan and avatar. For each one it takes the pending value when that is
     * non-empty, and the group's current value otherwise.
     */
    private fun editGroupInfo() {
        val json = ApiManager.getJsonObj("team.editGroup")
        json.put("groupid", group.groupid)
        val name = if (newGroupName.length > 0) {
            newGroupName
        } else {
            group.name
        }
        json.put("groupname", name)
        val slogan = if (newSlogan.length > 0) {
            newSlogan
        } else {
            group.slogan
        }
        json.put("slogan", slogan)
        // A new avatar is a local file path. The file is decoded and sent as Base64 of a
        // quality-100 JPEG. If the file does not decode, the stored avatar value is sent as it is.
        if (newAvatarPath.length > 0) {
            val bitmap = BitmapFactory.decodeFile(newAvatarPath)
            if (bitmap == null) {
                json.put("avatar", group.avatar)
            } else {
                val byteArrayOutputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                json.put(
                    "avatar",
                    Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
                )
                // The bitmap is recycled only after its bytes are encoded. Any exception from this
                // cleanup is ignored.
                try {
                    byteArrayOutputStream.close()
                    bitmap.recycle()
                } catch (e: Exception) {
                }
            }
        } else {
            json.put("avatar", group.avatar)
        }
        ApiManager.getInstance().getDataJson(json)
            .subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(o: Any) {
                    AppEventBus.getDefault().post(GroupUpdateEvent())
                    finish()
                }
            })
    }

    /**
     * 更新按钮可见性
     */
    private fun updateButtonVisibility() {
        // bottomRl follows the member count, as it does in initView.
        if (group.member != null) {
            if ((group.member as MutableList<KSUserInfo>).size > 0) {
                bottomRl.visibility = View.VISIBLE
            } else {
                bottomRl.visibility = View.GONE
            }
        }
        // With isHandle, edit mode swaps Add and Edit for Leader and Move.
        if (isHandled) {
            if (isEditing) {
                groupMemberAdd.visibility = View.GONE
                groupMemberRemove.visibility = View.GONE
                groupMemberEdit.visibility = View.GONE
                groupMemberLeader.visibility = View.VISIBLE
                groupMemberMove.visibility = View.VISIBLE
                line.visibility = View.VISIBLE
            } else {
                groupMemberRemove.visibility = View.GONE
                groupMemberLeader.visibility = View.GONE
                groupMemberMove.visibility = View.GONE
                line.visibility = View.VISIBLE
                groupMemberAdd.visibility = View.VISIBLE
                groupMemberEdit.visibility = View.VISIBLE
            }
        } else {
            // Without isHandle, Edit, Leader and Move are never shown, and edit mode shows only
            // the confirm-remove button.
            groupMemberEdit.visibility = View.GONE
            groupMemberLeader.visibility = View.GONE
            groupMemberMove.visibility = View.GONE
            if (isEditing) {
                groupMemberConfirmRemove.visibility = View.VISIBLE
                groupMemberAdd.visibility = View.GONE
                groupMemberRemove.visibility = View.GONE
                line.visibility = View.GONE
            } else {
                groupMemberConfirmRemove.visibility = View.GONE
                groupMemberAdd.visibility = View.VISIBLE
                groupMemberRemove.visibility = View.VISIBLE
                line.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Draws the group header at position 0, then one row per member, with support for an optional
     * footer. It works directly on the activity's group object. By casting context to
     * ManageGroupDirectedCreateActivity it also writes the activity's groupList, step2JsonObject
     * and pending-change fields, so those casts need that activity as the context.
     */
    class Adapter(private val context: Context, private val group: Group) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Members ticked in edit mode. They are matched with contains and remove, so KSUserInfo's
         * equals decides identity. The activity clears this list after each action.
         */
        var select: ArrayList<KSUserInfo> = ArrayList() //选中的哪个成员的。
        /**
         * Avatar picker. The activity's onActivityResult passes it every result whose request code
         * is not 1008, 1010 or 1011.
         */
        var picUtil: AvatarPicker = AvatarPicker(context, CropPhotoActivity.typeThumbnail)
        private var headerView: View? = null
        private var footerView: View? = null
        /**
         * View type ids. Any type other than the header, the footer included, gets the member
         * layout in onCreateViewHolder.
         */
        private val normalType = 1000
        private val headerType = 1001
        private val footerType = 1002
        private var recyclerView: RecyclerView? = null

        /**
         * Only one header is allowed, and a second call throws. The grid span lookup is refreshed
         * so the header spans the full width.
         */
        fun addHeaderView(headerView: View) {
            if (haveHeaderView()) {
                throw IllegalStateException("hearview has already exists!")
            } else {
                headerView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                this.headerView = headerView
                ifGridLayoutManager()
                notifyItemInserted(0)
            }
        }

        /**
         * notifyItemInserted uses itemCount after footerView is set, so the footer's position is
         * the last one.
         */
        fun addFooterView(footerView: View) {
            if (haveFooterView()) {
                throw IllegalStateException("footerView has already exists!")
            } else {
                footerView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                this.footerView = footerView
                ifGridLayoutManager()
                notifyItemInserted(itemCount - 1)
            }
        }

        private fun haveHeaderView(): Boolean {
            return headerView != null
        }

        private fun haveFooterView(): Boolean {
            return footerView != null
        }

        /**
         * The footer, if there is one, always takes the last position.
         */
        private fun isFooterView(position: Int): Boolean {
            return haveFooterView() && position == itemCount - 1
        }

        private fun isHeaderView(position: Int): Boolean {
            return haveHeaderView() && position == 0
        }

        /**
         * The count is the number of members, plus one for the header and one for the footer. A
         * null member list gives 1. Example: a header, no footer and 4 members give 5 positions;
         * position 0 is the header and positions 1 to 4 are members 0 to 3.
         */
        override fun getItemCount(): Int {
            val memberCount: Int
            if (group.member != null) {
                memberCount = group.member!!.size
                if (footerView != null) {
                    return memberCount + 1 + if (headerView != null) 1 else 0
                }
                return memberCount + if (headerView != null) 1 else 0
            } else {
                return 1
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (isHeaderView(position)) headerType else if (isFooterView(position)) footerType else normalType
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == headerType) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_manage_pk_member_header, parent, false)
                return GroupHeaderViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_manage_group_member, parent, false)
                return GroupMemberViewHolder(view)
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            try {
                // Only the first RecyclerView the adapter is attached to is kept.
                if (this.recyclerView == null && this.recyclerView != recyclerView) {
                    this.recyclerView = recyclerView
                }
                ifGridLayoutManager()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * In a GridLayoutManager, the header and footer take the whole row and each member takes
         * one cell. With the LinearLayoutManager set in initView, nothing is changed.
         */
        private fun ifGridLayoutManager() {
            recyclerView ?: return
            val layoutManager = recyclerView!!.layoutManager
            if (layoutManager is GridLayoutManager) {
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (isHeaderView(position) || isFooterView(position))
                            layoutManager.spanCount else 1
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val isHeaderView = isHeaderView(position)
            if (isHeaderView) {
                val headHolder = holder as GroupHeaderViewHolder
                headHolder.groupNameButton.text = group.name
                // The group avatar is loaded through GlideUtils' group loader into the round
                // header image.
                GlideUtils.get().group(context, group.avatar, headHolder.groupAvatarView) //组头像
                headHolder.groupNameButton.setOnClickListener {
                    //更改组名称
                    showGroupNameDialog()
                }
                // The picker popup opens only when checkPermission returns true, and it is
                // anchored on the activity's root view.
                headHolder.groupAvatarView.setOnClickListener {
                    //更改组头像
                    if (picUtil.checkPermission()) {
                        val view = (context as ManageGroupDirectedCreateActivity).findViewById<View>(
                            R.id.root
                        )
                        picUtil.showPopup(view)
                    }
                }
                if (group.slogan != null && group.slogan!!.isNotEmpty()) {
                    headHolder.sloganView.text = group.slogan
                } else {
                    headHolder.sloganView.text = context.getString(R.string.group_manage_slogan_hint)
                }
                // The slogan editor returns its result through onActivityResult with request code
                // 1010.
                headHolder.sloganLayout.setOnClickListener {
                    //更改组slogan
                    (context as BaseActivity).aRouterInstance()
                        .build("/team/EditActivity")
                        .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                        .withString("input", group.slogan).withString(
                            "type",
                            EditActivity.GROUP_SLOGAN
                        ).navigation(context, 1010)
                }
                // Registered again on every header bind. The callback needs
                // CropPhotoActivity.encodedImage to be non-empty; otherwise it only shows a toast
                // and the avatar stays as it was.
                picUtil.setAvatarCallback(object : AvatarPicker.AvatarCallback {
                    override fun setAvatar(uri: Uri) {
                        if (CropPhotoActivity.encodedImage.isNullOrEmpty()) {
                            ToastUtils.show("请设置小组头像")
                            return
                        }
                        // group.avatar becomes a local file path here. editGroupInfo and
                        // editGroups decode such paths and upload them as Base64.
                        group.avatar = FileUtils2.getInstance().getFilePath(context, uri)
                        (context as ManageGroupDirectedCreateActivity).newAvatarPath  = group.avatar!!
                        context.step2JsonObject.put("mEditGroup", JSON.toJSONString(group))
                        // Only the groupList entry with the same groupid is replaced, and then
                        // groupList is serialised again.
                        for (i in (context).groupList.indices) {
                            if ((context).groupList[i].groupid == group.groupid) {
                                (context).groupList[i] = group
                                (context).step2JsonObject.put("groupList", JSON.toJSONString((context).groupList))
                                break
                            }
                        }
                        GlideUtils.get().displayFromSDCard(context, FileUtils2.getInstance().getFilePath(context, uri), headHolder.groupAvatarView, false)
                    }
                })
                // An empty group shows the add-member panel inside the header, sized to fill the
                // screen below the top area. Example: a screen height of 2000 px, dip2px giving
                // 570 px for 190 dp and a 168 px toolbar give 2000 - 570 - 168 = 1262 px, placed
                // 156 dp from the top.
                val memberCount = group.member?.size ?: 0
                if (memberCount == 0) {
                    //头部布局
                    val screenHeight = ScreenUtil.height(context)
                    val bottomHeight =
                        (screenHeight - DensityUtil.getInstance().dip2px(context, 190f))
                    val layoutParams = CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight - (context as ManageGroupDirectedCreateActivity).findViewById<View>(R.id.toolbar).height
                    )
                    layoutParams.topMargin = DensityUtil.getInstance().dip2px(context, 156.0f)
                    headHolder.addMemberLayout.layoutParams = layoutParams
                    headHolder.addMemberLayout.visibility = View.VISIBLE
                    // This button opens the same add screen as the bottom Add button.
                    headHolder.groupAddMemberButton.setOnClickListener {
                        //添加成员
                        context.navigateToAddMember()
                    }
                } else {
                    headHolder.addMemberLayout.visibility = View.GONE
                }
            } else if (!isHeaderView && !isFooterView(position)) {
                // Member rows sit one position after the header, so one is subtracted when a
                // header exists.
                var realPosition = position
                if (haveHeaderView()) {
                    realPosition--
                }
                val member = group.member
                val mMember = member[realPosition]
                val memberHolder = holder as GroupMemberViewHolder
                // This visibility is overridden further down by the edit-mode check.
                if (mMember.status == "-1") {
                    memberHolder.selectBox.visibility = View.GONE
                } else {
                    memberHolder.selectBox.visibility = View.VISIBLE
                }
                updateLeaderButton()
                memberHolder.nameView.text = mMember.nickname
                GlideUtils.get().avatar(context, mMember.avatar, memberHolder.avatarView)
                // Gender is compared with the localized male string, and any other value shows the
                // female icon.
                if (mMember.gender == context.getString(R.string.male)) {
                    memberHolder.genderView.setBackgroundResource(R.drawable.ic_gender_male)
                } else {
                    memberHolder.genderView.setBackgroundResource(R.drawable.ic_gender_female)
                }
                // The tag is written before isChecked is set. Setting isChecked can fire the
                // listener left from an earlier bind of this recycled holder. That old listener's
                // finalPosition then differs from the new tag, so it changes nothing. Example: a
                // holder bound at position 3 and rebound at position 5 fires with finalPosition 3
                // and tag 5, so select stays as it was.
                memberHolder.selectBox.tag = realPosition
                memberHolder.selectBox.isChecked =
                    select.contains(mMember)
                val finalPosition = realPosition
                memberHolder.selectBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    val tag = buttonView.tag as Int
                    if (finalPosition == tag) {
                        if (isChecked) {
                            select.add(group.member[finalPosition])
                        } else {
                            select.remove(group.member[finalPosition])
                        }
                    }
                    updateLeaderButton()
                } //勾选的选框
                // Final rule for the box: it shows only in edit mode, and never for the leader,
                // whose row shows the leader mark instead.
                memberHolder.selectBox.visibility = if ((context as ManageGroupDirectedCreateActivity).isEditing) View.VISIBLE else View.GONE
                if (mMember.leaderSign == "1") {
                    memberHolder.selectBox.visibility = View.GONE
                    memberHolder.leaderSignView.visibility = View.VISIBLE
                } else {
                    memberHolder.leaderSignView.visibility = View.GONE
                }
                // Rows with status "-1" show the quit mark.
                memberHolder.quitSignView.visibility = if (mMember.status == "-1") View.VISIBLE else View.GONE
            }
        }

        /**
         * The background follows the leader rule: it is white only when exactly one member is
         * selected.
         */
        private fun updateLeaderButton() {
            if (select.size != 1) {
                (context as ManageGroupDirectedCreateActivity).findViewById<Button>(R.id.groupMemberLeader)
                    .setBackgroundResource(R.color.color_6)
            } else {
                (context as ManageGroupDirectedCreateActivity).findViewById<Button>(R.id.groupMemberLeader)
                    .setBackgroundResource(R.color.white)
            }
        }

        private fun showGroupNameDialog() {
            val edit = View.inflate(context, R.layout.dialog_edit, null)
            val editText = edit.findViewById<EditText>(R.id.edit_view)
            editText.inputType = InputType.TYPE_CLASS_TEXT
            editText.hint = context.getString(R.string.group_name_hint)
            val arrayOfNulls = arrayOfNulls<InputFilter>(1)
            // MaxLengthFilter caps the input at 16 characters, and GroupNameInputWatcher also
            // watches the text.
            arrayOfNulls[0] = MaxLengthFilter(16)
            editText.filters =
                arrayOfNulls  //EditText中限制输入字符个数
            editText.addTextChangedListener(GroupNameInputWatcher(editText))
            editText.setText(group.name)
            AlertDialog.Builder(context).setTitle(R.string.group_name_title)
                .setView(edit).setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, which ->
                    val egroupname = editText.text.toString()
                    // An empty name is ignored without any message.
                    if (egroupname.isEmpty()) return@OnClickListener
                    // A name must have 2 to 16 characters. It may use only ASCII letters, digits,
                    // '-', '_' and characters in the range 一 to 龥.
                    if (egroupname.length < 2) {
                        ToastUtils.show("名称过短，请重新输入")
                        return@OnClickListener
                    }
                    if (egroupname.length > 16) {
                        ToastUtils.show("已达到最大字数限制")
                        return@OnClickListener
                    }
                    if (!Pattern.matches("^[a-zA-Z0-9-_一-龥]+$", egroupname)) {
                        ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
                        return@OnClickListener
                    }
                    //检查当前分组名字不存在
                    val teamManager = EpkApp.get().teamManager
                    // A true result from checkGroupName is treated as meaning the name is already
                    // taken, and then nothing changes.
                    if (!teamManager.checkGroupName(
                            (context as ManageGroupDirectedCreateActivity).groupList,
                            egroupname
                        )
                    ) {
                        // The accepted name goes into group and newGroupName. The groupList entry
                        // is found by sort when group has no groupid yet, and by groupid
                        // otherwise.
                        group.name = egroupname
                        context.newGroupName = group.name!!
                        for (i in context.groupList.indices) {
                            if (group.groupid == null || group.groupid == "") {
                                if (context.groupList[i].sort == group.sort) {
                                    context.groupList[i] = group
                                    context.step2JsonObject.put(
                                        "groupList",
                                        JSON.toJSONString(context.groupList)
                                    )
                                    break
                                }
                            } else {
                                if (context.groupList[i].groupid == group.groupid) {
                                    context.groupList[i] = group
                                    context.step2JsonObject.put(
                                        "groupList",
                                        JSON.toJSONString(context.groupList)
                                    )
                                    break
                                }
                            }
                        }
                        notifyDataSetChanged()
                        dialog.dismiss()
                    } else {
                        ToastUtils.show(context.getString(R.string.group_name_title_exist))
                    }
                }).setNegativeButton(R.string.cancel, null).show()
        }

        /**
         * Inflates with no parent, so the root layout params from the layout file are not applied.
         */
        fun getLayout(layoutId: Int): View {
            return LayoutInflater.from(context).inflate(layoutId, null)
        }

        /**
         * Holds the header's name button, avatar, add-member panel and slogan views, looked up
         * once per inflated header.
         */
        private class GroupHeaderViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var groupNameButton: Button = itemView.findViewById(R.id.groupName)
            var groupAvatarView: CircleImageView = itemView.findViewById(R.id.groupAvatar)
            var addMemberLayout: ConstraintLayout =
                itemView.findViewById(R.id.groupAddMemberConstraintLayout)
            var groupAddMemberButton: Button = itemView.findViewById(R.id.groupAddMember)
            var sloganView: TextView = itemView.findViewById(R.id.slogan)
            var sloganLayout: LinearLayout = itemView.findViewById(R.id.sloganLl)
            var rootLayout: ConstraintLayout = itemView.findViewById(R.id.view_root)
        }

        private class GroupMemberViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var nameView: TextView = itemView.findViewById(R.id.name)
            var quitSignView: TextView = itemView.findViewById(R.id.quitSign)
            var leaderSignView: TextView = itemView.findViewById(R.id.leaderSign)
            var genderView: ImageView = itemView.findViewById(R.id.gender)
            var selectBox: CheckBox = itemView.findViewById(R.id.select)
            var avatarView: CircleImageView = itemView.findViewById(R.id.avatar)
        }
    }

    /**
     * Only RESULT_OK answers are handled; any other result changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Request 1011 comes from the add screen, with the chosen members in the select
                // extra.
                1011 -> {
                    if (data != null) {
                        val addMembers = data.getSerializableExtra("select") as ArrayList<KSUserInfo>
                        for (i in addMembers.indices) {
                            // Only new ids are recorded, so a member picked twice is sent once.
                            if (!addUserIds.contains(addMembers[i].ksid)) {
                                addUserIds.add(addMembers[i].ksid)
                            }
                        }
                        group.member?.addAll(addMembers)
                        // Uses the same lookup rule as the name dialog: by sort when there is no
                        // groupid, by groupid otherwise.
                        for (i in groupList.indices) {
                            if (group.groupid == null || group.groupid == "") {
                                if (groupList[i].sort == group.sort) {
                                    groupList[i] = group
                                    step2JsonObject.put("groupList", JSON.toJSONString(groupList))
                                    break
                                }
                            } else {
                                if (groupList[i].groupid == group.groupid) {
                                    groupList[i] = group
                                    step2JsonObject.put("groupList", JSON.toJSONString(groupList))
                                    break
                                }
                            }
                        }
                        step2JsonObject.put("mEditGroup", JSON.toJSONString(group))
                        // Ungrouped entries that were just added, or that are already members of
                        // this group, are removed. The backward loops keep the indices valid while
                        // entries are removed.
                        if (noGroupMember.size > 0) {
                            for (i in noGroupMember.size - 1 downTo 0) {
                                if (addUserIds.contains(noGroupMember[i].ksid)) {
                                    noGroupMember.remove(noGroupMember[i])
                                }
                            }
                        }
                        val commonList = ArrayList<String>()
                        if (group.member.size > 0) {
                            for (i in group.member.size - 1 downTo 0) {
                                commonList.add(group.member[i].ksid)
                            }
                        }
                        if (noGroupMember.size > 0) {
                            for (i in noGroupMember.size - 1 downTo 0) {
                                if (commonList.contains(noGroupMember[i].ksid)) {
                                    noGroupMember.remove(noGroupMember[i])
                                }
                            }
                        }
                        // Without isHandle, adding a member back cancels that member's pending
                        // deletion. Example: if X is removed and then added back, X ends up in
                        // group.member and in addUserIds, and out of deleteUserIds and
                        // noGroupMember.
                        if (!isHandled) {
                            if (noGroupMember.size > 0) {
                                for (i in noGroupMember.size - 1 downTo 0) {
                                    if (deleteUserIds.contains(noGroupMember[i].ksid)) {
                                        noGroupMember.remove(noGroupMember[i])
                                    }
                                }
                            }
                            for (i in addMembers.indices) {
                                if (deleteUserIds.contains(addMembers[i].ksid)) {
                                    deleteUserIds.remove(addMembers[i].ksid)
                                }
                            }
                        }
                        adapter.notifyDataSetChanged()
                        updateButtonVisibility()
                        return
                    }
                }
                // Request 1010 comes from the slogan editor. Its input extra becomes the slogan
                // and also newSlogan, so submission will end with team.editGroup.
                1010 -> {
                    if (data != null) {
                        val input = data.extras?.getString("input")
                        group.slogan = input
                        newSlogan = group.slogan!!
                        for (i in groupList.indices) {
                            if (group.groupid == null || group.groupid == "") {
                                if (groupList[i].sort == group.sort) {
                                    groupList[i] = group
                                    step2JsonObject.put("groupList", JSON.toJSONString(groupList))
                                    break
                                }
                            } else {
                                if (groupList[i].groupid == group.groupid) {
                                    groupList[i] = group
                                    step2JsonObject.put("groupList", JSON.toJSONString(groupList))
                                    break
                                }
                            }
                        }
                        step2JsonObject.put("mEditGroup", JSON.toJSONString(group))
                        adapter.notifyDataSetChanged()
                        return
                    }
                }
                // Request 1008 comes from the move screen. The hand-off object is read back from
                // "jsonObject", and groupList and noGroupMember are rebuilt from it.
                1008 -> {
                    step2JsonObject = WeakDataHolder.instance.getData("jsonObject") as JSONObject
                    groupList = JSON.parseArray(
                        step2JsonObject.getString("groupList"), Group::class.java
                    ) as ArrayList<Group>
                    noGroupMember = JSON.parseArray(
                        step2JsonObject.getString("no_group"), KSUserInfo::class.java
                    ) as ArrayList<KSUserInfo>
                    // Only the member list of mEditGroup is copied into group. The adapter holds
                    // this group object, so it then shows the moved-out members as gone.
                    if (step2JsonObject.getString("mEditGroup") != null && step2JsonObject.getString("mEditGroup").isNotEmpty()) {
                        val eGroup = JSON.parseObject(step2JsonObject.getString("mEditGroup"), Group::class.java) as Group
                        group.member = eGroup.member
                    }
                    // The selection is cleared and edit mode is left, so no stale ticks remain
                    // after the move.
                    adapter.select.clear()
                    isEditing = true
                    toggleEditMode()
                    // Ids that are ungrouped after the move no longer count as pending additions.
                    for (i in noGroupMember.indices) {
                        if (addUserIds.contains(noGroupMember[i].ksid)) {
                            addUserIds.remove(noGroupMember[i].ksid)
                        }
                    }
                }
                else -> adapter.picUtil.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Keeps only deletions of ids found as a member in the group list as it was when the screen
     * opened. Other ids are not sent to team.editGroupUser.
     */
    private fun pruneDeleteList() {
        val commonMembers = ArrayList<String>()
        var str = step2JsonObject.getString("groupList")
        if (str.isNullOrEmpty()) {
            str = WeakDataHolder.instance.getData("str").toString()
        }
        // Ids are collected from the entry snapshot, not from the working groupList.
        val groups = noChangeGroupList
        for (i in groups.indices) {
            for (j in groups[i].member.indices) {
                commonMembers.add(groups[i].member[j].ksid)
            }
        }
        if (deleteUserIds.size > 0) {
            // The loop runs backwards so that removing an entry does not skip the next one.
            for (i in deleteUserIds.size - 1 downTo 0) {
                if (!commonMembers.contains(deleteUserIds[i])) {
                    deleteUserIds.remove(deleteUserIds[i])
                }
            }
        }
    }

    /**
     * Counts the team.editGroup requests answered successfully in the current editGroups run.
     */
    private var savedGroups = 0

    /**
     * Sends one team.editGroup request for each group returned by matchGrouping. Name, slogan and
     * avatar come from the groupList entry with the same groupid, and a returned group with no
     * match is sent with only its groupid. The requests are sent without waiting for one another.
     */
    private fun editGroups(emulateGroup: ArrayList<Group>) {
        savedGroups = 0
        for (i in emulateGroup.indices) {
            val json = ApiManager.getJsonObj("team.editGroup")
            json.put("groupid", emulateGroup[i].groupid)
            for (j in groupList.indices) {
                if (groupList[j].groupid == emulateGroup[i].groupid) {
                    json.put("groupname", groupList[j].name)
                    json.put("slogan", groupList[j].slogan)
                    // The avatar is handled in three ways. An empty value is sent as empty, and a
                    // value containing http is sent as it is. Any other value is read as a local
                    // file and sent as a Base64 JPEG, or as the raw value if the file does not
                    // decode.
                    if (groupList[j].avatar == null || groupList[j].avatar!!.isEmpty()) {
                        json.put("avatar", "")
                    } else {
                        if (groupList[j].avatar!!.contains("http")) {
                            json.put("avatar", groupList[j].avatar)
                        } else {
                            val bitmap = BitmapFactory.decodeFile(groupList[j].avatar)
                            if (bitmap == null) {
                                json.put("avatar", groupList[j].avatar)
                            } else {
                                val byteArrayOutputStream = ByteArrayOutputStream()
                                bitmap.compress(
                                    Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream
                                )
                                json.put(
                                    "avatar",
                                    Base64.encodeToString(
                                        byteArrayOutputStream.toByteArray(),
                                        Base64.DEFAULT
                                    )
                                )
                                try {
                                    byteArrayOutputStream.close()
                                    bitmap.recycle()
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            }
            ApiManager.getInstance().getDataJson(json)
                .subscribe(object : ProgressNetSubscriber<Any>(context) {
                    override fun isErrorHandled(e: Throwable): Boolean {
                        hideLoading()
                        return false
                    }

                    override fun handleKsApiException(e: KsApiException) {
                        super.handleKsApiException(e)
                        hideLoading()
                    }

                    // When the success count equals groupList.size, the screen posts an update
                    // event, shows a toast and closes. Example: three groups give three requests,
                    // and the third success closes the screen. If a request fails, the count stays
                    // short and the screen stays open.
                    override fun onNext(o: Any) {
                        savedGroups++
                        if (savedGroups == groupList.size) {
                            AppEventBus.getDefault().post(GroupUpdateEvent())
                            ToastUtils.show("修改成功")
                            AppManager.getAppManager().finishActivity()
                        }
                    }
                })
        }
    }

}
