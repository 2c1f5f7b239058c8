/*
 * Runs one chat screen: it shows a conversation kept in the local repository, pages it in from
 * newest to oldest, and sends text, voice and image messages through MessageSender. Each outgoing
 * message is first added to the adapter as a local item and then sent; images first pass through
 * the camera or gallery, Luban compression and upload. The page field is shared state:
 * pull-to-refresh raises it to reach older history, while bus events and MessageSyncCallback reset
 * it to 0 so that getData reloads the newest 20. onResume pulls new group messages from the
 * server, and onDestroy releases the subscriptions and the socket listener set up in onCreate.
 */
package com.fenvavo.epk.newchat.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import chatmedia.AudioPlayer
import chatmedia.PreviewImageLoader
import chatui.ChatUiHelper
import chat.message.MessageSender
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.engli.core.ExpressionGridFragment
import com.fenvavo.epk.engli.core.ExpressionShowFragment
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.newchat.adapter.ChatAdapter
import com.fenvavo.epk.newchat.bean.UserViewInfo
import com.fenvavo.epk.newchat.db.MessageItem
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.newchat.widget.BubbleImageView
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.HttpRequestBuilder
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.PermissionUtils2
import com.fenvavo.epk.utils.PopupUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ChatMessageReceivedEvent
import com.fenvavo.epk.utils.RxEvent
import com.fenvavo.epk.view.RecordButton
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.previewlibrary.GPreviewBuilder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.chat.ImSocketManager
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Objects
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_new_chat.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import ui.statusbar.LightStatusBarHelper
import toast.ToastUtils

@com.alibaba.android.arouter.facade.annotation.Route(path = "/chat/NewChatActivity")
class NewChatActivity : BaseActivity2(), ExpressionGridFragment.OnExpressionClickListener,
    ExpressionGridFragment.OnExpressionDeleteListener {
    /**
     * RxBus subscriptions made in onCreate, kept here so that onDestroy can dispose them.
     */
    var disposable0: Disposable? = null
    var disposable1: Disposable? = null
    var disposable2: Disposable? = null

    var chatId: String = "0"
    /**
     * Compared with chatId in sendText to choose between the group-run route and the direct route,
     * and checked for emptiness before any server sync.
     */
    var runid: String? = ""
    var title: String = "消息"
    var avatar: String = ""
    /**
     * 1 is the default; 2 makes initViews switch to voice-only mode, with no text input and no
     * history paging.
     */
    var mType: Int = 1

    var dbManager: MessageItemRepository = MessageItemRepository()
    var adapter: ChatAdapter = ChatAdapter()
    /**
     * Built in onCreate once the extras are read; the compress and upload callbacks also use it,
     * so it must exist before any send.
     */
    lateinit var sendUtils: MessageSender

    var showRecord: Boolean = true
    lateinit var picUtil: AvatarPicker

    /**
     * Request code for the gallery pick started by selectOne and matched in onActivityResult; the
     * camera uses 1003 instead.
     */
    val REQUEST_IMAGE: Int = 112

    /**
     * Zero-based history page for getData: 0 replaces the list with the newest messages, and
     * higher values prepend older ones.
     */
    var page: Int = 0

    /**
     * Throws when no account is signed in, because of the !! on getAuthAccount.
     */
    private fun getKsid(): String {
        return EpkApp.get().getAuthAccount()!!.ksid
    }

    override fun getContentView(): Int = R.layout.activity_new_chat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the image loader for the preview library whose GPreviewBuilder opens when a picture
        // is tapped.
        com.previewlibrary.ZoomMediaLoader.getInstance().init(PreviewImageLoader())
        // Registered so that receive gets MessageItem posts; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        picUtil = AvatarPicker(this, CropPhotoActivity.typeThumbnail)
        setStatusBarColor(this)

        // 列表自底部布局
        (rv_chat_list.layoutManager as LinearLayoutManager).stackFromEnd = true
        rv_chat_list.setAdapter(adapter)

        // 接收 Intent 参数
        chatId = intent.getStringExtra("chatId").toString()
        // As with chatId above, calling toString on a missing extra yields the text "null", so
        // these fields hold a string even when the caller passed nothing.
        runid = (intent.getStringExtra("Runid") as String?).toString()
        title = (intent.getStringExtra("title") as String?).toString()
        avatar = (intent.getStringExtra("avatar") as String?).toString()
        // A missing type extra gives 1, and a missing showRecord extra gives true.
        mType = intent.getIntExtra("type", 1)
        showRecord = intent.getBooleanExtra("showRecord", true)

        findViewById<TextView>(R.id.tv_title).text = title
        // Created only after chatId, title and avatar are read from the Intent, because the sender
        // is bound to them.
        sendUtils = MessageSender(this, chatId, title, avatar)

        initViews()

        // 刷新监听
        swipe_chat.setOnRefreshListener { refresh -> onSwipeRefresh(refresh) }

        // Shows page 0 from local storage right away; the server sync comes later, in onResume.
        getData()

        // 统一点击处理（防抖）
        ClickUtils.applyGlobalDebouncing(
            arrayOf<View>(btn_send, iv_return, more, rlTake, rlPhoto)
        ) { view -> onToolbarClick(view) }

        // Each handler is delivered on the main thread because it changes the adapter and views.
        disposable0 = RxBus.getDefault().register(RxEvent.RefreshMessageGroup::class.java, { o -> onRefreshGroupMessages(o as RxEvent.RefreshMessageGroup) }, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        disposable1 = RxBus.getDefault().register(ChatMessageReceivedEvent::class.java, { o -> onRefreshSingleMessage(o as ChatMessageReceivedEvent) }, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        disposable2 = RxBus.getDefault().register(RxEvent.RefreshMessageAll::class.java, { onRefreshAllMessages() }, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        // 刷新参数
        swipe_chat.setReboundDuration(1)
        swipe_chat.setEnableScrollContentWhenLoaded(false)

        // Adapter 子 View 点击
        adapter.setOnItemChildClickListener { quickAdapter, view, position -> onMessageItemClick(this, quickAdapter, view, position) }

        // While the socket is down, a no-connection banner shows and the record button is dimmed
        // to half opacity; onDestroy clears this listener.
        ImSocketManager.getInstance().setConnectLitener(object : ImSocketManager.ConnectionListener {
            override fun onConnect() {
                findViewById<TextView>(R.id.noTvConnect).visibility = View.GONE
                findViewById<RecordButton>(R.id.record).alpha = 1f
            }

            override fun onDisconnect() {
                findViewById<TextView>(R.id.noTvConnect).visibility = View.VISIBLE
                findViewById<RecordButton>(R.id.record).alpha = 0.5f
            }
        })
    }

    private fun initViews() {
        // Voice-only chat: the text input bar and the settings button are hidden, the record
        // layout appears only when showRecord is true, and pull-to-refresh paging is off.
        if (mType == 2) {
            findViewById<LinearLayout>(R.id.layoutInputBottom).visibility = View.GONE
            if (showRecord) {
                findViewById<LinearLayout>(R.id.recordLayout).visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.more).visibility = View.GONE
            record.setTvText(tvText)
            swipe_chat.setEnableRefresh(false)
            findViewById<RecordButton>(R.id.record).setOnFinishedRecordListener { s, i -> onVoiceRecorded(s, i) }
        }

        // Binds the content area, input, send button, emoji panel and add panel to one helper; the
        // touch listener below uses the same helper to close them.
        val uiHelper = ChatUiHelper.with(this)
        uiHelper.bindContentLayout(llContent)
            .bindttToSendButton(btn_send)
            .bindEditText(et_content)
            .bindBottomLayout(bottom_layout)
            .bindEmojiLayout(rlEmotion as LinearLayout)
            .bindAddLayout(llAdd as LinearLayout)
            .bindToAddButton(ivAdd)
            .bindToEmojiButton(ivEmo)
            .bindEmojiData()

        // A smaller bottom than before means the list got shorter. The scroll is posted so that it
        // runs after this layout pass and keeps the last message in view.
        rv_chat_list.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                rv_chat_list.post { scrollToBottom() }
            }
        }

        rv_chat_list.setOnTouchListener { _, _ ->
            //RecyclerView拖动时，强制关闭键盘
            uiHelper.hideBottomLayout(false)
            uiHelper.hideSoftInput()
            et_content.clearFocus()
            findViewById<ImageView>(R.id.ivEmo)
                .setImageResource(R.mipmap.ic_emoji)
            // Returning false leaves the touch unconsumed, so the list still scrolls after the
            // panels close.
            false
        }
    }

    /**
     * Views are matched by identity against the debounced set registered in onCreate.
     */
    private fun onToolbarClick(view: View) {
        if (view === btn_send) {
            sendText(et_content.text.toString())
            et_content.setText("")
        } else if (view === iv_return) {
            onBackPressed()
        } else if (view === rlTake) {
            openCameratOne()
        } else if (view === rlPhoto) {
            selectOne()
        } else if (view === more) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/chat/ChatSettingActivity")
                .withString("chatId", chatId)
                .navigation(this@NewChatActivity)
        }
    }

    /**
     * Pull-to-refresh asks for the next older page. getData reads page before it goes async, so
     * the increment must come first.
     */
    private fun onSwipeRefresh(refresh: RefreshLayout) {
        page++
        getData()
    }

    /**
     * s is the recorded file path and i its length. The item is shown locally as type 17, and its
     * params JSON carries run_id, file and file_time. onMessageItemClick later reads file from
     * that JSON to play the clip, and the sender then uploads and sends it.
     */
    private fun onVoiceRecorded(s: String, i: Int) {
        val item = sendUtils.getConmmonMessage(s)
        item.type = 17
        val voiceMap: MutableMap<String, String> = mutableMapOf<String, String>()
        voiceMap["run_id"] = chatId
        voiceMap["file"] = s
        voiceMap["file_time"] = i.toString()
        item.setParamsStr(GsonUtils.toJson(voiceMap))
        adapter.addData(item)
        rv_chat_list.smoothScrollToPosition(adapter.data.size - 1)
        sendUtils.upVoiceAndSend(s, i.toString(), item)
    }

    /**
     * Guarded because an empty adapter would make itemCount - 1 equal -1.
     */
    private fun scrollToBottom() {
        if (adapter.itemCount > 0) {
            rv_chat_list.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Reloads only when the event's id list contains this chat; loading from page 0 replaces the
     * whole list.
     */
    private fun onRefreshGroupMessages(s: RxEvent.RefreshMessageGroup) {
        if (s.strings.contains(chatId)) {
            page = 0
            getData()
        }
    }

    /**
     * Looks the new message up locally by its millisecond key and appends it only if it belongs to
     * this chat. A null lookup fails the comparison, so nothing is added. The chat is then marked
     * read because the message is on screen.
     */
    private fun onRefreshSingleMessage(event: ChatMessageReceivedEvent) {
        val json = event.json
        val m = dbManager.getOneItem(json.getLong("millisecond"))
        if (m?.chatId == chatId) {
            adapter.addData(m)
            rv_chat_list.smoothScrollToPosition(adapter.data.size - 1)
            changeRead()
        }
    }

    private fun onRefreshAllMessages() {
        page = 0
        getData()
    }

    /**
     * Handles taps on a message's content and picture. The adapter's voicePlayPos holds the row
     * whose clip is playing, and -1 means none.
     */
    private fun onMessageItemClick(a: NewChatActivity, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        when (view.id) {
            R.id.chat_item_layout_content -> {
                val item = a.adapter.getItem(i)
                // abs lets the check match a stored type of either 17 or -17.
                if (abs(item.type) == 17) {
                    var path = JsonUtils.getString(item.paramsStr, "file")
                    // Remote clips are played through the app proxy's URL, while local paths are
                    // played as they are.
                    if (path.startsWith("http")) {
                        path = EpkApp.get().proxy.getProxyUrl(path)
                        LogUtils.e("播放路径$path")
                    }
                    // Any clip already playing is paused and its row redrawn before the tapped row
                    // is marked, so only one row shows as playing.
                    if (a.adapter.voicePlayPos >= 0) {
                        AudioPlayer.pause()
                        val temp = a.adapter.voicePlayPos
                        a.adapter.voicePlayPos = -1
                        a.adapter.notifyItemChanged(temp)
                    }
                    a.adapter.voicePlayPos = i
                    a.adapter.notifyItemChanged(i)
                    // When playback ends, the playing row is reset to -1 and redrawn.
                    AudioPlayer.playSound(a, path, MediaPlayer.OnCompletionListener {
                        if (a.adapter.voicePlayPos >= 0) {
                            val tem = a.adapter.voicePlayPos
                            a.adapter.voicePlayPos = -1
                            a.adapter.notifyItemChanged(tem)
                        }
                    })
                }
            }
            // Collects every image message for the gallery and opens it at the tapped image's
            // place among them.
            R.id.bivPic -> {
                val imgList = ArrayList<UserViewInfo>()
                val currentIndex = a.collectImagePreviews(imgList, i)
                GPreviewBuilder.from(a)
                    .to(CustomBigActivity::class.java)
                    .setData(imgList)
                    .setCurrentIndex(currentIndex)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start()
            }
        }
    }

    private fun requestStoragePermission(thisActivity: NewChatActivity) {
        ActivityCompat.requestPermissions(
            thisActivity,
            arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
            2
        )
    }

    private fun requestCameraPermission(thisActivity: NewChatActivity) {
        ActivityCompat.requestPermissions(
            thisActivity,
            arrayOf(android.Manifest.permission.CAMERA),
            3
        )
    }

    /**
     * Target file for the camera photo; openCamera sets it, and onActivityResult reads it for
     * request code 1003.
     */
    private var tempFile: File? = null

    /**
     * On Android N and later the file is shared through a FileProvider content URI with write
     * permission, because plain file URIs cannot be handed to other apps there. Older versions
     * pass a file URI directly.
     */
    private fun openCamera() {
        val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        tempFile = FileUtils2.getInstance()
            .createFile(FileUtils2.getInstance().getPhotoFileName())
        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A null result means no app can take the capture intent, which is reported with a
            // toast.
            if (openCameraIntent.resolveActivity(packageManager) != null) {
                if (tempFile != null) {
                    val contentUri = FileProvider.getUriForFile(
                        applicationContext, AppUtils.getAppPackageName() + ".FileProvider", tempFile as File
                    )
                    openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
                    startActivityForResult(openCameraIntent, 1003)
                }
            } else {
                ToastUtils.show("无法启动相机！")
            }
        } else {
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
            startActivityForResult(openCameraIntent, 1003)
        }
    }

    /**
     * 从列表中收集图片预览数据，并返回当前点击图片在预览列表中的索引
     */
    private fun collectImagePreviews(
        imgs: MutableList<UserViewInfo>,
        position: Int
    ): Int {
        // idx is the tapped image's place among images only, not its adapter position, while index
        // counts every message. Example: messages text, image, text, image tapped at position 3
        // give two entries and idx 1.
        var idx = 0
        var index = 0
        adapter.data.forEach { d ->
            val pos = index++
            if (abs(d.type) == 13) {
                val mapRect = Rect()
                // Only rows on screen have a view, so images scrolled out of sight get an empty
                // rect as their bounds.
                val imageView =
                    ((rv_chat_list.layoutManager as LinearLayoutManager).findViewByPosition(pos)
                        ?.findViewById<View>(R.id.bivPic)) as? BubbleImageView
                imageView?.getGlobalVisibleRect(mapRect)
                val viewInfo = UserViewInfo(d.message)
                viewInfo.setBounds(mapRect)
                imgs.add(viewInfo)
                if (pos == position) idx = imgs.size - 1
            }
        }
        return idx
    }

    /**
     * Runs off the main thread; getData also calls it from its background block.
     */
    fun changeRead() {
        doAsync {
            dbManager.changeRead(chatId)
        }
    }

    /**
     * Luban leaves files of 100 KB or less uncompressed and writes its output to the app's
     * external files directory. ImageCompressListener receives the result and falls back to path.
     */
    fun compressAndSave(path: String) {
        top.zibin.luban.Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .setTargetDir(getExternalFilesDir(null)!!.absolutePath)
            .setCompressListener(ImageCompressListener(path, this))
            .launch()
    }

    override fun expressionClick(s: String?) {
        ExpressionShowFragment.input(et_content, s)
    }

    override fun expressionDeleteClick(view: View?) {
        ExpressionShowFragment.delete(et_content)
    }

    /**
     * page is copied first so that a later change cannot alter this load. Page 0 replaces the list
     * and jumps to the newest message, and other pages insert older rows at the top. After
     * prepending, the row that used to be first, now at list.size, is redrawn. An empty page
     * disables pull-to-refresh. Example: with 20 rows shown, a page of 20 adds rows 0 to 19, and
     * row 20 is redrawn.
     */
    fun getData() {
        val loadPage = page
        doAsync {
            val list = dbManager.loadPages(loadPage, 20, chatId)
            changeRead()
            uiThread {
                swipe_chat.finishRefresh()
                if (loadPage == 0) {
                    adapter.setList(list)
                    rv_chat_list.scrollToPosition(adapter.itemCount - 1)
                } else {
                    adapter.addData(0, list)
                    if (adapter.data.size > list.size) {
                        adapter.notifyItemChanged(list.size)
                    }
                    if (list.isNullOrEmpty()) {
                        swipe_chat.setEnableRefresh(false)
                    }
                }
            }
        }
    }

    /**
     * Asks the server for new messages in the given group run; MessageSyncCallback saves them and
     * reloads. Nothing happens when runid is empty. The signed-in account must exist, and the base
     * URL can be overridden with the epk.im.url system property.
     */
    fun getYuepaomesge(groupId: String?) {
        if (runid.isNullOrEmpty()) {
            return
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["ks_id"] = Objects.requireNonNull(EpkApp.get().getAuthAccount()!!.ksid)
        params["token"] = Objects.requireNonNull<AuthAccount>(EpkApp.get().getAuthAccount()).token.toString()
        params["run_id"] = groupId.toString()
        HttpRequestBuilder.builder()
            .url(System.getProperty("epk.im.url", "https://im.runchat.example/") + "run/getRunGroupUserIncrementMsg")
            .addAllParam(params)
            .post(false)
            .async(MessageSyncCallback(groupId, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and captures are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Gallery result: the returned URI is turned into a file path, which must be non-null,
            // and is then compressed.
            if (requestCode == REQUEST_IMAGE) {
                data?.let {
                    val imgurl = ImageUtils.getImageAbsolutePath(this, it.data)
                    compressAndSave(imgurl!!)
                }
            } else if (requestCode == 1003) {
                // Camera result: the photo was written to tempFile, which openCamera set before
                // the launch.
                tempFile?.let {
                    val file = it
                    compressAndSave(file.absolutePath)
                }
            }
        }
    }

    /**
     * Undoes the socket listener, bus subscriptions and EventBus registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImSocketManager.getInstance().setConnectLitener(null)
        disposable0?.dispose()
        disposable1?.dispose()
        disposable2?.dispose()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each return to the screen syncs new messages from the server; the callback then reloads page
     * 0.
     */
    override fun onResume() {
        super.onResume()
        getYuepaomesge(chatId)
    }

    /**
     * Camera permission is checked first, then storage. Each missing one shows an explanation
     * dialog whose button raises the system request, and the camera opens only when both are held.
     */
    fun openCameratOne() {
        if (PermissionUtils2.hasCameraPermission(this)) {
            if (PermissionUtils2.hasStoragePermission(this)) {
                openCamera()
            } else {
                PopupUtils.showCustom(RequstPermissDialog(
                    this,
                    "开启存储权限",
                    "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册",
                    "开启权限"
                ) { requestStoragePermission(this@NewChatActivity) })
            }
        } else {
            PopupUtils.showCustom(RequstPermissDialog(
                this,
                "开启相机权限",
                "使用拍摄照片、录制视频或扫描二维码等功能，需要获取相机权限",
                "开启权限"
            ) { requestCameraPermission(this@NewChatActivity) })
        }
    }

    /**
     * Any MessageItem posted on EventBus starts a server sync for this chat; the item itself is
     * not read.
     */
    @Subscribe
    fun receive(item: MessageItem) {
        getYuepaomesge(chatId)
    }

    /**
     * Nothing opens when the picker's permission check fails.
     */
    fun selectOne() {
        if (picUtil.checkPermission()) {
            val picture = Intent()
            picture.action = "android.intent.action.PICK"
            picture.type = "image/*"
            startActivityForResult(picture, REQUEST_IMAGE)
        }
    }

    /**
     * The item appears locally as type 1 before the request. The text is sent Base64-encoded
     * without line wrapping; for example, "hi" goes out as "aGk=".
     */
    fun sendText(content: String) {
        val item = sendUtils.getConmmonMessage(content)
        item.type = 1
        adapter.addData(item)
        rv_chat_list.smoothScrollToPosition(adapter.data.size - 1)
        val params = mutableMapOf<String, Any>()
        params["message"] = Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP)
        params["recipient_id"] = chatId
        params["send_id"] = getKsid()
        params["type"] = 1
        // A group run's chat (its caller gives the chat's id as Runid too) sends to the run's group
        // chat, which lists it to the other runners.
        if (runid == chatId) {
            // The group request carries only ks_id, type, run_id and the encoded message, not
            // recipient_id or send_id.
            sendUtils.push2("run/sendRunGroupMsg", mapOf("ks_id" to getKsid(), "type" to "1", "run_id" to chatId, "message" to params["message"]!!), item)
        } else {
            sendUtils.push("push/massage", params, item)
        }
    }

    /**
     * On Lollipop and later the status bar becomes opaque white, and the light status bar setting
     * is then applied so the bar's icons contrast with it.
     */
    fun setStatusBarColor(activity: Activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = 0xffffffff.toInt()
        }
        LightStatusBarHelper.setLightStatusBar(this, true)
    }
}
