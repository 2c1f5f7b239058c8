/*
 * Lets the user edit a list of groups passed in as JSON and returns the edited list as JSON under
 * "groupList" when the confirm menu item is tapped. onCreate reads the extras into groupList, and
 * the same ArrayList object is handed to the nested Adapter, so adds, renames, deletes and slogan
 * or avatar changes made from the rows all change the list the activity later serialises. The
 * slogan editor returns through onActivityResult with request code 1010, and every other result
 * code is passed on to the adapter's AvatarPicker. The "type" extra decides whether an extra "add"
 * row and delete buttons are shown.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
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
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.team.EditActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import toast.ToastUtils
import java.util.regex.Pattern

@Route(path = "/pkact/ManageGroupDirectedActivity")
class ManageGroupDirectedActivity : BaseActivity() {

    companion object

    /**
     * Shared with the Adapter's items; any change made through either reference is seen by both.
     */
    private lateinit var groupList: ArrayList<Group>
    lateinit var adapter: Adapter
    /**
     * Counter for default names in addGroup; getData may advance it before onCreate resets it from
     * the list size.
     */
    private var groupNameSeq = 1
    private var sortSeq = 1
    /**
     * The default is replaced in getData. If the extra is absent, toString() on the null result
     * gives "null", which matches neither "1" nor "2".
     */
    var type: String = "2"
    override fun getContentView(): Int
        = R.layout.a_manage_group_directed

    /**
     * Must run before initView, because the adapter needs groupList to be initialised.
     */
    private fun getData() {
        type = intent.extras?.getString("type").toString()
        val str = intent.extras?.getString("str")
        // An empty or missing "str" extra gives an empty list; otherwise the JSON array is parsed
        // into Group objects.
        groupList = if (TextUtils.isEmpty(str)) {
            ArrayList()
        } else {
            JSON.parseArray(intent.extras?.getString("str"), Group::class.java) as ArrayList<Group>
        }
        // In mode "2" the list is padded to at least two groups. For example, with no input, two
        // addGroup calls are made with both counters still at 1.
        if ("2" == type) {
            while (groupList.size < 2) {
                groupList.add(addGroup())
            }
        }
    }

    private fun initView() {
        setTitle(getString(R.string.group_manage))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The activity itself is the context, and the adapter casts it back to
        // ManageGroupDirectedActivity to read type and groupList.
        adapter = Adapter(this, groupList)
        recyclerView.adapter = adapter
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData()
        initView()
        // With three incoming groups, both counters become 3, so the next addGroup tries name
        // number 3 and sort "3" first. An empty list gives a name counter of 1 and a sort counter
        // of 0.
        groupNameSeq = if (groupList.size == 0) 1 else groupList.size
        sortSeq = groupList.size
    }

    override fun getSingleMenuTitle(): String
        = getString(R.string.confirm)

    /**
     * The activity finishes with RESULT_OK only when validation passes; otherwise a toast has
     * already been shown and the screen stays open.
     */
    override fun singleOptionMenuSelected() {
        if (validateGroups()) {
            val result = Intent()
            result.putExtra("groupList", JSON.toJSONString(groupList))
            setResult(RESULT_OK, result)
            AppManager.getAppManager().finishActivity(this)
        }
    }

    /**
     * Stops at the first group whose name or sort is null and shows its 1-based index in a toast.
     * If the loop finishes, the result is true, including for an empty list.
     */
    private fun validateGroups(): Boolean {
        val list: ArrayList<JSONObject> = java.util.ArrayList<JSONObject>()
        var map: JSONObject
        for (i in 0 until groupList.size) {
            map = JSONObject()
            if (groupList[i].groupid != null) {
                map.put("groupid", groupList[i].groupid)
            }
            if (groupList[i].name == null) {
                ToastUtils.show("您的第" + (i + 1) + "小组名称为空请检查设置")
                return false
            } else {
                if (groupList[i].name != null) {
                    map.put("groupname", groupList[i].name)
                }
            }
            map.put("slogan", groupList[i].slogan)
            if (groupList[i].sort == null) {
                ToastUtils.show("您的第" + (i + 1) + "小组编辑有误请重新设置")
                return false
            } else {
                if (groupList[i].sort != null) {
                    map.put("sort", groupList[i].sort)
                }
            }
            list.add(map)
        }
        return true
    }

    /**
     * Back always asks for confirmation. Confirming calls finish() without setting a result, so
     * the edits are dropped.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage(R.string.group_back_tip)
            .setPositiveButton(R.string.confirm) { dialog, which ->
                dialog.dismiss()
                finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // 1010 is the request code used by onSloganClicked for the slogan editor.
            if (requestCode == 1010) {
                // sPosition starts at -1 and can point past the end if rows were deleted while the
                // editor was open, so the index is range-checked first.
                if (data != null && adapter.sPosition >= 0 && adapter.sPosition <= groupList.size - 1) {
                    val group = groupList[adapter.sPosition]
                    group.slogan = data.extras?.getString("input")
                    adapter.notifyDataSetChanged()
                }
            } else {
                // Any other successful result is assumed to come from the avatar picker flow.
                adapter.picUtil.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Each loop keeps incrementing its counter while teamManager reports the candidate for the
     * current list. For example, if the counter is 2 and a group named with number 2 is reported,
     * the new name uses 3 and the counter ends at 4.
     */
    fun addGroup(): Group {
        val group = Group()
        group.nickname = ""
        group.member = java.util.ArrayList()
        group.avatar = ""
        do {
            group.name = ("小组" + groupNameSeq++)
        } while (EpkApp.get().teamManager.checkGroupName(groupList, group.name!!))
        do {
            group.sort = (sortSeq++).toString() + ""
        } while (EpkApp.get().teamManager.checkGroupSort(groupList, group.sort!!))
        return group
    }

    /**
     * Plain nested class rather than inner. It reaches the activity only through context, so it
     * must be created with a ManageGroupDirectedActivity.
     */
    class Adapter(
        private val context: Context,
        private val items: ArrayList<Group>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Index of the row whose slogan is being edited, or -1 before any slogan click.
         */
        var sPosition = -1
        /**
         * Index of the row whose avatar is being picked, or -1 when none has been chosen.
         */
        var cPosition = -1
        var picUtil: AvatarPicker = AvatarPicker(context, CropPhotoActivity.typeThumbnail)

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ItemViewHolder
            // Position items.size exists only in mode "2", where getItemCount adds one extra row
            // for "add".
            if (position == items.size) {
                showAddItem(itemHolder)
            } else {
                bindGroupItem(itemHolder, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context)
                .inflate(
                    R.layout.item_manage_group_directed,
                    parent,
                    false
                )
            return ItemViewHolder(itemView)
        }

        /**
         * Only mode "2" reserves the extra trailing add row; "1" and any other value show just the
         * groups.
         */
        override fun getItemCount(): Int {
            if ("1" == (context as ManageGroupDirectedActivity).type) {
                return items.size
            } else if ("2" == (context).type) {
                return items.size + 1
            } else {
                return items.size
            }
        }

        /**
         * Rows are recycled, so both layouts are set every time to avoid showing a stale group
         * view.
         */
        private fun showAddItem(holder: ItemViewHolder) {
            holder.defaultLayout.visibility = View.GONE
            holder.addLayout.visibility = View.VISIBLE
            holder.addLayout.setOnClickListener { v -> onAddClicked(this, v) }
        }

        private fun onAddClicked(adapter: Adapter, view: View) {
            val group = (adapter.context as ManageGroupDirectedActivity).addGroup()
            // This appends to the same list the adapter holds, so a full refresh is enough to show
            // the new row.
            adapter.context.groupList.add(group)
            adapter.notifyDataSetChanged()
        }

        /**
         * Listeners capture this position at bind time; notifyDataSetChanged after each add or
         * delete rebinds rows so the captured positions stay current.
         */
        private fun bindGroupItem(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            holder.defaultLayout.visibility = View.VISIBLE
            holder.addLayout.visibility = View.GONE
            holder.nameView.text = item.name
            // A null avatar skips the load, which leaves whatever image the recycled view last
            // showed.
            if (item.avatar != null) {
                GlideUtils.get().group(context, item.avatar, holder.avatarView)
            }
            val adapter = this
            holder.nameView.setOnClickListener { v -> onNameClicked(adapter, holder, position, v) }
            holder.avatarView.setOnClickListener { v -> onAvatarClicked(adapter, position, v) }
            // Null and empty slogans both show the hint text in the dimmer colour.
            if (item.slogan != null) {
                if (item.slogan!!.isEmpty()) {
                    holder.sloganView.text = context.getString(R.string.group_manage_slogan_hint)
                    holder.sloganView.setTextColor(context.resources.getColor(R.color.text_color_3_0xa6))
                } else {
                    holder.sloganView.text = item.slogan
                    holder.sloganView.setTextColor(context.resources.getColor(R.color.text_color_3))
                }
            } else {
                holder.sloganView.text = context.getString(R.string.group_manage_slogan_hint)
                holder.sloganView.setTextColor(context.resources.getColor(R.color.text_color_3_0xa6))
            }

            holder.sloganLayout.setOnClickListener { v ->
                onSloganClicked(
                    adapter,
                    position,
                    item,
                    v
                )
            }
            // 数据返回的具体处理逻辑
            picUtil.setAvatarCallback(object : AvatarPicker.AvatarCallback {
                // The callback is set again on every bind, and the last one wins. It writes to
                // items[cPosition], not to the bound position, so it still targets the row whose
                // avatar was tapped.
                override fun setAvatar(uri: Uri) {
                    // The new avatar path is stored only when CropPhotoActivity has produced an
                    // encoded image; otherwise a toast asks for an avatar.
                    val bitmapDefault: CharSequence? = CropPhotoActivity.encodedImage
                    if (!TextUtils.isEmpty(bitmapDefault)) {
                        if (cPosition != -1) {
                            items[cPosition].avatar = FileUtils2.getInstance()
                                .getFilePath(context, uri)
                            notifyDataSetChanged()
                        }
                    } else {
                        ToastUtils.show("请设置小组头像")
                    }
                }
            })

            // Mode "1" never allows deletion. Other modes allow it only while more than two groups
            // exist, so delete cannot take the list below two groups.
            if ("1" == (context as ManageGroupDirectedActivity).type) {
                holder.deleteButton.visibility = View.GONE
            } else {
                holder.deleteButton.setOnClickListener { v -> onDeleteClicked(adapter, item, v) }
                holder.deleteButton.visibility =
                    if (items.size > 2) View.VISIBLE else View.GONE
            }

        }

        private fun onNameClicked(
            adapter: Adapter,
            holder: ItemViewHolder,
            position: Int,
            v: View
        ) {
            adapter.showRenameDialog(holder, position)
        }

        private fun onAvatarClicked(
            adapter: Adapter,
            d: Int,
            v: View
        ) {
            // Nothing happens, and cPosition is left unchanged, if picUtil reports missing
            // permission.
            if (!adapter.picUtil.checkPermission()) {
                return
            }
            adapter.cPosition = d
            // The popup is anchored to the activity's R.id.root view.
            adapter.picUtil.showPopup((adapter.context as ManageGroupDirectedActivity).findViewById(R.id.root))
        }

        private fun onSloganClicked(
            adapter: Adapter,
            e: Int,
            item: Group,
            v: View
        ) {
            // Recorded before navigation so onActivityResult knows which group receives the
            // returned "input" text.
            adapter.sPosition = e
            (adapter.context as BaseActivity).aRouterInstance()
                .build("/team/EditActivity")
                .withTransition(
                    R.anim.slide_in_bottom,
                    R.anim.slide_out_bottom
                )
                .withString("input", item.slogan)
                .withString("type", EditActivity.GROUP_SLOGAN)
                .navigation((adapter.context) as Activity?, 1010)
        }

        /**
         * Deletion is done only after the user confirms in a dialog.
         */
        private fun onDeleteClicked(adapter: Adapter, item: Group, v: View) {
            AlertDialog.Builder(adapter.context)
                .setMessage(adapter.context.getString(R.string.group_delete_tip))
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    onDeleteConfirmed(
                        item,
                        adapter,
                        dialog,
                        which
                    )
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        private fun onDeleteConfirmed(
            item: Group,
            adapter: Adapter,
            dialog: DialogInterface,
            which: Int
        ) {
            dialog.dismiss()
            // Removes the first element equal to item from the shared list, not the element at a
            // stored index.
            adapter.items.remove(item)
            adapter.notifyDataSetChanged()
        }

        /**
         * Builds an edit dialog pre-filled with the current name. The name is checked while typing
         * by NameTextWatcher and again on confirm by onRenameConfirmed.
         */
        private fun showRenameDialog(holder: ItemViewHolder, position: Int) {
            @SuppressLint("InflateParams") val view =
                View.inflate(context, R.layout.dialog_edit, null)
            val text = view.findViewById<EditText>(R.id.edit_view)
            text.inputType = InputType.TYPE_CLASS_TEXT
            text.hint = context.getString(R.string.group_name_hint)
            // Caps the name at 10 characters. Together with the 2-character minimum in
            // onRenameConfirmed, valid names are 2 to 10 characters long.
            text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            text.addTextChangedListener(NameTextWatcher(text))
            text.setText(items[position].name)
            val adapter = this
            AlertDialog.Builder(context)
                .setTitle(R.string.group_name_title)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    onRenameConfirmed(
                        text,
                        adapter,
                        position,
                        holder,
                        dialog,
                        which
                    )
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        private fun onRenameConfirmed(
            text: EditText,
            adapter: Adapter,
            position: Int,
            holder: ItemViewHolder,
            dialog: DialogInterface,
            which: Int
        ) {
            val name = text.text.toString()
            // An empty name is silently ignored, and the old name is kept.
            if (name.isEmpty()) {
                return
            }
            if (name.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                return
            }
            // The whole name must consist only of ASCII letters, digits, '-', '_' and the escaped
            // Unicode range. This is the same pattern NameTextWatcher applies.
            if (!Pattern.matches("^[a-zA-Z0-9-_\u4e00-\u9fa5]+$", name)) {
                ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
                return
            }
            // The name is accepted only when teamManager does not report it for the current items.
            // The row text is updated directly without a full refresh.
            if (!EpkApp.get().teamManager.checkGroupName(adapter.items, name)) {
                adapter.items[position].name = name
                holder.nameView.text = name
                dialog.dismiss()
            } else {
                ToastUtils.show(adapter.context.getString(R.string.group_name_title_exist))
            }
        }

        /**
         * Each row holds both the group layout and the add layout, and only one of them is made
         * visible.
         */
        private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var nameView: TextView = itemView.findViewById(R.id.name)
            internal var deleteButton: ImageButton = itemView.findViewById(R.id.delete)
            internal var avatarView: CircleImageView = itemView.findViewById(R.id.avatar)
            internal var defaultLayout: ConstraintLayout =
                itemView.findViewById(R.id.defaultConstraintLayout)
            internal var addLayout: ConstraintLayout = itemView.findViewById(R.id.addConstraintLayout)
            internal var sloganView: TextView = itemView.findViewById(R.id.slogan)
            internal var sloganLayout: LinearLayout = itemView.findViewById(R.id.sloganLl)
        }

        /**
         * Rejects a keystroke that makes the whole text fail the name pattern, restoring the text
         * captured just before the change.
         */
        internal class NameTextWatcher(private val text: EditText) : TextWatcher {
            internal var beforeText: String = ""
            /**
             * This runs before every change, so beforeText always holds the last text the watcher
             * accepted.
             */
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                beforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A count of 0 means characters were only removed, and removing characters is
                // never reverted.
                if (count == 0) {
                    return
                }
                if (!Pattern.matches("^[a-zA-Z0-9-_\u4e00-\u9fa5]+$", s.toString())) {
                    // setText calls this watcher again. That call ends because the restored text
                    // either passes the pattern or is empty, in which case count is 0.
                    text.setText(beforeText)
                    text.setSelection(text.text.toString().length)
                    ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        }
    }
}
