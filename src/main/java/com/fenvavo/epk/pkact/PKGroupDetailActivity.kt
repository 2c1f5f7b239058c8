/*
 * Shows one PK group's detail screen: a header card for the group, a ranked list of its members'
 * scores, and actions to join, chat, read reports, invite, share and edit the group. onCreate
 * reads the group id, the match and the step-two JSON from the launching intent or WeakDataHolder,
 * builds the toolbar and list, then loads everything through initData. initData fills items and
 * adapter.headerData, and it runs again after every join, edit, member change, search keystroke,
 * pull-to-refresh and GroupChangedEvent. Local edits to name, slogan, avatar or leader go to the
 * server and are also written back into groupList and step2JSONObject so the shared JSON matches.
 * The inner Adapter binds the header from headerData and each row from items, calling back into
 * the activity for rights checks and requests.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.Platform
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.NewMemberPkBean
import com.fenvavo.epk.bean.TeamInviteBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.bean.listKSUserInfoManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.EPKApi
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.ui.NewChatActivity
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.show.MarkerShowActivity
import com.fenvavo.epk.team.EditActivity
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.GroupChangedEvent
import com.fenvavo.epk.utils.JsonHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ScreenshotHelper
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.VipUtils
import com.fenvavo.epk.utils.WeakDataHolder
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.viewCustom.adapter.HeaderAndFooterAdapter
import com.fenvavo.epk.viewCustom.dialog.PkGroupJoinGroupDialog
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.a_pk_group_detail.*
import toast.ToastUtils

/**
 * 小组详情
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/pkact/PKGroupDetailActivity")
class PKGroupDetailActivity : BaseActivity() {
    /**
     * The toolbar menu captured in initToolbarMenu. initData's success path reads it to show or
     * hide the more item, so initView must run before any load can complete.
     */
    lateinit var menuGroup: Menu
    /**
     * Assigned only in saveShareBitmap. The share listener deletes this file once the share
     * completes, fails or is cancelled.
     */
    private lateinit var cacheFile: File
    /**
     * Set from the "combat" field on each successful load. The header's team button is visible
     * only while this is true.
     */
    private var groupTeam = false
    override fun getContentView(): Int {
        return R.layout.a_pk_group_detail
    }

    /**
     * Created in initView, but attached to the RecyclerView only after the first successful load,
     * so the swipe menus are built with real header data.
     */
    lateinit var adapter: Adapter<KSUserInfo>
    lateinit var groupId: String
    lateinit var match: Match
    private lateinit var disposable: Disposable
    private lateinit var disposableWechat: Disposable
    /**
     * Source of groupId and match. onGroupOpenEvent can later replace both without touching this
     * object.
     */
    lateinit var jsonObj: JSONObject
    /**
     * Shared JSON whose "groupList" and "mEditGroup" keys are rewritten after each local edit of
     * name, slogan, avatar or leader, so it stays matched with groupList.
     */
    private lateinit var step2JSONObject: JSONObject

    /**
     * Member rows shown under the header. Each successful initData clears and refills the list,
     * and the leader checks scan it for the signed-in account.
     */
    var items = ArrayList<KSUserInfo>()
    /**
     * "1" means the user has joined this group. The value comes from the "str1" extra and is set
     * again after a successful join; it decides whether the header card shows its join button.
     */
    private var joinStatus = ""
    private var otherGroupFlag = ""
    /**
     * Holds either the caller tag "QRActivity" or a rank kind: "0" for total score and "1" for
     * per-capita. The rank kind picks the analytics event names; any other value records nothing.
     */
    private var rankType = ""
    /**
     * All groups of the step-two data, parsed once in getData. Edits replace the matching entry by
     * groupid, or by sort, before the list is written back to step2JSONObject.
     */
    private var groupList: ArrayList<Group> = ArrayList()
    var searchKey = ""
    /**
     * Each change of the header search box stores the text and reloads the list with it sent as
     * the nickname filter, so every keystroke issues a request. The adapter removes and re-adds
     * this watcher on each header bind, which keeps a single registration.
     */
    var wath: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            searchKey = s.toString()
            initData()
        }
    }

    private fun getData() {
        // When the "str3" extra is absent, calling toString on the null result gives the text
        // "null", which matches none of the values rankType is compared with.
        rankType = intent.extras?.getString("str3").toString()
        // The groups come with the "str" extra (QRActivity) or else from WeakDataHolder's "jsonObject".
        step2JSONObject = ((getExtraObj(JSONObject::class.java) ?: WeakDataHolder.instance.getData("jsonObject")) as? JSONObject)!!
        groupList.addAll(
            JSON.parseArray(
                step2JSONObject.get("groupList").toString(),
                Group::class.java
            )
        )
        // jsonObj comes from the extra when "str" is non-empty and from the holder otherwise, the
        // same source rule as step2JSONObject above.
        jsonObj = if (!TextUtils.isEmpty(intent.extras?.getString("str"))) {
            getExtraObj(JSONObject::class.java) as JSONObject
        } else {
            WeakDataHolder.instance.getData("jsonObject") as JSONObject
        }
        groupId = jsonObj.getString("groupId")
        match = JSON.parseObject(jsonObj.getString("match"), Match::class.java)
        // An absent extra here becomes the text "null", which counts as not joined for joinStatus
        // and not in another group for otherGroupFlag.
        joinStatus = intent.extras?.getString("str1").toString()
        otherGroupFlag = intent.extras?.getString("str2").toString()
        // The join prompt appears on open only from the QR path and only when the match has
        // switch_7 "1". A user in another group who has not joined this one gets a switch
        // confirmation. A user in no other group gets the join dialog. A user in another group who
        // has already joined this one sees nothing.
        if (rankType == "QRActivity" && match.switch_7 == "1") {
            if (otherGroupFlag == "1") {
                //已在其他小组且未加入当前小组时，询问是否换组
                if (joinStatus == "0") {
                    AlertDialog.Builder(this)
                            .setMessage("您已经在别的小组中，是否换组？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定") { _, _ ->
                                requestJoinGroup()
                            }
                            .setCancelable(false).show()
                }
            } else {
                var dialog = PkGroupJoinGroupDialog(this)
                dialog.show()
                dialog.setOnItemClickLitener {
                    //加入小组确认框
                    requestJoinGroup()
                }
            }
        }

    }

    private fun initView() {
        //初始化顶部
        toolbar1.setBackgroundResource(R.color.white)
        toolbar1.setNavigationOnClickListener { onBackPressed() }
        toolbar_title.setText("             ")
        val toolbar = toolbar1
        //menus
        initToolbarMenu(toolbar)
        //recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Registering a header below is what makes the row binding and the swipe-menu handler
        // shift member positions by one.
        adapter = Adapter(this, items)
        adapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_pk_group_detail_header, null))

        // The whole member list arrives in one request, so load-more is turned off and only
        // pull-to-refresh is wired.
        refreshLayout.setEnableLoadmore(false) //关闭加载更多
        //下拉刷新事件
        refreshLayout.setOnRefreshListener { initData() }
    }

    /**
     * Builds the swipe menus and click handling for member rows. It is called only once, on the
     * first load that returns header data, so both permission flags are fixed from that load's
     * owner/handle state and leader list.
     */
    fun addRvMenu(headerData: Group) {
        val isOwnerOrHandle = headerData.owner == "1" || match.isHandle//圈主  活动->处理者
        var isGuanli = false
        val authAccount = EpkApp.get().authAccount
        // isGuanli becomes true when the signed-in account appears in items with leaderSign "1".
        // With no signed-in account it stays false.
        if (authAccount != null) {//小组长权限
            for (i in 0 until items.size) {
                if (items[i].leaderSign == "1" && items[i].ksid == authAccount.ksid) {
                    isGuanli = true
                }
            }
        }
        // Both flags are wrapped in BooleanRef holders for GroupMemberMenuCreator, which uses them
        // to decide the menu items it creates.
        recyclerView.setSwipeMenuCreator(GroupMemberMenuCreator(kotlin.jvm.internal.Ref.BooleanRef().also { it.element = isOwnerOrHandle }, kotlin.jvm.internal.Ref.BooleanRef().also { it.element = isGuanli }, this))

        recyclerView.setOnItemMenuClickListener { menuBridge, pos ->
            menuBridge.closeMenu()
            val menuPos = menuBridge.position
            // pos counts the header row, so pos - 1 indexes items. For example, swiping the first
            // member (pos 1) acts on items[0].
            val info = items[pos - 1]
            // For owners and handlers, menu item 0 toggles leadership (type 2 when the member is
            // already leader, else type 1) and any other item removes the member. For everyone
            // else, every item leads to the remove confirmation.
            if (isOwnerOrHandle) { //有编辑权限(团长,活动处理者)
                if (menuPos == 0) {
                    if (info.leaderSign == "1") {//取消小组长
                        setGuanli(headerData, info, 2)
                    } else {
                        setGuanli(headerData, info, 1)
                    }
                } else {
                    showRemoveMemberDialog(info)
                }
            } else {
                showRemoveMemberDialog(info)
            }
        }
    }

    /**
     * 管理成员
     */
    private fun openAddMember() {
        val params = ApiManager.getJsonObj("team.getMatchGroup")
        params["matchid"] = match.matchid
        // Opens the member picker for this match and team with request code 1011. onActivityResult
        // then adds only the picked users who are not already members.
        aRouterInstance().build("/pkact/ManageGroupMemberAddActivity")
                .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                .withString("matchid", match.matchid)
                .withString("teamid", match.team_id)
                .navigation(this, 1011)
    }

    /**
     * 分享小组战报到微信
     */
    private fun shareToWechat() {
        // Records a share of type 2 before sharing. The outcome of that request does not affect
        // the share.
        shareTongji(2)
        val platformName = Wechat.NAME
        // Each of the three outcomes deletes the cached screenshot. cacheFile is assigned by then,
        // because buildShareParams runs before platform.share.
        val platform = ShareSDKUtils.getSharePlatform(this, platformName, object : ShareSDKUtils.SNSPlatformActionListener(this) {
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                super.onComplete(platform, action, data)
                Log.e("TAG", "delete:" + cacheFile.delete())
            }

            override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                super.onError(platform, action, t)
                Log.e("TAG", "delete:" + cacheFile.delete())
            }

            override fun onCancel(platform: Platform?, action: Int) {
                super.onCancel(platform, action)
                Log.e("TAG", "delete:" + cacheFile.delete())
            }
        }, false)
        // buildShareParams has to run before share: it takes the screenshot and assigns cacheFile,
        // which the listener callbacks delete.
        val shareParams = buildShareParams(platformName)
        platform.share(shareParams)
    }

    /**
     * wechat share
     * 小程序分享
     */
    private fun buildShareParams(platformName: String): Platform.ShareParams {
        // Shares as a WeChat mini-program card. wxPath opens the team detail page with the user's
        // ksid, this groupId and the team id. The title is the group name plus a suffix; before
        // any header loads, the string template puts the text "null" in place of the name.
        val shareParams = Platform.ShareParams()
        shareParams.shareType = Platform.SHARE_WXMINIPROGRAM
        /*小程序的原始ID*/
        shareParams.wxUserName = ShareSDKUtils.WX_MINI_PROGRAM_ID
        shareParams.title = "${adapter.headerData?.name}小组战报"
        shareParams.wxPath = "pages/team-detail?ksid=${EpkApp.get().userInfo.ksid}&id=$groupId&isApp=1&teamid=${match.team_id}&type=0"
        val ordinaryUrl = "http://www.mob.com"
        shareParams.url = ordinaryUrl
        shareParams.text = "RunApp跑步"
        /*保存bitmap*/
        val shotBitmap = ScreenshotHelper.shotRecyclerView(recyclerView, adapter)!!
        saveShareBitmap(shotBitmap)
        shareParams.wxMiniProgramType = 0
        shareParams.setWxWithShareTicket(false)
        shareParams.imagePath = cacheFile.absolutePath
        return shareParams
    }

    /**
     * 判断当前用户是否可管理小组（圈主、活动处理者或组长）
     */
    private fun isHandleOrOwner(group: Group): Boolean {
        return if (group.owner == "1" || match.isHandle) {
            true
        } else {
            // Owners and handlers return true before this block. A null authAccount skips the scan
            // and yields false. The return inside the loop exits the whole function on the first
            // leader match.
            EpkApp.get().authAccount?.let { authAccount ->
                for (i in 0 until items.size) {
                    if (items[i].leaderSign == "1" && items[i].ksid == authAccount.ksid) {
                        return true
                    }
                }
                false
            } ?: false
        }
    }

    /**
     * Narrower than isHandleOrOwner because group leaders are not included. updateMenuVisibility
     * relies on this and checks leaders separately with isZuzhang.
     */
    private fun isOwnerOrHandle(group: Group): Boolean {
        return group.owner == "1" || match.isHandle
    }


    /**
     * Both subscriptions deliver on the main thread and are disposed in onDestroy. A
     * GroupChangedEvent, which this screen also posts after its own changes, reloads the list. A
     * JsonHolder switches the screen to another group.
     */
    private fun registerEvents() {
        disposable = RxBus.getDefault()
            .register(GroupChangedEvent::class.java, { onDataRefresh(it) }, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        disposableWechat = RxBus.getDefault()
            .register(JsonHolder::class.java, { onGroupOpenEvent(it as JsonHolder) }, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Loads the group header and its members in one call. searchKey filters members by nickname,
     * and an empty key asks for the full list. Every successful response ends with
     * notifyDataSetChanged and a menu visibility update.
     */
    private fun initData() {
        val params = ApiManager.getJsonObj("team.getGroupScore")
        params["groupid"] = groupId
        params["nickname"] = searchKey
        ApiManager.getInstance().getInfoJson(params)
            .subscribe(object : BaseNetSubscriber<JSONObject>(context) {
                // Stops the pull-to-refresh spinner on error. Returning false leaves the error to
                // the base subscriber's normal handling.
                override fun isErrorHandled(throwable: Throwable): Boolean {
                    finishRefresh2()
                    return false
                }

                override fun handleUnknownException(throwable: Throwable) {
                    super.handleUnknownException(throwable)
                    finishRefresh2()
                }

                override fun onNext(result: JSONObject) {
                    finishRefresh2()
                    // Because items is cleared first, a response with an empty or missing "list"
                    // shows no members.
                    items.clear()
                    if (result.getString("list") != null && result.getString("list").isNotEmpty()) {
                        items.addAll(
                            listKSUserInfoManager(
                                items,
                                JSON.parseArray(
                                    result.getString("list"),
                                    KSUserInfo::class.java
                                )
                            )
                        )
                    }
                    // Only a "true" value sets the team flag; any other value resets it to false.
                    setGroupTeam(result.getString("combat") == "true")
                    // Without "group_info", headerData keeps its previous value, or stays null on
                    // a first load. In that case the adapter is still attached below, but without
                    // swipe menus.
                    if (result.getString("group_info") != null && result.getString("group_info").isNotEmpty()) {
                        adapter.headerData = JSON.parseObject(
                            result.getString("group_info"),
                            Group::class.java
                        )
                        adapter.headerData?.apply {
                            // Option "1" and any unrecognised value show the join button; "0" and
                            // "2" hide it.
                            when (option) {
                                "0" -> {//隐藏掉btn
                                    hideJoinButton()
                                }
                                "1" -> {//显示btn
                                    showJoinButton()
                                }
                                "2" -> {
                                    hideJoinButton()
                                }
                                else -> {
                                    showJoinButton()
                                }
                            }
                            // The header keeps the match's team id because editGroupInfo sends
                            // headerData.teamId as team_id.
                            teamId = match.team_id //编辑小组信息时用作team_id
                        }
                    }

                    // Member ks_ids are collected into a set, so a duplicate id is reported once.
                    // Only rank types "0" and "1" are reported, each under its own view name.
                    val runner = HashSet<String>()
                    for (item in items) {
                        runner.add(item.ks_id)
                    }
                    //上报列表数据
                    if (rankType == "0") {  //总分
                        DeviceAppUtils.recordListFragment(
                            "detailIDArr",
                            "TeamPKDetailSumGroupListView",
                            runner,
                            "com.fenvavo.epk.pkact.PKGroupDetailActivity",
                            match.team_id,
                            "战队榜单list"
                        )
                    } else if (rankType == "1") {    //人均
                        DeviceAppUtils.recordListFragment(
                            "detailIDArr",
                            "TeamPKDetailAvgGroupListView",
                            runner,
                            "com.fenvavo.epk.pkact.PKGroupDetailActivity",
                            match.team_id,
                            "战队榜单list"
                        )
                    }

                    // The adapter and swipe menu are set up only the first time. Later reloads
                    // keep the same adapter and only notify it, so the menu permissions are not
                    // rebuilt.
                    if (recyclerView.adapter == null) {
                        adapter.headerData?.let { addRvMenu(it) }
                        recyclerView.adapter = adapter
                    }
                    adapter.notifyDataSetChanged()
                    // menuGroup must already be set at this point, which initView does before the
                    // first initData starts.
                    updateMenuVisibility(menuGroup)

                }

            })
    }

    private fun finishRefresh2() {
        refreshLayout.finishRefresh()
    }

    /**
     * Writes the screenshot as epk/cache.jpg under the app's external files directory as JPEG at
     * quality 40, replacing the previous file. Exceptions are only printed, and the share
     * continues with whatever the file holds.
     */
    private fun saveShareBitmap(shotBitmap: Bitmap) { //保存截图到缓存文件
        val externalFilesDir = getExternalFilesDir(null)
        val externalFilesPath = externalFilesDir!!.path
        val folder = File(externalFilesPath, "epk")
        if (!folder.exists()) {
            // mkdir creates only the last folder. Its parent is the directory returned by
            // getExternalFilesDir.
            folder.mkdir()
        }
        cacheFile = File(folder, "cache.jpg")
        try {
            val outputStream = FileOutputStream(cacheFile)
            shotBitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Hides the layout's join button, which is separate from the header card's groupJoinBtn.
     */
    private fun hideJoinButton() {
        button.visibility = View.GONE
    }

    private fun showJoinButton() {
        button.visibility = View.VISIBLE
        button.text = getString(R.string.group_join)
        button.setOnClickListener {
            //如果不在自己的跑团加入跑团
            if (match.in_team == "0") {
                AlertDialog.Builder(this)
                    .setMessage("您已经在别的小组中，确定要加入当前小组吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        startRouterWithObj("/team/TeamJoinActivity", match.team_id)
                    }
                    .setCancelable(false).show()
            } else {
                showJoinDialogOrJoin()
            }
        }
    }

    /**
     * The more item shows when (owner or handler and match type "1", "2" or "3") or (group leader
     * and type "1"), since && binds tighter than ||. With no header loaded nothing changes, so the
     * item stays hidden as initToolbarMenu left it.
     */
    private fun updateMenuVisibility(menu: Menu) {
        adapter.headerData?.let {
            if (isOwnerOrHandle(it) && (match.type == "1" || match.type == "2" || match.type == "3")
                || isZuzhang() && match.type == "1"
            ) {
                menu.findItem(R.id.menuMore).isVisible = true
                // The listener is set again on each reload; it only opens the popup.
                menu.findItem(R.id.menuMore).setOnMenuItemClickListener {
                    showMoreMenu(menu)
                    true
                }
            } else {
                menu.findItem(R.id.menuMore).isVisible = false
            }
        }
    }

    /**
     * The event's content is ignored; any GroupChangedEvent triggers a full reload.
     */
    private fun onDataRefresh(o: Any) {
        initData()
    }

    /**
     * The more item starts hidden until updateMenuVisibility decides after a load. The share item
     * shows only for match type "3" or "4".
     */
    private fun initToolbarMenu(toolbar: Toolbar) {
        val menu = toolbar.menu
        toolbar.inflateMenu(R.menu.menu_more)
        menuGroup = menu
        menu.findItem(R.id.menuMore).isVisible = false
        if (match.type == "3" || match.type == "4") {
            menu.findItem(R.id.groupDetailShare).isVisible = true
            menu.findItem(R.id.groupDetailShare)
                    .setOnMenuItemClickListener {
                        // Sharing starts only after the write-storage permission is granted. A
                        // denial does nothing.
                        PermissionRequester.getInstance(this).request(
                            com.fenvavo.epk.utils.acp.PermissionRequest.Builder().setPermissions("android.permission.WRITE_EXTERNAL_STORAGE").build(),
                            object : com.fenvavo.epk.utils.acp.PermissionCallback {
                                override fun onGranted() {
                                    // Records the share click under the rank kind's event name.
                                    // Other rankType values record nothing, but the share still
                                    // runs.
                                    if (rankType == "0") { //总分
                                        DeviceAppUtils.recordClick(
                                            applicationContext,
                                            toolbar,
                                            "TeamPKDetailSumGroupListShare",
                                            "PK小组详情分享"
                                        )
                                    } else if (rankType == "1") {//人均
                                        DeviceAppUtils.recordClick(
                                            applicationContext,
                                            toolbar,
                                            "TeamPKDetailAvgGroupListShare",
                                            "PK小组详情分享"
                                        )
                                    }
                                    shareToWechat()
                                }

                                override fun onDenied(permissions: List<String>) {
                                }
                            })
                        true
                    }
        } else {
            menu.findItem(R.id.groupDetailShare).isVisible = false
        }
    }

    /**
     * Switches to the group in the event's JSON by replacing groupId and match and reloading.
     * jsonObj, step2JSONObject, groupList and the swipe menu built on the first load stay as they
     * were.
     */
    private fun onGroupOpenEvent(jsonHolder: JsonHolder) {
        groupId = jsonHolder.jsonObject.getString("groupId")
        match = JSON.parseObject(jsonHolder.jsonObject.getString("match"), Match::class.java)
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for every request code, including the avatar
        // picker's.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1011 -> { //添加成员
                    data?.apply {
                        // The picker must return an ArrayList of ListBean under "select"; the cast
                        // fails otherwise.
                        val selectAllData =
                            getSerializableExtra("select") as ArrayList<NewMemberPkBean.ListBean>
                        val checkOldList = ArrayList<NewMemberPkBean.ListBean>()
                        // Drops picks that are already members, matched by ks_id. For example,
                        // members A and B with picks B and C send only C. If every pick is already
                        // a member, an empty list is still sent.
                        items.forEach { info ->
                            selectAllData.forEach { newInfo ->
                                if (info.ks_id == newInfo.ks_id) {
                                    checkOldList.add(newInfo)
                                }
                            }
                        }
                        selectAllData.removeAll(checkOldList)
                        val userIds = ArrayList<String>()
                        for (i in selectAllData.indices) {
                            userIds.add(selectAllData[i].ks_id)
                        }
                        addGroupUsers(userIds)
                    }
                }

                1010 -> { //slogan edit
                    data?.apply {
                        adapter.headerData?.slogan = extras?.getString("input")
                        newSlogan = adapter.headerData!!.slogan
                        // Replaces the edited group in groupList. The match is by groupid when the
                        // header has one and by sort otherwise, and return@loop stops at the first
                        // match. groupList is written back to step2JSONObject only when a match is
                        // found.
                        run loop@{
                            groupList.forEachIndexed { index, group ->
                                if (adapter.headerData!!.groupid != null && adapter.headerData!!.groupid != "") {
                                    if (group.groupid == adapter.headerData!!.groupid) {
                                        groupList[index] = adapter.headerData!!
                                        step2JSONObject.put(
                                            "groupList",
                                            JSON.toJSONString(groupList)
                                        )
                                        return@loop
                                    }
                                } else {//小组尚无ID时按排序匹配
                                    if (group.sort == adapter.headerData!!.sort) {
                                        groupList[index] = adapter.headerData!!
                                        step2JSONObject.put(
                                            "groupList",
                                            JSON.toJSONString(groupList)
                                        )
                                        return@loop
                                    }

                                }
                            }
                        }

                        // mEditGroup always gets the edited header, whether or not a groupList
                        // entry matched. editGroupInfo(2) then sends the slogan read from
                        // newSlogan.
                        step2JSONObject.put("mEditGroup", JSON.toJSONString(adapter.headerData!!))
                        adapter.notifyDataSetChanged()
                        editGroupInfo(2)
                    }
                }

                else -> {
                    // Any other request code goes to the avatar picker, which later calls the
                    // callback set during the header bind.
                    adapter.picUtil.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * The order is required. getData sets groupId and match, which everything else reads. initView
     * creates adapter and menuGroup, which initData's response needs. registerEvents comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData()
        initView()
        initData()
        registerEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both disposables are lateinit and assigned in registerEvents at the end of onCreate.
        disposable.dispose()
        disposableWechat.dispose()
    }

    /**
     * Nothing happens until a header is loaded. An empty old_group_name joins at once; otherwise a
     * dialog built from the old and new group names asks first.
     */
    private fun showJoinDialogOrJoin() {
        val headerData = adapter.headerData
        if (headerData != null) {
            if (headerData.old_group_name.isEmpty()) {
                requestJoinGroup()
            } else {
                AlertDialog.Builder(this)
                    .setMessage(
                        getString(
                            R.string.group_join_tip, headerData.old_group_name,
                            headerData.name
                        )
                    )
                    .setPositiveButton(R.string.confirm) { dialog, _ ->
                        dialog.dismiss()
                        requestJoinGroup()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        }
    }

    /**
     * On success it posts GroupChangedEvent, which the subscription in registerEvents answers with
     * a reload. It also marks the user as joined and hides the join button. Adapter.joinGroup
     * sends the same request from the header card.
     */
    private fun requestJoinGroup() {
        val params = ApiManager.getJsonObj("team.joinGroup")
        params["groupid"] = groupId
        // Uses the loaded group header's match id, or the match's id before the first successful
        // initData.
        params["matchid"] = adapter.headerData?.match_id ?: match.matchid
        ApiManager.getInstance().getDataJson(params)
            .subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(data: Any) {
                    RxBus.getDefault().post(GroupChangedEvent())
                    ToastUtils.show("加入成功")
                    joinStatus = "1"
                    hideJoinButton()
                }
            })
    }

    /**
     * userid is sent as an array of ks_ids. On success the list is reloaded directly, and
     * GroupChangedEvent is also posted.
     */
    private fun addGroupUsers(userIds: ArrayList<String>) {
        val jsonObj = ApiManager.getJsonObj("team.addGroupUser")
        jsonObj["userid"] = userIds.toTypedArray()
        jsonObj["matchid"] = match.matchid
        jsonObj["groupid"] = adapter.headerData?.groupid
        ApiManager.getInstance().getDataJson(jsonObj)
            .subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(data: Any) {
                    RxBus.getDefault().post(GroupChangedEvent())
                    //添加成功，刷新列表
                    initData()
                }
            })
    }

    /**
     * Uses snake-case keys and the Gson-based getDataJsonData. The server's "msg" text is shown as
     * a toast before the reload and the event post.
     */
    private fun removeGroupUser(userInfo: KSUserInfo) {
        val params = ApiManager.getJsonObj("match.removePkGroupUser")
        params["match_id"] = match.matchid
        params["team_id"] = match.team_id
        params["group_id"] = adapter.headerData?.groupid
        params["user_id"] = userInfo.ks_id
        ApiManager.getInstance().getDataJsonData(params)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(context) {
                // Hides the loading indicator on error. Returning false leaves the error to the
                // base subscriber.
                override fun isErrorHandled(throwable: Throwable): Boolean {
                    this@PKGroupDetailActivity.hideLoading()
                    return false
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                    this@PKGroupDetailActivity.hideLoading()
                }

                override fun onNext(obj: JsonObject) {
                    ToastUtils.show(obj.get("msg").asString)
                    initData()
                    RxBus.getDefault().post(GroupChangedEvent())
                }
            })
    }

    /**
     * 设置成员的权限
     * type 2 取消小组长
     * type 1 设置小组长
     */
    private fun setGroupAdmin(info: KSUserInfo, type: Int) {
        // Type 1 sets a leader and type 2 cancels one. setGuanli has already changed the local
        // group data before this request goes out.
        val params = ApiManager.getJsonObj("match.setPkGroupAdmin")
        params["match_id"] = match.matchid
        params["team_id"] = match.team_id
        params["group_id"] = adapter.headerData?.groupid
        params["user_id"] = info.ks_id
        params["type"] = type
        ApiManager.getInstance().getDataJsonData(params)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(context) {
                override fun isErrorHandled(throwable: Throwable): Boolean {
                    this@PKGroupDetailActivity.hideLoading()
                    return false
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                    this@PKGroupDetailActivity.hideLoading()
                }

                override fun onNext(obj: JsonObject) {
                    ToastUtils.show(obj.get("msg").asString)
                    initData()
                    RxBus.getDefault().post(GroupChangedEvent())
                }
            })
    }

    /**
     * 小组编辑
     */
    private var newGroupName = ""
    /**
     * These three hold the pending values for editGroupInfo, each set just before its call: the
     * name by the name dialog, the slogan by result 1010, and avatarPath by the avatar callback.
     * They keep their value afterwards; an empty one makes editGroupInfo fall back to the header's
     * current value.
     */
    private var avatarPath = ""
    private var newSlogan = ""

    /**
     * Sends exactly one field per call: 1 for name, 2 for slogan, any other value for avatar. The
     * team, match and group ids come from headerData. On success it posts GroupChangedEvent and
     * redraws the list.
     */
    private fun editGroupInfo(type: Int) {
        val params: JSONObject = ApiManager.getJsonObj("match.editPkGroup")
        params["team_id"] = adapter.headerData?.teamId
        params["match_id"] = adapter.headerData?.match_id
        params["group_id"] = adapter.headerData?.groupid
        when (type) {
            1 -> {
                // Uses the header's current name when no new name is pending.
                params["group_name"] =
                    if (newGroupName.isNotEmpty()) newGroupName else adapter.headerData?.name
            }

            2 -> {
                params["slogan"] =
                    if (newSlogan.isNotEmpty()) newSlogan else adapter.headerData?.slogan
            }

            else -> {
                // The avatar file is re-encoded as a JPEG at quality 100 and sent as Base64;
                // Base64.DEFAULT breaks lines every 76 characters. If the file cannot be decoded,
                // or no path is pending, the header's avatar value is sent instead.
                if (avatarPath.isNotEmpty()) {
                    val bitmap = BitmapFactory.decodeFile(avatarPath)
                    if (bitmap == null) {
                        params["avatar"] = adapter.headerData?.avatar
                    } else {
                        val outputStream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        val encodeToString =
                            Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
                        params["avatar"] = encodeToString
                        // The stream is closed and the bitmap recycled after encoding. Exceptions
                        // from this cleanup are ignored.
                        try {
                            outputStream.close()
                            bitmap.recycle()
                        } catch (ignored: Exception) {
                        }
                    }
                } else {
                    params["avatar"] = adapter.headerData?.avatar
                }
            }
        }
        ApiManager.getInstance().getDataJson(params)
            .subscribe(object : ProgressNetSubscriber<Any>(context) {
                override fun onNext(data: Any) {
                    RxBus.getDefault().post(GroupChangedEvent())
                    adapter.notifyDataSetChanged()
                }
            })
    }

    //显示更多菜单
    private fun showMoreMenu(menu: Menu) {
        // Nothing shows until a header is loaded. Only the edit-team item does anything (it opens
        // the member picker), but every item click counts as handled.
        adapter.headerData?.apply {
            val popupMenu = PopupMenu(this@PKGroupDetailActivity, findViewById<View>(R.id.menuMore), Gravity.END)
            popupMenu.menuInflater.inflate(R.menu.filter_group_edit, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener {
                val itemId = it.itemId
                if (itemId == R.id.ops_edit_team) {
                    openAddMember()
                }
                true
            }
            popupMenu.show()
        }
    }

    /**
     * et is the header's name view. It is updated only when the entered name passes every check.
     */
    private fun showEditNameDialog(et: TextView) {
        var mName = ""
        val dialogView = View.inflate(this, R.layout.dialog_edit, null)
        val mET = dialogView.findViewById<EditText>(R.id.edit_view)
        mET.inputType = EditorInfo.TYPE_CLASS_TEXT
        mET.hint = getString(R.string.group_name_hint)
        // LengthFilter caps both typed and programmatically set text at 10 characters.
        mET.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        mET.addTextChangedListener(GroupNameInputWatcher(mET))
        mET.setText(et.text.toString())
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.group_name_title)
            .setView(dialogView)
            .setPositiveButton(R.string.confirm, null)
            .setNegativeButton(R.string.cancel, null)
            .show()

        // Replacing the positive button's listener after show() keeps the dialog open on invalid
        // input; only a valid name reaches dismiss().
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener(View.OnClickListener {
            mName = mET.text.toString()
            // Checks run in this order: empty input is ignored silently, under 2 or over 10
            // characters shows a toast, then the pattern allows only ASCII letters, digits,
            // hyphen, underscore and the CJK range 4E00–9FA5, then the duplicate check runs. For
            // example, "A" fails on length, "Run 1" fails the pattern on its space, and "Team_1"
            // passes.
            if (mName.isEmpty()) return@OnClickListener
            if (mName.length < 2) {
                ToastUtils.show("请输入至少2个文字！")
                return@OnClickListener
            }
            if (mName.length > 10) {
                ToastUtils.show("输入不能超过10个文字！")
                return@OnClickListener
            }
            val regEx = "^[a-zA-Z0-9-_\u4E00-\u9FA5]+$"
            if (!Pattern.matches(regEx, mName)) {
                ToastUtils.show("格式错误，只能包含中英文、数字、下划线或减号")
                return@OnClickListener
            }
            // A true result from checkGroupName is treated as the name already being used in
            // groupList.
            if (EpkApp.get().teamManager.checkGroupName(groupList, mName)) {
                ToastUtils.show(getString(R.string.group_name_title_exist))
                return@OnClickListener
            }
            et.text = mName
            run loop@{
                // Uses the same groupid-then-sort replacement as the slogan result and stores the
                // header object as it stands.
                groupList.forEachIndexed { index, group ->
                    if (adapter.headerData?.groupid != null && adapter.headerData?.groupid != "") {
                        if (group.groupid == adapter.headerData?.groupid) {
                            groupList[index] = adapter.headerData!!
                            step2JSONObject.put("groupList", JSON.toJSONString(groupList))
                            return@loop
                        }
                    } else {//小组尚无ID时按排序匹配
                        if (group?.sort == adapter.headerData?.sort) {
                            groupList[index] = adapter.headerData!!
                            step2JSONObject.put("groupList", JSON.toJSONString(groupList))
                            return@loop
                        }

                    }
                }
            }
            // newGroupName must be set before editGroupInfo(1), which reads it.
            newGroupName = mET.text.toString()
            editGroupInfo(1)
            dialog.dismiss()
        })
    }

    /**
     * 显示移除成员对话框
     */
    private fun showRemoveMemberDialog(info: KSUserInfo) {
        // Only the confirm button calls removeGroupUser; cancelling leaves the member in place.
        UglyPopupDialog.newInstance(
            this,
            "",
            "选中成员移除成功后，该成员在本小组的积分将全部清零，确定移除成员？",
            "确定"
        )
            .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
            .setNegativeButtonText(getString(R.string.cancel))
            .setPromptButtonClickedListener { removeGroupUser(info) }
            .show()
    }

    /**
     * Binds the group header card from headerData and member rows from list. It casts context back
     * to PKGroupDetailActivity to read match, groupId, joinStatus and rankType.
     */
    inner class Adapter<T>(context: Context, list: ArrayList<T>) :
        HeaderAndFooterAdapter<T>(context, list) {
        /**
         * Set by initData from "group_info". While it is null, the header card's fields are not
         * bound.
         */
        var headerData: Group? = null
        /**
         * One avatar picker for the header card. Its results arrive through the activity's
         * onActivityResult.
         */
        var picUtil = AvatarPicker(context, CropPhotoActivity.typeThumbnail)

        /**
         * 加入小组
         */
        private fun joinGroup() {
            // Joins from the header card. Unlike requestJoinGroup it always uses match.matchid and
            // leaves the activity's join button alone. The reload triggered by GroupChangedEvent
            // redraws the card, where joinStatus "1" hides its join button.
            val params = ApiManager.getJsonObj("team.joinGroup")
            params["groupid"] = (context as PKGroupDetailActivity).groupId
            params["matchid"] = (context as PKGroupDetailActivity).match.matchid
            ApiManager.getInstance().getDataJson(params)
                .subscribe(object : ProgressNetSubscriber<Any>(context) {
                    override fun onNext(data: Any) {
                        (this@Adapter.context as PKGroupDetailActivity).joinStatus = "1"
                        RxBus.getDefault().post(GroupChangedEvent())
                        ToastUtils.show("加入成功")
                    }
                })
        }

        /**
         * 查询跑友积分记录后跳转积分详情
         */
        private fun showScoreLog(userId: String, matchId: String) {
            // Requests the score log first and opens the runner score screen only when the request
            // succeeds. The response body is not passed on; the screen gets matchId, userId and
            // the handler flag.
            val params = ApiManager.getJsonObj("team.scoreLog")
            params["matchid"] = matchId
            params["userid"] = userId
            ApiManager.getInstance().getInfoJson(params)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                    override fun isErrorHandled(throwable: Throwable): Boolean {
                        (this@Adapter.context as PKGroupDetailActivity).finishRefresh2()
                        return false
                    }

                    override fun onNext(result: JSONObject) {
                        (this@Adapter.context as PKGroupDetailActivity).finishRefresh2()
                        val activity = this@Adapter.context as PKGroupDetailActivity
                        activity.startRouterWithObj(
                            "/pkact/PKRunnerScoreActivity",
                            matchId,
                            userId,
                            (this@Adapter.context as PKGroupDetailActivity).match.isHandle
                        )
                    }
                })
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Header fields are bound only while headerData is set. The avatar callback further
            // down is set on every header bind either way.
            if (isHeaderView(position)) {
                val h = holder as GroupHeaderViewHolder
                val mActivity = this@PKGroupDetailActivity
                headerData?.let { group ->
                    h.team_search.removeTextChangedListener(mActivity.wath)
                    h.team_search.addTextChangedListener(mActivity.wath)
                    // The edit icons, and the labels that copy their visibility, show only for
                    // managers (isHandleOrOwner) in match types "1" to "3".
                    if (mActivity.isHandleOrOwner(group) && (mActivity.match.type == "1" || mActivity.match.type == "2" || mActivity.match.type == "3")) {
                        h.ivNAME.visibility = View.VISIBLE
                        h.ivKouhao.visibility = View.VISIBLE
                    } else {
                        h.ivNAME.visibility = View.GONE
                        h.ivKouhao.visibility = View.GONE
                    }
                    h.itemView.findViewById<View>(R.id.tv_edit_name).visibility = h.ivNAME.visibility
                    h.itemView.findViewById<View>(R.id.tv_edit_slogan).visibility = h.ivKouhao.visibility
                    h.ivNAME.setOnClickListener { mActivity.showEditNameDialog(h.name) }
                    // Slogan edits open EditActivity with request code 1010, and onActivityResult
                    // applies the result.
                    h.ivKouhao.setOnClickListener {
                        (context as BaseActivity).aRouterInstance().build("/team/EditActivity")
                            .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                            .withString("input", headerData?.slogan)
                            .withString("type", EditActivity.GROUP_SLOGAN)
                            .navigation(mActivity, 1010)
                    }
                    h.name.text = group.name
                    mActivity.toolbar_title.text = group.name
                    h.groupID.text = context.getString(R.string.group_id, group.groupid)

                    group.avatar?.let {
                        GlideUtils.get().group(context, it, h.groupAvatar)
                    }
                    // The avatar popup opens only for managers in match types "1" to "3", and only
                    // once the picker's permission check passes. It is anchored to the root view.
                    h.groupAvatar.setOnClickListener {
                        if (mActivity.isHandleOrOwner(group) && (mActivity.match.type == "1" || mActivity.match.type == "2" || mActivity.match.type == "3")
                            && picUtil.checkPermission()
                        ) {
                            picUtil.showPopup((context as PKGroupDetailActivity).findViewById<View>(R.id.root))
                        }
                    }
                    FontUtils.setDINCond(h.scoreCount, h.disCount)
                    h.scoreCount.text = group.score
                    h.disCount.text = group.distance
                    h.grouptuandui.visibility = if (mActivity.isGroupTeam()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    h.superRunDetail.text = "超跑分 ${group.super_score}分"
                    h.tvJIchu.text = "基础分 ${group.basic_score}分"
                    // A switch_3 value of "0" hides the super-run score line; any other value
                    // shows it.
                    if (group.switch_3 == "0") {
                        h.superRunDetail.visibility = View.GONE
                    } else {
                        h.superRunDetail.visibility = View.VISIBLE
                    }
                    h.superRunDetail.setOnClickListener {
                        (context as PKGroupDetailActivity).startRouterWithObj(
                            "/pkact/PKSuperRunActivity",
                            (context as PKGroupDetailActivity).groupId
                        )
                    }
                    h.tvJIchu.setOnClickListener {
                        val intent = Intent(mActivity, PKBasicRunActivity::class.java)
                        intent.putExtra("groupId", mActivity.groupId)
                        intent.putExtra("team_id", mActivity.match.team_id)
                        intent.putExtra("match_id", mActivity.match.matchid)
                        intent.putExtra("basic_score", group.basic_score)
                        mActivity.startActivity(intent)
                    }
                    // Managers open the group's web page in ThousandGroupWebViewActivity, with
                    // match, group, user ksid and the API token in the query. Everyone else gets
                    // an explanatory dialog.
                    h.grouptuandui.setOnClickListener {
                        if (mActivity.isHandleOrOwner(group)) {
                            val url = "https://www.runclub.example/w/pk_group/index?match_id=${mActivity.match.matchid}" +
                                    "&group_id=${mActivity.groupId}&ks_id=${EpkApp.get().userInfo.ksid}" +
                                    "&token=${ApiManager.getInstance().token}"
                            val web = Web()
                            web.title = ""
                            web.url = url
                            mActivity.startActivity(
                                Intent(mActivity, ThousandGroupWebViewActivity::class.java)
                                    .putExtra("str", JSON.toJSONString(web))
                            )
                        } else {
                            AlertDialog.Builder(context)
                                .setMessage("该功能仅本组组长、团长或管理员使用")
                                .setPositiveButton("确定", null)
                                .show()
                        }
                    }
                    h.groupInvite.setOnClickListener {
                        if ((context as PKGroupDetailActivity).rankType == "0") { //总分
                            DeviceAppUtils.recordClick(
                                context,
                                h.groupInvite,
                                "TeamPKDetailSumGroupListInvitationClick",
                                "邀请码点击"
                            )
                        } else if ((context as PKGroupDetailActivity).rankType == "1") {//人均
                            DeviceAppUtils.recordClick(
                                context,
                                h.groupInvite,
                                "TeamPKDetailAvgGroupListInvitationClick",
                                "邀请码点击"
                            )
                        }
                        // The invite data is built from the header and the match, and passed with
                        // the extra value "3" to TeamInviteActivity.
                        headerData?.let { header ->
                            val bean = TeamInviteBean()
                            bean.groupId = header.groupid
                            bean.title = header.name
                            bean.start = (context as PKGroupDetailActivity).match.start
                            bean.end = (context as PKGroupDetailActivity).match.end
                            bean.type = (context as PKGroupDetailActivity).match.type
                            bean.introduction = (context as PKGroupDetailActivity).match.introduction
                            bean.avatar = header.avatar
                            bean.team_id = (context as PKGroupDetailActivity).match.team_id
                            bean.match_id = (context as PKGroupDetailActivity).match.matchid
                            (context as PKGroupDetailActivity).startRouterWithObj("/team/TeamInviteActivity", bean, "3")
                        }
                    }

                    // isopen "0" styles the report button with white text; any other value gives
                    // it a white rounded background and grey text. A click opens the daily report
                    // only for "0" and shows a toast otherwise.
                    if (group.isopen == "0") {
                        h.groupReportBtn.setTextColor(context.resources.getColor(R.color.white))
                    } else {
                        h.groupReportBtn.setBackgroundResource(R.drawable.round_white_radius2)
                        h.groupReportBtn.setTextColor(context.resources.getColor(R.color.text_color_3))
                    }

                    h.groupReportBtn.setOnClickListener {
                        if ((context as PKGroupDetailActivity).rankType == "0") { //总分
                            DeviceAppUtils.recordClick(
                                context,
                                h.groupReportBtn,
                                "TeamPKDetailSumGroupListReport",
                                "总分排行榜日报"
                            )
                        } else if ((context as PKGroupDetailActivity).rankType == "1") {//人均
                            DeviceAppUtils.recordClick(
                                context,
                                h.groupReportBtn,
                                "TeamPKDetailAvgGroupListReport",
                                "人均排行榜点击日报"
                            )
                        }

                        headerData?.let {
                            if (it.isopen == "0") {
                                // The report URL is built on REPORT_BASE_URL and carries ksid,
                                // group, match, today's date formatted by EncryptUtils, and
                                // share=0.
                                val url = StringBuilder()
                                    .append(EPKApi.REPORT_BASE_URL)
                                    .append("/index.php?c=App&m=daily")
                                    .append("&ksid=")
                                    .append(EpkApp.get().userInfo.ksid)
                                    .append("&groupid=").append((context as PKGroupDetailActivity).groupId)
                                    .append("&matchid=")
                                    .append((context as PKGroupDetailActivity).match.matchid)
                                    .append("&date=")
                                    .append(EncryptUtils.getInstance().getChangeDayFormat(Date()))
                                    .append("&share=0")
                                    .toString()

                                val web = Web()
                                web.title = (context as PKGroupDetailActivity).match.title
                                web.url = url
                                (context as PKGroupDetailActivity).startRouterWithObj("/pkact/PKGroupReportActivity", web)
                            } else {
                                ToastUtils.show("开赛一天后可查看日报")
                            }
                        }
                    }


                    if (group.slogan.isNullOrEmpty()) {
                        h.groupSlogan.text = "添加口号"
                    } else {
                        h.groupSlogan.text = group.slogan
                    }
                    // The header join button is considered only when option is not "1" and
                    // switch_7 is "1". It then shows only if joinStatus is not "1" and the match
                    // type is not "1".
                    if (group.option != "1" && (context as PKGroupDetailActivity).match.switch_7 == "1") {
                        h.groupSlogan.visibility = View.VISIBLE
                        if ((context as PKGroupDetailActivity).joinStatus == "1") {
                            h.groupJoinBtn.visibility = View.GONE //已经加入
                        } else {//没有加入显示btn
                            h.groupJoinBtn.visibility = View.VISIBLE
                            if ((context as PKGroupDetailActivity).match.type == "1") {
                                h.groupJoinBtn.visibility = View.GONE
                            }
                            h.groupJoinBtn.setOnClickListener {
                                //如果不在自己的跑团加入跑团
                                if ((context as PKGroupDetailActivity).match.in_team == "0") {
                                    AlertDialog.Builder(context)
                                        .setMessage("您不在当前跑团，需先申请加入跑团后才能参加PK")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("申请") { _, _ ->
                                            (context as PKGroupDetailActivity).startRouterWithObj(
                                                "/team/TeamJoinActivity",
                                                (context as PKGroupDetailActivity).match.team_id
                                            )
                                        }
                                        .setCancelable(false).show()
                                } else {
                                    if ((context as PKGroupDetailActivity).otherGroupFlag == "1") {
                                        //在其他小组-是否进入
                                        AlertDialog.Builder(context)
                                            .setMessage("您已经在别的小组中，确定要加入当前小组吗？")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确定") { _, _ ->
                                                joinGroup()
                                            }
                                            .setCancelable(false).show()
                                    } else {
                                        var dialog = PkGroupJoinGroupDialog(context)
                                        dialog.show()
                                        dialog.setOnItemClickLitener {
                                            //加入小组确认框
                                            joinGroup()
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // Option "2" enables chat for everyone. Otherwise only the account whose ksid
                    // equals match.ks_id gets chat, and others see an outlined button that shows a
                    // toast. The chat id joins match and group ids with an underscore, e.g. match
                    // "12" and group "34" give "12_34".
                    if (group.option == "2") {
                        h.groupChatBtn.setTextColor(context.resources.getColor(R.color.white))
                        h.groupChatBtn.setOnClickListener {
                            if ((context as PKGroupDetailActivity).rankType == "0") { //总分
                                DeviceAppUtils.recordClick(
                                    context,
                                    h.groupChatBtn,
                                    "TeamPKDetailSumGroupListchat",
                                    "总分排行榜聊天"
                                )
                            } else if ((context as PKGroupDetailActivity).rankType == "1") {//人均
                                DeviceAppUtils.recordClick(
                                    context,
                                    h.groupChatBtn,
                                    "TeamPKDetailSumGroupListchat",
                                    "人均排行榜点击聊天"
                                )
                            }
                            val intent = Intent(mActivity, NewChatActivity::class.java)
                            intent.putExtra(
                                "chatId",
                                "${(context as PKGroupDetailActivity).match.matchid}_${(context as PKGroupDetailActivity).groupId}"
                            )
                            intent.putExtra("title", headerData!!.name)
                            intent.putExtra("avatar", headerData!!.avatar)
                            mActivity.startActivity(intent)
                        }
                    } else {
                        if ((context as PKGroupDetailActivity).match.ks_id == EpkApp.get().authAccount?.ksid) {
                            h.groupChatBtn.setTextColor(context.resources.getColor(R.color.white))
                            h.groupChatBtn.setOnClickListener {
                                val intent = Intent(mActivity, NewChatActivity::class.java)
                                intent.putExtra(
                                    "chatId",
                                    "${(context as PKGroupDetailActivity).match.matchid}_${(context as PKGroupDetailActivity).groupId}"
                                )
                                intent.putExtra("title", headerData!!.name)
                                mActivity.startActivity(intent)
                            }
                        } else {
                            h.groupChatBtn.setOnClickListener { ToastUtils.show("请先加入该小组") }
                            //初始化背景为边框
                            h.groupChatBtn.setBackgroundResource(R.drawable.round_white_radius2)
                            h.groupChatBtn.setTextColor(context.resources.getColor(R.color.text_color_3))
                        }
                    }

                }
                // Set again on every header bind, replacing the previous callback so the picked
                // image shows in the current holder's avatar view.
                picUtil.setAvatarCallback(object : AvatarPicker.AvatarCallback {
                    override fun setAvatar(uri: Uri) {
                        // Without a cropped image in encodedImage, the user is prompted and
                        // nothing is saved.
                        if (CropPhotoActivity.encodedImage.isNullOrEmpty()) {
                            ToastUtils.show("请设置小组头像")
                        } else {
                            headerData?.apply {
                                // The header's avatar becomes the local file path. avatarPath lets
                                // editGroupInfo(3) read and encode that file.
                                avatar = FileUtils2.getInstance().getFilePath(context, uri)
                                mActivity.avatarPath = avatar
                                mActivity.step2JSONObject.put(
                                    "mEditGroup",
                                    JSON.toJSONString(headerData)
                                )

                                // Unlike the name and slogan edits, this matches only by groupid,
                                // with no sort fallback.
                                for (i in 0 until mActivity.getGroupList().size) {
                                    if (mActivity.getGroupList()[i].groupid == headerData?.groupid) {
                                        mActivity.getGroupList()[i] = headerData!!
                                        mActivity.step2JSONObject.put(
                                            "groupList",
                                            JSON.toJSONString(mActivity.getGroupList())
                                        )
                                        break
                                    }
                                }

                                GlideUtils.get().displayFromSDCard(
                                    context,
                                    FileUtils2.getInstance().getFilePath(context, uri),
                                    h.groupAvatar,
                                    false
                                )
                                // Type 3 selects the avatar branch of editGroupInfo.
                                mActivity.editGroupInfo(3)
                            }
                        }
                    }
                })
            } else if (!isHeaderView(position) && !isFooterView(position)) {
                // Converts adapter position to list index. With a header, position 3 maps to
                // list[2], and that row is numbered "3".
                val p: Int = if (haveHeaderView()) position - 1 else position
                val h = holder as RunnerScoreViewHolder
                val info = list[p] as KSUserInfo
                h.number.text = (p + 1).toString()
                h.un_praise.setOnClickListener {
                    context.startActivity(
                        Intent(context, MarkerShowActivity::class.java)
                            .putExtra("str", JSON.toJSONString(info))
                            .putExtra("goPath", "2")
                            .putExtra("str1", (context as PKGroupDetailActivity).match.team_id)
                    )
                }
                // Hides the un_praise action on the current user's own row.
                if (EpkApp.get().userInfo.ksid == info.ks_id) {
                    h.un_praise.visibility = View.GONE
                } else {
                    h.un_praise.visibility = View.VISIBLE
                }
                // The first row gets rounded top corners, the last row rounded bottom corners, and
                // others plain. With a header, the last row's position equals list.size; e.g. a
                // header plus 3 members gives position 1 top, 2 plain and 3 bottom. A single
                // member is overridden below with all corners rounded.
                if (haveHeaderView()) {
                    if (position == 1) {
                        h.root.setBackgroundResource(R.drawable.round_white_radius9_top)
                    } else if (position == list.size) {
                        h.root.setBackgroundResource(R.drawable.round_white_radius9_bottom)
                    } else {
                        h.root.setBackgroundResource(R.drawable.shape_white)
                    }
                } else {
                    if (position == 0) {
                        h.root.setBackgroundResource(R.drawable.round_white_radius9_top)
                    } else if (position == list.size - 1) {
                        h.root.setBackgroundResource(R.drawable.round_white_radius9_bottom)
                    } else {
                        h.root.setBackgroundResource(R.drawable.shape_white)
                    }
                }
                if (list.size == 1) { //只有一项时四角都是圆角
                    h.root.setBackgroundResource(R.drawable.round_white_radius9)
                }

                h.name.text = info.nickname
                h.dis.text = context.getString(R.string.km_unit, info.distance)
                h.score.text = context.getString(R.string.unit_per, info.score)
                h.toRunnerScore.setOnClickListener {
                    showScoreLog(info.userid, (context as PKGroupDetailActivity).match.matchid)
                }

                if (!info.avatar.isNullOrEmpty()) {
                    GlideUtils.get().avatar(context, info.avatar, h.avatar)
                }

                // A member_type above 0 shows the VIP icon instead of the gender icon. Gender is
                // compared against the localized male string, and any other value gets the female
                // icon.
                if (info.member_type > 0) {
                    h.gender.setBackgroundResource(VipUtils.getVipIcon(info.member_type))
                } else {
                    h.gender.setBackgroundResource(if (info.gender == context.getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
                }
                h.signLeader.visibility = if (info.leaderSign == "1") View.VISIBLE else View.GONE
                h.signNewer.visibility = if (info.newSign == "1") View.VISIBLE else View.GONE
                h.signSuperRun.visibility = if (info.superSign == "1") View.VISIBLE else View.GONE
                // Tapping a row opens the runner's profile with ksid and in_team, except on the
                // current user's own row.
                h.itemView.setOnClickListener {
                    if (info.ks_id != EpkApp.get().userInfo.ks_id) {
                        (context as BaseActivity).startRouterWithObj(
                            "/my/RunnerActivity",
                            info.ksid,
                            (context as PKGroupDetailActivity).match.in_team
                        )
                    }
                }

            }
        }

        /**
         * TYPE_HEADER gets the header card layout; every other view type gets a score row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var vh: RecyclerView.ViewHolder
            when (viewType) {
                TYPE_HEADER -> {
                    val v = LayoutInflater.from(context)
                            .inflate(R.layout.item_pk_group_detail_header, parent, false)
                    vh = GroupHeaderViewHolder(v)
                }
                else -> {
                    val v = LayoutInflater.from(context)
                            .inflate(R.layout.item_pk_group_detail_score, parent, false)
                    vh = RunnerScoreViewHolder(v)
                }
            }
            return vh
        }
    }

    /**
     * Looks up each member row's views once, when the holder is created.
     */
    private class RunnerScoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var dis: TextView = itemView.findViewById(R.id.dis)
        internal var score: TextView = itemView.findViewById(R.id.score)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        internal var gender: ImageView = itemView.findViewById(R.id.gender)
        internal var root: ConstraintLayout = itemView.findViewById(R.id.root)
        internal var signLeader: TextView = itemView.findViewById(R.id.sign_leader)
        internal var signNewer: TextView = itemView.findViewById(R.id.sign_newer)
        internal var signSuperRun: TextView = itemView.findViewById(R.id.sign_super_run)
        internal var toRunnerScore: View = itemView.findViewById(R.id.toRunnerScore)
        internal var number: TextView = itemView.findViewById(R.id.number)
        internal var un_praise: TextView = itemView.findViewById(R.id.un_praise)

    }

    /**
     * Looks up each header card view once, when the holder is created.
     */
    private class GroupHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.groupName)
        internal var groupAvatar: CircleImageView = itemView.findViewById(R.id.groupAvatar)
        internal var scoreCount: TextView = itemView.findViewById(R.id.score_count)
        internal var disCount: TextView = itemView.findViewById(R.id.dis_count)
        internal var groupSlogan: TextView = itemView.findViewById(R.id.groupSlogan)
        internal var groupID: TextView = itemView.findViewById(R.id.groupID)
        internal var groupChatBtn: Button = itemView.findViewById(R.id.groupChatBtn)
        internal var groupReportBtn: Button = itemView.findViewById(R.id.groupReportBtn)
        internal var groupJoinBtn: Button = itemView.findViewById(R.id.groupJoinBtn)
        internal var groupInvite: Button = itemView.findViewById(R.id.groupInvite)
        internal var grouptuandui: Button = itemView.findViewById(R.id.grouptuandui)
        internal var ivNAME: View = itemView.findViewById<ImageView>(R.id.ivNAME)
        internal var ivKouhao: View = itemView.findViewById<ImageView>(R.id.ivKouhao)
        internal var team_search: EditText = itemView.findViewById(R.id.team_search)
        internal var tvJIchu: TextView = itemView.findViewById(R.id.tvJIchu)
        internal var superRunDetail: TextView = itemView.findViewById(R.id.super_run_detail)

    }

    /**
     * Read by the header bind to show the team button. Refreshed on every successful load.
     */
    fun isGroupTeam(): Boolean {
        return groupTeam
    }

    fun setGroupTeam(groupTeam: Boolean) {
        this.groupTeam = groupTeam
    }

    /**
     * 当前用户是否为本组组长
     */
    fun isZuzhang(): Boolean {
        // Uses the same leader scan as isHandleOrOwner but without the owner/handler shortcut. A
        // null account returns false.
        val authAccount = EpkApp.get().authAccount
        if (authAccount != null) {
            for (i in 0 until items.size) {
                if (items[i].leaderSign == "1" && items[i].ksid == authAccount.ksid) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 设置成员为组长/取消组长
     */
    fun setGuanli(group: Group, user: KSUserInfo, type: Int) {
        // With a null member list, nothing changes and no request is sent. Example: type 1 for
        // ksid "u7" stores leader "u7", gives that member leaderSign "1" and all others "0"; type
        // 2 stores "0", so members are reset to "0".
        val member = group.member
        if (member != null) {
            // A cancel (type 2) or a blank ksid stores "0" as leader. Only the member whose ksid
            // equals the stored leader keeps leaderSign "1"; every other member is reset to "0".
            group.leader = if (type == 2 || user.ksid.isNullOrEmpty()) "0" else user.ksid

            for (i in 0 until member.size) {
                if (member[i].ksid == group.leader)
                    member[i].leaderSign = "1"
                else
                    member[i].leaderSign = "0"
            }
            adapter.notifyDataSetChanged()

            step2JSONObject.put("mEditGroup", JSON.toJSONString(group))
            // Every groupList entry with the same groupid is replaced, not just the first, and the
            // list is written back to step2JSONObject.
            val indexList = (0 until groupList.size).filter { groupList[it].groupid == group.groupid }

            indexList.forEach {
                groupList[it] = group
            }
            step2JSONObject.put("groupList", JSON.toJSONString(groupList))

            // The server request goes out after the local updates, and its success reloads the
            // list.
            setGroupAdmin(user, type)
        }
    }

    /**
     * Returns the live list, so the avatar callback's replacements through it change groupList
     * itself.
     */
    fun getGroupList(): ArrayList<Group> {
        return groupList
    }
    fun setGroupList(groupList: ArrayList<Group>) {
        this.groupList = groupList
    }
    /**
     * Records a share with the fixed position "8" and the given share type. The response is not
     * used.
     */
    fun shareTongji(mType: Int) {
        val params = ApiManager.getJsonObj("user.recordShareInfoV2")
        params["position"] = "8"
        params["share_type"] = mType.toString()
        ApiManager.getInstance().getNoData(params)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(result: JSONObject) {
                    super.onNext(result)
                }
            })
    }
}
