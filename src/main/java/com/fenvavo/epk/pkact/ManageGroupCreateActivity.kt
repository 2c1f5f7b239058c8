/*
 * Lets the user edit one group of a match: its name, avatar, slogan, members and leader. All state
 * arrives as one JSONObject extra whose keys (match, groupList, no_group, count1, count2,
 * mEditGroup) are parsed in getData. Edits are written back into that object, and the groupList
 * entry whose sort equals the edited group's sort is replaced. The nested Adapter shows a header
 * row with the group's details, then one row per member, and the activity's editMode flag decides
 * whether member rows can be selected. Adding, moving and slogan editing happen on other screens
 * and return through onActivityResult with request codes 1007, 1008 and 1010. The confirm menu
 * posts the object on RxBus and finishes.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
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
import com.fenvavo.epk.team.EditActivity
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.JsonObjectHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.viewCustom.glide.CircleImageView

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.a_manage_group_create.*

import toast.ToastUtils

@Route(path = "/pkact/ManageGroupCreateActivity")
class ManageGroupCreateActivity : BaseActivity() {

  /**
   * Shared state for the whole screen: getData reads it, the activity and the nested Adapter
   * (through its context) change it, and it is replaced outright when the move screen returns.
   */
  private lateinit var step2JSONObject: JSONObject
  private lateinit var group: Group
  private lateinit var match: Match
  /**
   * Parsed copy of every group; edits replace the element whose sort matches group.sort, and the
   * list is then written back under groupList.
   */
  private lateinit var groupList: ArrayList<Group>
  /**
   * When true, member rows show checkboxes and the bottom bar offers leader and move instead of
   * add and edit.
   */
  private var editMode = false
  /**
   * Members not yet in any group; handed to the member picker and reduced when picks come back.
   */
  private lateinit var noGroupMember: ArrayList<KSUserInfo>
  private lateinit var firstCount: String
  private lateinit var secondCount: String

  /**
   * Rebuilds the parsed fields from step2JSONObject; called in onCreate and again after the move
   * screen returns a new object. It leaves group untouched, so callers set group or its members
   * themselves.
   */
  private fun getData() {
    match = JSON.parseObject(step2JSONObject.getString("match"), Match::class.java)
    groupList = JSON.parseArray(step2JSONObject.getString("groupList"), Group::class.java) as ArrayList<Group>
    noGroupMember = JSON.parseArray(step2JSONObject.getString("no_group"), KSUserInfo::class.java) as ArrayList<KSUserInfo>
    firstCount = step2JSONObject.getString("count1")
    secondCount = step2JSONObject.getString("count2")
  }

  lateinit var adapter: Adapter

  private fun initView() {
    setTitle(getString(R.string.group_manage))
    recyclerView.layoutManager = LinearLayoutManager(this)
    // The adapter keeps this same Group reference, so changes to member, name, slogan or avatar
    // made here or in the adapter are seen by both.
    adapter = Adapter(this, group)
    // Registering a header shifts every member row down by one position.
    val headerView = LayoutInflater.from(this).inflate(R.layout.item_manage_pk_member_header, null)
    adapter.addHeaderView(headerView)
    recyclerView.adapter = adapter
    group.member?.let {
      if (it.size > 0) {
        bottomRl.visibility = View.VISIBLE
      } else {
        bottomRl.visibility = View.GONE
      }
    }
    updateButtons()
    groupMemberEdit.setOnClickListener(::onEditClick)
    groupMemberAdd.setOnClickListener(::onAddMemberClick)
    groupMemberLeader.setOnClickListener(::onLeaderClick)
    groupMemberMove.setOnClickListener(::onMoveClick)
  }

  /**
   * Flips editMode and brings the menu title (cancel while editing, confirm otherwise), the bottom
   * buttons and every row in line with it.
   */
  private fun toggleEditMode() {
    editMode = !editMode
    menuItem?.title = getString(if (editMode) R.string.cancel else R.string.confirm)
    updateButtons()
    adapter.notifyDataSetChanged()
  }

  private fun onEditClick(view: View) {
    toggleEditMode()
  }

  private fun onAddMemberClick(view: View) {
    startRouterWithObj("/pkact/ManageGroupMemberActivity", noGroupMember, this, 1007)
  }

  /**
   * Makes the single selected member the leader: removing it and reinserting it at index 0 puts it
   * at adapter position 1, which the adapter marks as leader. Example: members [A, B, C] with C
   * selected become [C, A, B].
   */
  private fun onLeaderClick(view: View) {
    if (adapter.select.size != 1) {
      ToastUtils.show(R.string.group_leader_tip)
      return
    }
    group.member?.apply {
      removeAll(adapter.select)
      addAll(0, adapter.select)
      adapter.select.clear()
      adapter.notifyDataSetChanged()
      // Both the edited group and the full list are serialized again, so the object handed on
      // matches the new member order.
      step2JSONObject.put("mEditGroup", JSON.toJSONString(group))
      for (i in 0 until groupList!!.size) {
        if (groupList!![i].sort == group.sort) {
          groupList!![i] = group
        }
      }
      step2JSONObject.put("groupList", JSON.toJSONString(groupList))
      ToastUtils.show(R.string.group_leader_succ)
      // Setting true first makes the toggle always end in normal mode, whichever mode was active.
      editMode = true
      toggleEditMode()
    }
  }

  private fun onMoveClick(view: View) {
    if (adapter!!.select.size > 0) {
      // The move screen receives the whole object with the picked members under moveList and
      // returns an updated object for request 1008.
      step2JSONObject.put("moveList", JSON.toJSONString(adapter!!.select))
      startRouterWithObj("/pkact/ManageGroupMoveActivity", step2JSONObject, this, 1008)
    } else {
      ToastUtils.show(R.string.group_select_member_tip)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only RESULT_OK results are handled; any other result code returns here before the avatar
    // picker is reached.
    if (resultCode != Activity.RESULT_OK) return
    when (requestCode) {
      1010 -> {
        if (data != null) {
          // 1010 comes from the slogan editor, which returns the text under input.
          group.slogan = data.extras?.getString("input")
          for (i in 0 until groupList!!.size) {
            if (groupList!![i].sort == group.sort) {
              groupList!![i] = group
              step2JSONObject.put("groupList", JSON.toJSONString(groupList))
              break
            }
          }
          adapter?.notifyDataSetChanged()
        }
      }
      1007 -> {
        if (data != null) {
          // 1007: members chosen in the picker leave the ungrouped list and are appended to this
          // group, then the list, the group and the ungrouped members are all written back.
          val select = data.getSerializableExtra("select") as ArrayList<KSUserInfo>
          // Picked members are matched to ungrouped ones by ksid, not by object equality.
          for (selectMember in select) {
            (0 until noGroupMember!!.size)
                .filter { noGroupMember!![it].ksid == selectMember.ksid }
                .forEach { noGroupMember!!.removeAt(it) }
          }
          group.member?.addAll(select)

          for (i in 0 until groupList!!.size) {
            if (groupList!![i].sort == group.sort) {
              groupList!![i] = group
            }
          }
          step2JSONObject.put("groupList", JSON.toJSONString(groupList))

          step2JSONObject.put("mEditGroup", JSON.toJSONString(group))
          step2JSONObject.put("no_group", JSON.toJSONString(noGroupMember))
          updateButtons()
          adapter?.notifyDataSetChanged()
        }
      }
      1008 -> {
        if (data != null) {
          // 1008: the move screen returns the whole state as a JSON string, so every parsed field
          // is rebuilt from it. Only the member list of mEditGroup is copied into group, which
          // keeps the Group object that the adapter holds.
          step2JSONObject = JSON.parseObject(data.getStringExtra("jsonData"))
          getData()
          if (step2JSONObject.getString("mEditGroup") != null && step2JSONObject.getString("mEditGroup").isNotEmpty())
            group.member = JSON.parseObject(step2JSONObject.getString("mEditGroup"), Group::class.java).member
          // The selection may name members that were moved away, so it is cleared before returning
          // to normal mode.
          adapter.select.clear()
          editMode = true
          toggleEditMode()
        }
      }
      else -> adapter.picUtil.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Leaves only after the user confirms the dialog; leaving this way posts nothing on RxBus, so
   * the edits in step2JSONObject are not handed on.
   */
  override fun onBackPressed() {
    AlertDialog.Builder(this)
        .setMessage(R.string.group_back_tip)
        .setPositiveButton(R.string.confirm) { dialog, _ ->
          dialog.dismiss()
          super.onBackPressed()
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
  }

  /**
   * Order matters: the extra must be read before getData, and group must be parsed before
   * initView, which passes it to the adapter and reads its members.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    step2JSONObject = getExtraObj(JSONObject::class.java) as JSONObject
    getData()
    group = JSON.parseObject(step2JSONObject.getString("mEditGroup"), Group::class.java)
    initView()
  }

  /**
   * Null until the options menu is created, hence the safe calls in toggleEditMode.
   */
  private var menuItem: MenuItem? = null

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.single, menu)
    menuItem = menu.findItem(R.id.menu_single)
    menuItem?.apply {
      title = getString(R.string.confirm)
      setOnMenuItemClickListener(::onConfirmMenuClick)
    }
    return true
  }

  /**
   * While editing, the menu item acts as cancel and returns to normal mode; otherwise it publishes
   * the edited object to any RxBus subscriber and closes the screen.
   */
  private fun onConfirmMenuClick(item: MenuItem): Boolean {
    if (editMode) {
      item.title = getString(R.string.confirm)
      toggleEditMode()
    } else {
      RxBus.getDefault().post(JsonObjectHolder(step2JSONObject))
      finish()
    }
    return true
  }

  // Shows add/edit or leader/move buttons depending on edit mode, hides the bar for an empty group
  private fun updateButtons() {
    // A null member list changes nothing here and leaves the current visibilities in place.
    group.member?.let {
      if (it.size > 0) {
        if (editMode) {
          groupMemberAdd.visibility = View.GONE
          groupMemberEdit.visibility = View.GONE
          groupMemberLeader.visibility = View.VISIBLE
          groupMemberMove.visibility = View.VISIBLE
        } else {
          groupMemberAdd.visibility = View.VISIBLE
          groupMemberEdit.visibility = View.VISIBLE
          groupMemberLeader.visibility = View.GONE
          groupMemberMove.visibility = View.GONE
        }
        bottomRl.visibility = View.VISIBLE
      } else {
        bottomRl.visibility = View.GONE
      }
    }
  }

  override fun getContentView() = R.layout.a_manage_group_create

  /**
   * Shows one header row with the group's name, avatar and slogan, then one row per member,
   * mapping positions to members by subtracting one when a header exists. It also owns the
   * selection list and the avatar picker that the activity relies on.
   */
  class Adapter(private val context: Context, private val group: Group)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_NORMAL = 1000
    private val TYPE_HEADER = 1001
    private val TYPE_FOOTER = 1002
    private var headerView: View? = null
    private var footerView: View? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Members ticked in edit mode; the activity's leader and move actions read it and clear it.
     */
    var select = ArrayList<KSUserInfo>()
    /**
     * Created with the thumbnail crop type; the activity forwards unmatched request codes to it.
     */
    var picUtil = AvatarPicker(context, CropPhotoActivity.typeThumbnail)

    /**
     * Only one header is allowed, and a second call throws. The view passed here only marks that a
     * header exists, because onCreateViewHolder inflates a fresh header layout.
     */
    fun addHeaderView(headerView: View) {
      if (haveHeaderView()) {
        throw IllegalStateException("hearview has already exists!")
      } else {
        headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.headerView = headerView
        ifGridLayoutManager()
        notifyItemInserted(0)
      }
    }

    /**
     * Gives the leader button a white background exactly when one member is ticked, the only case
     * onLeaderClick accepts.
     */
    private fun updateLeaderButton() {
      (context as ManageGroupCreateActivity).groupMemberLeader
          .setBackgroundResource(if (select.size == 1) R.color.white else R.color.color_6)
    }

    fun addFooterView(footerView: View) {
      if (haveFooterView()) {
        throw IllegalStateException("footerView has already exists!")
      } else {
        footerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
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
     * 判断是否是Item是HeaderView并且HeaderView不为空
     */
    private fun isHeaderView(position: Int): Boolean {
      return haveHeaderView() && position == 0
    }

    /**
     * 判断是否是Item是FooterView并且FooterView不为空
     */
    private fun isFooterView(position: Int): Boolean {
      return haveFooterView() && position == itemCount - 1
    }

    /**
     * Counts member rows plus header and footer. Example: 3 members and a header give 4 rows, with
     * positions 1 to 3 showing members 0 to 2. A null member list yields 1, the header row alone.
     */
    override fun getItemCount(): Int {
      if (group.member == null)
        return 1
      return group.member!!.size +
          (if (footerView != null) 1 else 0) + (if (headerView != null) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
      return if (isHeaderView(position)) {
        TYPE_HEADER
      } else if (isFooterView(position)) {
        TYPE_FOOTER
      } else {
        TYPE_NORMAL
      }
    }

    fun getLayout(layoutId: Int): View {
      return LayoutInflater.from(context).inflate(layoutId, null)
    }

    /**
     * For a GridLayoutManager, makes the header and footer span the full width while member rows
     * take one span; any other layout manager is left as it is.
     */
    private fun ifGridLayoutManager() {
      if (recyclerView == null) return
      val layoutManager = recyclerView!!.layoutManager
      if (layoutManager is GridLayoutManager) {
        val gridLayoutManager = layoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
          override fun getSpanSize(position: Int): Int {
            return if (isHeaderView(position) || isFooterView(position)) {
              gridLayoutManager.spanCount
            } else 1
          }
        }
      }
    }

    /**
     * Keeps the first RecyclerView it is attached to, then applies the grid span rule.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
      try {
        if (this.recyclerView == null && this.recyclerView != recyclerView) {
          this.recyclerView = recyclerView
        }
        ifGridLayoutManager()
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // The header binds the group's details and registers the avatar callback again on every
      // bind.
      if (isHeaderView(position)) {
        holder as HeaderViewHolder
        holder.groupNameButton.text = group.name
        GlideUtils.get().group(context, group.avatar, holder.groupAvatarView)
        if (group.slogan != null && group.slogan!!.isNotEmpty()) {
          holder.sloganView.text = group.slogan
          holder.sloganView.setTextColor(context.resources.getColor(R.color.white))
        } else {
          holder.sloganView.text = context.getString(R.string.group_manage_slogan_hint)
          holder.sloganView.setTextColor(context.resources.getColor(R.color.color_white_0x33))
        }
        holder.sloganLayout.setOnClickListener(::onSloganClick)
        holder.groupNameButton.setOnClickListener(::onNameClick)
        holder.groupAvatarView.setOnClickListener(::onAvatarClick)
        picUtil.setAvatarCallback(object : AvatarPicker.AvatarCallback {
          override fun setAvatar(uri: Uri) {
            // The picked image is ignored unless the crop screen left a non-empty encodedImage.
            if (CropPhotoActivity.encodedImage?.isNotEmpty() != true) {
              ToastUtils.show("请设置小组头像")
              return
            }
            // The avatar is stored as the file path of the picked image, and the group and list
            // are written back like any other edit.
            group.avatar = FileUtils2.getInstance().getFilePath(context, uri)
            (context as ManageGroupCreateActivity).apply {
              step2JSONObject.put("mEditGroup", JSON.toJSONString(group))
              groupList.let { list ->
                for (i in 0 until list.size) {
                  if (list[i].sort == group.sort) {
                    list[i] = group
                    step2JSONObject.put("groupList", JSON.toJSONString(list))
                    break
                  }
                }
              }
            }
            GlideUtils.get().displayFromSDCard(context, FileUtils2.getInstance().getFilePath(context, uri),
                holder.groupAvatarView, false)
          }
        })
        // With no members, the header grows to fill the screen with an add-member prompt. Its
        // height is the screen height less 190dp and the top bar's height, with a 156dp top
        // margin. Example: a 2000px screen, 190dp = 570px and a 150px bar give 1280px.
        if ((group.member?.size ?: 0) == 0) {
          val height = DensityUtils.height(context) - EncryptUtils.getInstance().dip2px(context, 190f) -
              (context as ManageGroupCreateActivity).findViewById<View>(R.id.topRl).height
          val layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
          layoutParams.topMargin = EncryptUtils.getInstance().dip2px(context, 156f)
          holder.groupAddMemberLayout.layoutParams = layoutParams
          holder.groupAddMemberLayout.visibility = View.VISIBLE
          holder.groupAddMemberButton.setOnClickListener(::onAddMemberClick)
        } else {
          holder.groupAddMemberLayout.visibility = View.GONE
        }
        return
      }
      if (isHeaderView(position) || isFooterView(position)) {
        return
      }
      // The header shifts members by one, so position 3 reads member index 2.
      val index = if (haveHeaderView()) position - 1 else position
      val member = group.member!![index]
      holder as MemberViewHolder
      holder.apply {
        selectBox.visibility = if (member.status == "-1") View.GONE else View.VISIBLE
        updateLeaderButton()
        nameView.text = member.nickname
        GlideUtils.get().avatar(context, member.avatar, avatarView)
        genderView.setBackgroundResource(if (member.gender == context.getString(R.string.male))
          R.drawable.ic_gender_male else R.drawable.ic_gender_female)
        // The tag records which member the box currently shows. Setting isChecked on a recycled
        // holder fires the previous listener, whose captured index no longer equals the tag, so
        // that member's selection is left alone.
        selectBox.tag = index
        selectBox.isChecked = select.contains(member)
        selectBox.setOnCheckedChangeListener { buttonView, isChecked ->
          if (index == buttonView.tag as Int) {
            val toggleMember = group.member!![index]
            // Selection uses the list's contains and remove, so it depends on how KSUserInfo
            // defines equality.
            if (isChecked) select.add(toggleMember) else select.remove(toggleMember)
          }
          updateLeaderButton()
        }
        // This rule decides the box's visibility: it shows only in edit mode, for members whose
        // status is not -1, and never at position 1, the leader row, so the leader cannot be
        // selected.
        selectBox.visibility = if ((context as ManageGroupCreateActivity).editMode && member.status != "-1") View.VISIBLE else View.GONE
        if (position == 1) {
          selectBox.visibility = View.GONE
        }
        // Status -1 marks a member who is shown with the quit sign.
        quitSignView.visibility = if (member.status == "-1") View.VISIBLE else View.GONE
        leaderSignView.visibility = if (position == 1) View.VISIBLE else View.GONE
      }
    }

    /**
     * Shows the picker popup anchored on the root view, but only when the picker's permission
     * check passes.
     */
    private fun onAvatarClick(view: View) {
      if (picUtil.checkPermission()) {
        val view = (context as ManageGroupCreateActivity).findViewById<View>(R.id.root);
        picUtil.showPopup(view)
      }
    }

    /**
     * Starts the member picker from the activity, so the 1007 result reaches the activity's
     * onActivityResult.
     */
    private fun onAddMemberClick(view: View) {
      (context as ManageGroupCreateActivity).apply {
        startRouterWithObj("/pkact/ManageGroupMemberActivity", noGroupMember, this, 1007)
      }
    }

    /**
     * Opens the text editor for the slogan with request 1010; the activity reads the result.
     */
    private fun onSloganClick(view: View) {
      (context as BaseActivity).aRouterInstance()
          .build("/team/EditActivity")
          .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
          .withString("input", group.slogan)
          .withString("type", EditActivity.GROUP_SLOGAN)
          .navigation(context as Activity, 1010)
    }

    private fun onNameClick(view: View) {
      showNameDialog()
    }

    /**
     * The header type gets a header holder; every other type gets a member holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return if (viewType == TYPE_HEADER) {
        HeaderViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_manage_pk_member_header, parent, false))
      } else {
        MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manage_group_member, parent, false))
      }
    }

    /**
     * Name input is limited to 10 characters by the filter, and to letters, digits, hyphen,
     * underscore and CJK ideographs by both the watcher and the check on confirm; at least 2
     * characters are required. A name for which checkGroupName returns true is rejected as already
     * taken.
     */
    private fun showNameDialog() {
      val view = View.inflate(context, R.layout.dialog_edit, null)
      val editText = view.findViewById(R.id.edit_view) as EditText
      editText.inputType = InputType.TYPE_CLASS_TEXT
      editText.hint = context.getString(R.string.group_name_hint)
      editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
      editText.addTextChangedListener(NameTextWatcher(editText))
      editText.setText(group.name)
      AlertDialog.Builder(context).setTitle(R.string.group_name_title).setView(view)
          .setPositiveButton(R.string.confirm, { dialog, _ ->
            val input = editText.text.toString()
            if (input.isEmpty()) return@setPositiveButton
            if (input.length < 2) {
              ToastUtils.show("请输入至少2个文字！")
              return@setPositiveButton
            }
            if (Pattern.matches("^[a-zA-Z0-9-_\u4e00-\u9fa5]+$", input)) {
              val check = EpkApp.get().teamManager.checkGroupName((context as ManageGroupCreateActivity).groupList, input)
              if (check) {
                ToastUtils.show(context.getString(R.string.group_name_title_exist))
              } else {
                group.name = input;
                context.apply {
                  groupList.let { list ->
                    for (i in 0 until list.size) {
                      if (list[i].sort == group.sort) {
                        list[i] = group
                        step2JSONObject.put("groupList", JSON.toJSONString(list))
                        break
                      }
                    }
                  }
                }
                notifyDataSetChanged()
                dialog.dismiss()
              }
            } else {
              ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
            }
          })
          .setNegativeButton(R.string.cancel, null)
          .show()
    }

    /**
     * Reverts any insertion after which the whole text no longer matches the allowed-character
     * pattern.
     */
    private class NameTextWatcher(val editText: EditText) : TextWatcher {
      internal var beforeString = ""
      override fun afterTextChanged(s: Editable) {}
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        beforeString = s.toString()
      }

      /**
       * Deletions (count 0) are never checked. On a mismatch the text captured before the change
       * is restored and the cursor moved to its end. Example: typing '!' after 'ab' restores 'ab'
       * with the cursor after b.
       */
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (count == 0) return
        val matches = Pattern.matches("^[a-zA-Z0-9-_\u4e00-\u9fa5]+$", s.toString())
        if (!matches) {
          editText.setText(beforeString)
          editText.setSelection(editText.text.toString().length)
          ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
        }
      }
    }
  }

  /**
   * Looks up the member row's views once, when the holder is created.
   */
  private class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var nameView: TextView = itemView.findViewById(R.id.name)
    var quitSignView: TextView = itemView.findViewById(R.id.quitSign)
    var leaderSignView = itemView.findViewById(R.id.leaderSign) as TextView
    var genderView: ImageView = itemView.findViewById(R.id.gender)
    var selectBox = itemView.findViewById(R.id.select) as CheckBox
    var avatarView = itemView.findViewById(R.id.avatar) as CircleImageView
  }

  /**
   * Looks up the header row's views once, when the holder is created.
   */
  private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var groupNameButton = itemView.findViewById(R.id.groupName) as Button
    var groupAvatarView = itemView.findViewById(R.id.groupAvatar) as CircleImageView
    var groupAddMemberLayout = itemView.findViewById(R.id.groupAddMemberConstraintLayout) as ConstraintLayout
    var groupAddMemberButton = itemView.findViewById(R.id.groupAddMember) as Button
    var sloganView = itemView.findViewById(R.id.slogan) as TextView
    var sloganLayout = itemView.findViewById(R.id.sloganLl) as LinearLayout
  }
}
