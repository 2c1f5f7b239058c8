/*
 * Screen for editing the new groups of a team and the settings for inheriting groups from an
 * existing team. getData builds groupList and pushTeamInherit from intent extras, and initView
 * hands both, with the bean team list, to Adapter. Adapter edits groupList in place: adding,
 * renaming, deleting and changing avatars. In header mode it also shows a team dropdown and an
 * Adapter1 checkbox grid, which write positionTop, default_max and the per-group map into
 * pushTeamInherit. On confirm, validateGroups turns the map into group ids and names and checks
 * them. Both objects then go back as JSON with RESULT_OK.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.fenvavo.epk.bean.InheritTeam
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.PushTeamInherit
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.view.XCDropDownListView
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import kotlinx.android.synthetic.main.a_inherit_group_directed.*
import toast.ToastUtils
import java.util.regex.Pattern

@Route(path = "/team/TeamInheritActivity")
class TeamInheritActivity : BaseActivity() {

    companion object

    /**
     * bindGroupItem compares this with "1": "1" hides every row's delete button, and the default
     * "2" keeps deletion enabled.
     */
    var type = "2"

    /**
     * 团队id
     */
    var team_id = ""

    /**
     * Filled in initView and used by onActivityResult to reach sPosition, picUtil and refreshes.
     */
    lateinit var adapter: Adapter
    /**
     * The same list object is Adapter.items, so adds, renames and deletes in the adapter change it
     * directly; it is returned as JSON on confirm.
     */
    private lateinit var groupList: ArrayList<Group>
    /**
     * Holds rid_zero, positionTop, default_max, the checkbox map and the group_id/group_name lists
     * that validateGroups rebuilds from that map.
     */
    private lateinit var pushTeamInherit: PushTeamInherit

    var context: Context = this
    /**
     * Mirrors rid_zero: true goes with 1 and the select drawable, false with 0 and the unselect
     * drawable.
     */
    private var selected:Boolean=true
    /**
     * True gives a list of group rows plus one add row. False adds a header row at position 0 and
     * shifts every group row down by one.
     */
    private var _visibility:Boolean=true

    /**
     * Teams offered for inheriting; validateGroups only rebuilds group ids while positionTop is a
     * valid index into it.
     */
    private var bean:ArrayList<InheritTeam> = ArrayList<InheritTeam>()

    private var newInherit: Boolean = true


    override fun getContentView() = R.layout.a_inherit_group_directed

    override fun getSingleMenuTitle() = getString(R.string.confirm)

    /**
     * Next number tried by addGroup for a default group name; it only grows, so later names never
     * retry lower numbers.
     */
    private var groupNameIndex: Int = 1

    /**
     * Next sort value tried by addGroup, advanced past every value already taken in groupList.
     */
    private var sortIndex: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData()
        initView()
        // Example: with 3 groups passed in, naming starts at 3 and sort at 3; with none, naming
        // starts at 1 and sort at 0.
        groupNameIndex = if (groupList.size == 0) 1 else groupList.size
        sortIndex=groupList.size

        // Each tap flips selected, swaps the drawable and stores the new state in rid_zero (1
        // selected, 0 not).
        iv_select.setOnClickListener {
            if(selected){
                selected=false
                iv_select.background=resources.getDrawable(R.drawable.inherit_unselect)
                pushTeamInherit.rid_zero=0
            }else{
                selected=true
                iv_select.background=resources.getDrawable(R.drawable.inherit_select)
                pushTeamInherit.rid_zero=1
            }
        }
    }

    private fun getData(){
        // A missing or empty pushTeamInherit extra starts fresh settings; otherwise the JSON is
        // parsed and the toggle is synced to its rid_zero.
        if(TextUtils.isEmpty(intent.extras?.getString("pushTeamInherit"))){
            pushTeamInherit=PushTeamInherit()
            newInherit=true
        }else{
            newInherit=false
            pushTeamInherit= JSON.parseObject(intent.extras?.getString("pushTeamInherit"), PushTeamInherit::class.java) as PushTeamInherit
            if(pushTeamInherit.rid_zero==1){
                selected=true
                iv_select.background=resources.getDrawable(R.drawable.inherit_select)
            }else{
                selected=false
                iv_select.background=resources.getDrawable(R.drawable.inherit_unselect)
            }
        }

        // toString is called on the nullable extra, so a missing id is stored as the text "null".
        team_id = intent.extras?.getString("id").toString()
        // The "str" extra is a JSON array of Group; if absent or empty, the screen starts with no
        // groups.
        groupList = if (TextUtils.isEmpty(intent.extras?.getString("str"))) {
            ArrayList()
        } else {
            JSON.parseArray(intent.extras?.getString("str"), Group::class.java) as ArrayList<Group>
        }

    }

    private fun initView() {
        title = getString(R.string.group_manage)

        // Starts in the mode without header, so only group rows and the add row are shown.
        _visibility = true
        lv_select.visibility = View.GONE
        inherit_recyclerView.apply {
            layoutManager = LinearLayoutManager(this@TeamInheritActivity.context)
            adapter = Adapter(this@TeamInheritActivity.context, groupList,bean)
        }.also {
            // Inside apply, the name adapter resolves to the RecyclerView's property, so the new
            // Adapter is copied into the activity field here.
            adapter = it.adapter as Adapter
        }
    }

    /**
     * The result is only set, and the screen only closed, when every check in validateGroups
     * passes.
     */
    override fun singleOptionMenuSelected() {
        if (validateGroups()){
            var intent=Intent()
            intent.putExtra("groupList",JSON.toJSONString(groupList))
            intent.putExtra("inherit",JSON.toJSONString(pushTeamInherit))
            setResult(Activity.RESULT_OK, intent)
            AppManager.getAppManager().finishActivity(this)
        }
    }

    /**
     * 对小组进一步判断
     */
    private fun validateGroups(): Boolean {



        // group_id is rebuilt from the checkbox map on every confirm, so a repeated confirm does
        // not add it twice. It needs the team at positionTop in bean; while that is not loaded, a
        // restored setting keeps the groups it came with.
        val positionTop = pushTeamInherit.positionTop
        if (positionTop < bean.size) {
            pushTeamInherit.group_id.clear()
            pushTeamInherit.group_name.clear()
            // Index i of map pairs with group i of the team at positionTop; for example map [true,
            // false, true] adds groups 0 and 2.
            for (i in 0 until pushTeamInherit.map.size){
                if(pushTeamInherit.map.get(i)){
                    pushTeamInherit.group_id.add(bean.get(positionTop).group.get(i).gid)
                    pushTeamInherit.group_name.add(bean.get(positionTop).group.get(i).group_name)
                }
            }
        }


        var selectList=java.util.ArrayList<JSONObject>()
        // At least one group is required in total: either a new group or an inherited group id is
        // enough.
        if(groupList.size+pushTeamInherit.group_id.size<1){
            ToastUtils.show("最少分为1个组进行PK")
            return false
        }


        // When FileUtils2.getDiffrent3 returns true for the inherited names against groupList,
        // saving stops with a toast.
        if(pushTeamInherit.group_name!=null){
            if(FileUtils2.getDiffrent3(pushTeamInherit.group_name,groupList)){
                ToastUtils.show("继承跑组名与新添跑组相同，请修改后保存")
                return false;
            }
        }

            // Each new group needs a name and a sort. The first group missing either stops the
            // save, with its 1-based number in the toast; for example, a third group without a
            // name reports 3.
            for (i in 0 until groupList.size) {
                val map = JSONObject()

                if (groupList[i].groupid != null) {
                    map["groupid"] = groupList[i].groupid
                }
                if(groupList[i].name==null){
                    ToastUtils.show("您的第${i+1}小组名称为空请检查设置")
                    return false
                }else{
                    if (groupList[i].name != null) {
                        map["groupname"] = groupList[i].name
                    }
                }
                map["slogan"] = groupList[i].slogan
        if(groupList[i].sort==null){
            ToastUtils.show("您的第${i+1}小组编辑有误请重新设置")
            return false
        }else{
            if (groupList[i].sort != null) {
                map["sort"] = groupList[i].sort

            }
        }
        selectList.add(map)
        }

        return true
    }


    /**
     * 生成新组
     */
    fun addGroup(): Group {

        // A new group starts with an empty nickname, member list and avatar; only name and sort
        // are computed.
        val group=Group()
        group.nickname=""
        group.member= java.util.ArrayList<KSUserInfo>()
        group.avatar=""

        var mName: String
        // 不允许组名重复
        do {
            // Tries names with increasing groupNameIndex while checkGroupName reports the
            // candidate for groupList. Example: index 2 with that name taken tries 3, and the
            // index ends at 4.
            mName = "小组$groupNameIndex"
            group.name=mName
            groupNameIndex += 1
        } while (EpkApp.get().teamManager.checkGroupName(groupList, group.name!!))

        //组Sort重复
        do {
            // Same search for sort: sortIndex is tried and advanced until checkGroupSort no longer
            // reports the value.
            group.sort=sortIndex.toString()
            sortIndex += 1
        } while (EpkApp.get().teamManager.checkGroupSort(groupList, group.sort!!))

        return group
    }

    /**
     * Leaving by back asks first and then finishes without setting a result, so edits are dropped.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setMessage(R.string.group_back_tip)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * Group list adapter. Its row layout depends on the activity's _visibility, and it edits the
     * activity's groupList through items.
     */
    class Adapter(private val context: Context, private val items: ArrayList<Group>,
                  /**
                   * 团队列表
                   */
                  private val inheritTeamdata: List<InheritTeam>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One picker is shared by all rows; cPosition records which row opened it.
         */
        var picUtil: AvatarPicker=AvatarPicker(context,CropPhotoActivity.typeThumbnail)
        /**
         * Row index whose avatar (cPosition) or slogan (sPosition) is being edited; -1 means none
         * yet.
         */
        var cPosition = -1
        var sPosition = -1
        lateinit var adapter1:Adapter1
        /**
         * Example: 3 groups give 4 rows without header (3 groups and add) and 5 with header
         * (header, 3 groups, add).
         */
        override fun getItemCount() = if ((context as TeamInheritActivity)._visibility) {
            items.size + 1
        } else {
            items.size + 2
        }

        /**
         * Only position 0 in header mode gets view type 0, the inherit header; every other row is
         * a group or add row.
         */
        override fun getItemViewType(position: Int): Int {
            return if ((context as TeamInheritActivity)._visibility||position!=0) {
                1
            } else {
                0
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // Without header, row i is items[i] and row items.size is the add row; with header,
            // row i is items[i - 1] and the add row is items.size + 1.
            if ((context as TeamInheritActivity)._visibility) {
                val groupHolder = holder as GroupViewHolder
                if (i == items.size) bindAddItem(groupHolder) else bindGroupItem(groupHolder, i)
            } else {
                if (i == 0) bindHeader(holder as HeaderViewHolder) else {
                    val groupHolder = holder as GroupViewHolder
                    if (i == items.size + 1) bindAddItem(groupHolder) else bindGroupItem(groupHolder, i - 1)
                }
            }
        }
            override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                if(viewType==0){
                    val view = LayoutInflater.from(context).inflate(R.layout.item_inherit_edit, parent, false)
                    return HeaderViewHolder(view)

                }else{
                    val view = LayoutInflater.from(context).inflate(R.layout.item_manage_group_directed, parent, false)
                    return GroupViewHolder(view)
                }
            }

        private fun bindAddItem(holder: GroupViewHolder) {
            holder.defaultConstraintLayout.visibility = View.GONE
            holder.addConstraintLayout.visibility = View.VISIBLE

            // Appends a generated group to the shared list and rebinds all rows, which also moves
            // the add row down.
            holder.addConstraintLayout.setOnClickListener {

                val group = (context as TeamInheritActivity).addGroup()
                context.groupList.add(group)
                notifyDataSetChanged()
            }
        }
        private fun bindGroupItem(holder: GroupViewHolder, i: Int) {
            val group = items[i]
            holder.defaultConstraintLayout.visibility = View.VISIBLE
            holder.addConstraintLayout.visibility = View.GONE

            holder.name.text = group.name
            // Rows whose avatar is null skip image loading.
            group.avatar?.let { GlideUtils.get().group(context, it, holder.avatar) }
            holder.name.setOnClickListener {

                showRenameDialog(holder, i)

            }
            // The popup opens only when the permission check passes; otherwise cPosition is left
            // unchanged.
            holder.avatar.setOnClickListener {
                if (picUtil.checkPermission()) {
                    cPosition = i

                    picUtil.showPopup((context as TeamInheritActivity).findViewById(R.id.root))
                }
        }

            // An empty slogan shows the hint text in the faded colour.
            if (group.slogan != null && !TextUtils.isEmpty(group.slogan)) {
                holder.groupSlogan.text = group.slogan
                holder.groupSlogan.setTextColor(context.resources.getColor(R.color.text_color_3))
            } else {
                holder.groupSlogan.text = context.getString(R.string.group_manage_slogan_hint)
                holder.groupSlogan.setTextColor(context.resources.getColor(R.color.text_color_3_0xa6))
            }
            // Request code 1010 sends the edited slogan back to onActivityResult, which writes it
            // to items[sPosition].
            holder.groupSloganLl.setOnClickListener {
                sPosition = i
                (context as BaseActivity).aRouterInstance().build("/team/EditActivity").withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom).withString("input", group.slogan).withString("type", EditActivity.GROUP_SLOGAN).navigation(context as Activity, 1010)
            }
            // The slogan row is bound but always hidden here.
            holder.groupSloganLl.visibility=View.GONE
            // Each bind replaces the picker callback, and every version writes to
            // items[cPosition]. Whichever is registered last therefore updates the row that opened
            // the picker, unless CropPhotoActivity.encodedImage is empty.
            picUtil.setAvatarCallback(object : AvatarPicker.AvatarCallback {
                override fun setAvatar(uri: Uri) {

                    if (TextUtils.isEmpty(CropPhotoActivity.encodedImage)) {
                        ToastUtils.show("请设置小组头像")
                        return
                    } else {

                        if (cPosition != -1) {
                            items[cPosition].avatar = FileUtils2.getInstance().getFilePath(context, uri)
                            notifyDataSetChanged()
                        }
                    }
                }
            })
            // Type "1" hides the delete button and never sets its listener.
            if ((context as TeamInheritActivity).type == "1" ) {
                holder.delete.visibility = View.GONE
            } else {
                holder.delete.setOnClickListener {
                    AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.group_delete_tip))
                            .setPositiveButton(R.string.confirm) { dialog, _ ->
                                dialog.dismiss()
                                // Removes by object, so the right group goes even after the list
                                // has shifted since binding.
                                items.remove(group)
                                notifyDataSetChanged()
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                }
                // Without header, delete shows only while more than one group exists, so the last
                // group cannot be removed there.
                if (context._visibility) {
                    holder.delete.visibility = if(items.size>1) View.VISIBLE else View.GONE
                }
            }
        }

        class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var name: TextView = itemView.findViewById(R.id.name)
            internal var delete: ImageButton = itemView.findViewById(R.id.delete)
            internal var avatar: CircleImageView = itemView.findViewById(R.id.avatar)

            internal var defaultConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.defaultConstraintLayout)
            internal var addConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.addConstraintLayout)
            internal var groupSlogan: TextView = itemView.findViewById(R.id.slogan)
            internal var groupSloganLl: LinearLayout = itemView.findViewById(R.id.sloganLl)
        }

        private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var down:XCDropDownListView=itemView.findViewById(R.id.down)
            internal var rc_list:RecyclerView=itemView.findViewById(R.id.rc_list)
        }
        /**
         * Shows inheritTeamdata in the dropdown at positionTop and a two-column checkbox grid of
         * that team's groups. Requires inheritTeamdata to be non-null and positionTop to be within
         * it.
         */
        private fun bindHeader(holder:TeamInheritActivity.Adapter.HeaderViewHolder){
            holder.rc_list.layoutManager= GridLayoutManager(context,2)

            holder.down.setItemsData(inheritTeamdata,(context as TeamInheritActivity).pushTeamInherit.positionTop)

            adapter1= Adapter1(context, inheritTeamdata!!.get(context.pushTeamInherit.positionTop).group)
            holder.rc_list.adapter=adapter1
                // Choosing a team swaps the grid's groups, which resets map to all checked, and
                // stores the team's position and default_max.
                holder.down.setOnclickListener{
                    data, position, beanTips ->
                    adapter1.updata(data)
                    context.pushTeamInherit.positionTop=position
                    context.pushTeamInherit.default_max=beanTips
                }
        }


        /**
         * Rename dialog. Input is capped at 10 characters and checked for characters while typing;
         * on confirm, length, pattern and uniqueness are checked again before items[i] is changed.
         */
        private fun showRenameDialog(holder: GroupViewHolder, i: Int) {
            var mName = ""
            val dialogView: View = View.inflate(context, R.layout.dialog_edit, null)
            val editText: EditText = dialogView.findViewById(R.id.edit_view)
            editText.inputType = InputType.TYPE_CLASS_TEXT
            editText.hint = context.getString(R.string.group_name_hint)
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            editText.addTextChangedListener(NameTextWatcher(editText))
            editText.setText(items[i].name)

            AlertDialog.Builder(context)
                    .setTitle(R.string.group_name_title)
                    .setView(dialogView)
                    .setPositiveButton(R.string.confirm) { dialog, _ ->
                        mName = editText.text.toString()

                        if (mName.isEmpty()) return@setPositiveButton
                        // Accepted length is 2 to 10 characters; an empty entry returns without a
                        // toast.
                        if (mName.length < 2) {
                            ToastUtils.show("请输入至少2个文字！")
                            return@setPositiveButton
                        }

                        if (mName.length > 10) {
                            ToastUtils.show("输入不能超过10个文字！")
                            return@setPositiveButton
                        }
                        val regex = "^[a-zA-Z0-9-_\u4e00-\u9fa5]+\$"
                        if (!Pattern.matches(regex, mName)) {
                            ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
                            return@setPositiveButton
                        }
                        // A name that checkGroupName reports for items is refused, and the group
                        // keeps its old name.
                        if (EpkApp.get().teamManager.checkGroupName(items, mName)) {
                            ToastUtils.show(context.getString(R.string.group_name_title_exist))
                        } else {
                            // In header mode the name must also pass checkGroupName1 against the
                            // groups of the inherited team at positionTop.
                            if((context as TeamInheritActivity)._visibility){
                                items[i].name = mName
                                holder.name.text = mName
                                dialog.dismiss()
                            }else{
                                // inherited group names must not be reused either
                                if(EpkApp.get().teamManager.checkGroupName1(inheritTeamdata!!.get(context.pushTeamInherit.positionTop).group, mName)){
                                    ToastUtils.show(context.getString(R.string.group_name_title_exist))
                                }else{
                                    items[i].name = mName
                                    holder.name.text = mName
                                    dialog.dismiss()
                                }
                            }



                        }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
        }
    }


    /**
     * Checkbox grid for the groups of the selected inherited team. Row i's checked state lives in
     * pushTeamInherit.map[i], which validateGroups later turns into group ids.
     */
    class Adapter1(private val context: Context, private var items:List<InheritTeam.GroupBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            var view=LayoutInflater.from(context).inflate(R.layout.item_inherit_team_select,parent,false)
            return SelectViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * 组状态复位
         */
        private fun resetChecks() {
            (context as TeamInheritActivity).pushTeamInherit.map.clear()
            // Leaves one true per group; for example, 4 groups give [true, true, true, true], so
            // switching team selects all of its groups.
            for (i in 0 until items.size){
                context.pushTeamInherit.map.add(true)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val selectHolder = holder as SelectViewHolder
            val team = items[i]
            selectHolder.iv_name.text = team.group_name

            // Needs map to have an entry for row i. updata provides this through resetChecks,
            // while the first grid built in bindHeader uses the map that came with
            // pushTeamInherit.
            selectHolder.checkBox.isChecked = (context as TeamInheritActivity).pushTeamInherit.map.get(i)

            selectHolder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                context.pushTeamInherit.map.set(i, isChecked)
            }
        }

        /**
         * Replaces the groups, marks all of them checked again and redraws.
         */
        fun updata(items:List<InheritTeam.GroupBean>){
            this.items=items
            resetChecks()
            notifyDataSetChanged()

        }
    }

    private class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var checkBox: CheckBox = itemView.findViewById<AppCompatCheckBox>(R.id.checkBox)
        internal var iv_name: TextView = itemView.findViewById(R.id.tv_name)
        internal var lv_select: LinearLayout = itemView.findViewById(R.id.lv_select)
    }


    /**
     * Only RESULT_OK results are handled. 1010 carries a slogan, and every other request code is
     * passed to the avatar picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1010) {
                // Ignores a slogan result when sPosition is -1 or no longer points at an existing
                // group, for example after that group was deleted.
                if (data != null && adapter.sPosition >= 0 && adapter.sPosition <= groupList.size - 1) {
                    val g = groupList[adapter.sPosition]
                    g.slogan = data.extras?.getString("input")
                    adapter.notifyDataSetChanged()
                }
            } else adapter.picUtil.onActivityResult(requestCode, resultCode, data)
        }
    }
}
