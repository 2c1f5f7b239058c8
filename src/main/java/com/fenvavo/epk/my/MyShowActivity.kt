/*
 * Shows one user's posts, loaded page by page for the user id passed in the "str" intent extra,
 * and lets the viewer like, comment on and share each post. initView sets up the adapter, the
 * load-more listener, the RxBus like-count subscription and the share popup, and getData either
 * replaces or appends adapter rows depending on page. Click handlers store the chosen post and
 * reply target in shared fields (shareItem, parent_id, commentid, pinglunPos). The send button and
 * the share builders read those fields later, so a tap on a post must come before sending or
 * sharing. The comment bar, soft keyboard and emoji panel open and close together, and a touch
 * outside the bar closes all of them.
 */
package com.fenvavo.epk.my

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.CommonUtils
import com.fenvavo.epk.bean.FavortItem
import com.fenvavo.epk.bean.NewShowBean
import com.fenvavo.epk.engli.core.ExpressionGridFragment
import com.fenvavo.epk.engli.core.ExpressionShowFragment
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.show.Adapter.MyNewShowAdapter
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.LikeCountHolder
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.utils.ScreenshotHelper
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.view.photo.nine_weichat.NineGridLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.a_myshow.*

@Route(path = "/my/MyShowActivity")
class MyShowActivity : BaseActivity2(), ExpressionGridFragment.OnExpressionClickListener, ExpressionGridFragment.OnExpressionDeleteListener, View.OnClickListener {

    // onEmojiToggleClick posts this with a 200 ms delay after asking the keyboard to close.
    // showEmojiPanel also removes any pending copy from lv_emogi's queue.
    private val hideEmojiRunnable = Runnable {
        showEmojiPanel()
    }
    // True while the emoji panel is the active input. It sets which branch onEmojiToggleClick
    // takes and which icon iv_emogi shows.
    private var isEmogiShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


    // Disposes the RxBus registration made in initView, so onFavortEvent is no longer delivered
    // once the activity is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        if (subscription != null) {
            subscription!!.dispose()
        }
    }


    override fun getContentView(): Int = R.layout.a_myshow
    private lateinit var popupView: View
    private lateinit var popShare: LinearLayout
    private lateinit var upAnim: TranslateAnimation
    // Holds the RxBus registration from initView and stays null until then.
    private var subscription: Disposable? = null
    // Built once in showSharePopupMenu. shared() shows this same window and every share or cancel
    // handler dismisses it.
    private lateinit var pop: PopupWindow
    private fun initView() {


        // A missing extra gives the text "null" here, because toString() on a null String? returns
        // that text.
        user_id = intent.getStringExtra("str").toString()
        AppLogger.logger("user_id", "" + user_id)


        // Starts loading page 1, the initial value of page.
        getData()

        ClickUtils.setOnClickListeners(this::onBackClick, iv_return)
        val manger = LinearLayoutManager(this)
        show_recycle.layoutManager = manger
        // The loader is set on the class itself, so it applies to every NineGridLayout, not only
        // this screen's grids.
        NineGridLayout.setImageLoader { context, imageView, url ->
            GlideUtils.get().pkBg(context, url, imageView)
        }
        adapter = MyNewShowAdapter(1)
        // Fires when a comment inside a post is tapped. member is the post's adapter position and
        // position is the comment's index in its comment_list. The comment's author becomes
        // parent_id so the next send is a reply. A comment by the current user (ks_id equal to
        // ApiManager's ksid) still updates these fields but does not open the input bar or change
        // commentid.
        adapter.methodAction = { member, position ->
            val item = adapter.getItem(member)///当前position
            val it = item.comment_list[position]
            pinglunPos = member
            shareItem = item
            conmentBean = it
            parent_id = it.ks_id
            if (parent_id != ApiManager.getInstance().ksid) {
                commentid = it.id
                etContent.visibility = View.VISIBLE
                circleEt.isFocusable = true
                circleEt.isFocusableInTouchMode = true
                circleEt.requestFocus(200)
                circleEt.hint = "说点什么"
                updateEditTextBodyVisible(View.VISIBLE)
            }
        }
        show_recycle.adapter = adapter
        // Change animations are switched off and then the animator is removed entirely. As a
        // result, notifyItemChanged after a like or a new comment redraws the row in place.
        val animator = show_recycle.itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
        show_recycle.itemAnimator = null
        showSharePopupMenu()
        // Pull-to-refresh is disabled. Only reaching the bottom triggers a request, through
        // loadMore.
        mRefreshshowLayout.setEnableRefresh(false)
        mRefreshshowLayout.setOnLoadmoreListener { loadMore() }
        // LikeCountHolder events from the RxBus reach onFavortEvent on the main thread. The
        // Disposable is kept so onDestroy can release it.
        subscription = RxBus.getDefault().register(LikeCountHolder::class.java,
                this::onFavortEvent, AndroidSchedulers.mainThread())
        // Only these child view ids are delivered to setOnItemChildClickListener below.
        adapter.addChildClickViewIds(R.id.iv_icon, R.id.layoutOther, R.id.good, R.id.icon_share, R.id.tvPinglun)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)///当前position
            // Recorded for every child click, not only comments. sendComment and
            // buildWechatShareParams later use pinglunPos to find the row.
            pinglunPos = position
            when (view.id) {
                // Comment on the post itself. Clearing conmentBean, parent_id and commentid makes
                // sendComment send empty parent and comment ids.
                R.id.tvPinglun -> {
                    shareItem = item
                    conmentBean = null
                    parent_id = ""
                    commentid = ""
                    etContent.visibility = View.VISIBLE
                    circleEt.isFocusable = true
                    circleEt.isFocusableInTouchMode = true
                    circleEt.requestFocus(200)
                    circleEt.hint = "说点什么"
                    updateEditTextBodyVisible(View.VISIBLE)
                }
                R.id.good -> {
                    // give_like 1 marks the post as already liked by the current user. The tap
                    // updates the count, flag and like_user locally and sends the same
                    // article_likes call in both branches. Example: like_count "5" with give_like
                    // 1 becomes "4" with give_like 2.
                    if (item.give_like == 1) {
                        item.give_like = 2
                        item.like_count = (item.like_count.toInt() - 1).toString()
                        article_likes(item.id)
                        // Keeps the last like_user index whose ks_id matches the current user. It
                        // stays -1 when there is no match, and then only the count and flag
                        // change.
                        var index = -1
                        item.like_user?.forEachIndexed { index1, integer ->
                            if (integer.getKs_id() == EpkApp.get().userInfo.ks_id) {
                                index = index1
                            }
                        }
                        if (index >= 0) {
                            item.like_user.removeAt(index)
                        }
                        adapter.notifyItemChanged(position)
                    } else {
                        item.give_like = 1
                        item.like_count = (item.like_count.toInt() + 1).toString()
                        article_likes(item.id)
                        // like_user can be null on a bean, so a list is created before the current
                        // user is appended.
                        if (item.like_user == null) {
                            item.like_user = ArrayList()
                        }
                        item.like_user.add(FavortItem(EpkApp.get().userInfo.ks_id, EpkApp.get().userInfo.nickname))
                        adapter.notifyItemChanged(position)
                    }
                }
                // Opens the runner profile of the post's ks_id unless it equals the current user's
                // ksid.
                R.id.iv_icon -> {
                    //用户详情 跳转

                    if (!item.ks_id.equals(EpkApp.get().userInfo.ksid)) {
                        startRouterWithObj("/my/RunnerActivity", item.ks_id, in_team)
                    }
                }
                // Same profile jump, keyed on user_id for the layoutOther area.
                R.id.layoutOther -> {
                    if (!item.user_id.equals(EpkApp.get().userInfo.ksid)) {
                        startRouterWithObj("/my/RunnerActivity", item.user_id, in_team)
                    }
                }
                R.id.icon_share -> {
                    // shareItem must be set before shared(), because the share builders read it
                    // only once a platform is picked.
                    shareItem = item
                    shared(item.id)
                }
            }
        }
        // click_pos is the row that onFavortEvent updates. Only a whole-item tap sets it.
        adapter.setOnItemClickListener { _, view, position ->
            click_pos = position

        }
        sendIv.setOnClickListener(::onSendCommentClick)
        hideKeyBody()
        setupEmojiListeners()
        // keyboardEnable lets ImmersionBar adjust the layout around the soft keyboard. The
        // keyboard listener itself does nothing.
        ImmersionBar.with(this).keyboardEnable(true)
                .setOnKeyboardListener { isPopup, keyboardHeight -> }.statusBarDarkFont(true).init()
    }

    private fun onBackClick(view: View) {
        AppManager.getAppManager().finishActivity()
    }

    // Starts with the bar hidden and the keyboard closed. The bar only appears after a comment or
    // reply tap.
    private fun setupEmojiListeners() {
        updateEditTextBodyVisible(View.GONE)
        etContent.visibility = View.GONE

        circleEt.setOnClickListener(this::onEmojiEditClick)
        iv_emogi.setOnClickListener(this::onEmojiToggleClick)
    }

    // Tapping the field switches from the emoji panel back to typing by resetting the icon and
    // hiding lv_emogi.
    private fun onEmojiEditClick(view: View) {
        isEmogiShow = false
        iv_emogi.setImageResource(R.drawable.fabu_biaoqing_icon)
        lv_emogi.visibility = View.GONE
    }

    // From emoji mode it reopens the keyboard and hides the panel. Otherwise it closes the
    // keyboard, switches the icon, and shows the panel 200 ms later through hideEmojiRunnable.
    private fun onEmojiToggleClick(view: View) {
        if (isEmogiShow) {
            isEmogiShow = false
            iv_emogi.setImageResource(R.drawable.fabu_biaoqing_icon)
            updateEditTextBodyVisible(View.VISIBLE)
            lv_emogi.visibility = View.GONE
        } else {
            updateEditTextBodyVisible(View.GONE)
            iv_emogi.setImageResource(R.drawable.fabu_keyboard_icon)
            lv_emogi.postDelayed(hideEmojiRunnable, 200)
        }
    }

    private lateinit var cacheFile: File
    private fun onSendCommentClick(view: View) {
        val value = circleEt.text.toString()
        // The predicate it <= ' ' strips spaces and control characters at both ends, so text made
        // only of whitespace becomes empty.
        val content = value.trim { it <= ' ' }
        // Rejects empty text or text over 140 characters. For example, 141 characters after
        // trimming shows the toast and keeps the text in the field.
        if (TextUtils.isEmpty(content) || content.length > 140) {
            Toast.makeText(this, "评论内容不能为空,或超过140字", Toast.LENGTH_SHORT).show()
            return
        }
        // The field is cleared and the input closed before the request is sent, so the typed text
        // is gone whatever the outcome.
        circleEt.text.clear()
        hideKeyBody()

        // Needs a prior comment or reply tap, because shareItem!! throws if none set it. The post,
        // the reply ids and the row all come from fields set by the click handlers.
        sendComment(shareItem!!.id, parent_id, commentid, content, team_id, pinglunPos)
    }


    // Closes the keyboard, emoji panel and comment bar together, and resets isEmogiShow so the
    // next toggle starts from keyboard mode.
    fun hideKeyBody() {
        updateEditTextBodyVisible(View.GONE)
        lv_emogi.visibility = View.GONE
        etContent.visibility = View.GONE
        isEmogiShow = false
    }


    lateinit var adapter: MyNewShowAdapter
    // Only VISIBLE and GONE are handled. VISIBLE shows the bar, focuses circleEt and opens the
    // keyboard. GONE only hides the keyboard and leaves the bar's visibility to the caller. Any
    // other value does nothing.
    fun updateEditTextBodyVisible(visibility: Int) {
        if (View.VISIBLE == visibility) {
            etContent.visibility = View.VISIBLE
            circleEt.isFocusable = true
            circleEt.isFocusableInTouchMode = true
            circleEt.requestFocus(200)
            CommonUtils.showSoftInput(circleEt.context, circleEt)
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(circleEt.context, circleEt)
        }
    }

    // Ends both the refresh and load-more animations. getData calls it on each of its response
    // paths.
    private fun finishRefreshing() {
        mRefreshshowLayout?.finishRefresh()
        mRefreshshowLayout?.finishLoadmore()
    }

    var user_id: String = "0"
    var team_id: String = "0"
    var in_team: String = ""
    // 1-based page index for myShowList. loadMore raises it before a request and getData's onError
    // lowers it again on failure.
    var page: Int = 1
    private var share_article_id: String? = ""


    var shareItem: NewShowBean? = null
    var conmentBean: NewShowBean.CommentListBean? = null
    var parent_id: String = ""
    var commentid: String = ""
    // Adapter position of the post last tapped for commenting or sharing. It is -1 until a child
    // click sets it.
    var pinglunPos: Int = -1


    // Sets page back to 1 so getData's onNext replaces the whole adapter list instead of
    // appending.
    fun RefreshData(team_id: String) {
        page = 1
        getData()
    }


    // Shows the sheet centered over rl_circle_main and slides popShare up. It also reports the
    // share with type "1" as soon as the sheet opens, before any platform is chosen.
    fun shared(article_id: String) {
        pop.isFocusable = false
        share_article_id = article_id
        pop.showAtLocation(findViewById<View>(R.id.rl_circle_main), Gravity.CENTER, 0, 0)
        popShare.startAnimation(upAnim)
        sendReadAndShare(article_id, "1")
    }

    // MATCH_PARENT on both axes makes popup_root cover the screen. A tap outside popShare
    // therefore lands on popup_root and dismisses the popup through onPopupRootClick.
    fun showSharePopupMenu() {
        val mLayoutInflater = LayoutInflater.from(this)
        popupView = mLayoutInflater.inflate(R.layout.popupwindow_share, null, true)
        pop = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        pop.softInputMode = SOFT_INPUT_ADJUST_RESIZE
        popShare = popupView.findViewById<View>(R.id.popup_share) as LinearLayout
        val height = DensityUtils.dip2px(this, 90f)
        // popShare starts 90dp below its place and slides to 0 over 300 ms. fillAfter keeps it at
        // the end position.
        upAnim = TranslateAnimation(0f, 0f, height.toFloat(), 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300
        // Every row handler below dismisses the popup before starting its share.
        popupView.findViewById<View>(R.id.rl_share_weibo).visibility = View.VISIBLE
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this::shareToQq)
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this::shareToWechat)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this::shareToMoments)
        popupView.findViewById<View>(R.id.rl_share_weibo).setOnClickListener(this::shareToWeibo)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this::onShareCancelClick)
        (popupView.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener(this::onPopupRootClick)
    }

    private fun buildShareParams(platformName: String): Platform.ShareParams {
        // Used for QQ, WeChat Moments and Weibo. The title is the nickname plus a phrase chosen by
        // ale_type (1 or anything else), and the image is one of two bundled mipmaps chosen by the
        // same test. The text is the Base64-decoded content passed through HashUtils.Substring.
        val title = shareItem?.nickname + if (shareItem?.ale_type == 1) "用EPK发布了个人秀！" else "用EPK发布了个人感言！"
        val content = HashUtils.Substring(decodeBase64(shareItem?.content))
        // The link's id is share_article_id times 7. For example, article id "12" makes the path
        // end in 84. A non-numeric id makes toInt() throw.
        val url = "http://share.showcircle.example/show_share/" + share_article_id!!.toInt() * 7
        val params = Platform.ShareParams()
        params.title = title
        params.setImageData(
                if (shareItem?.ale_type == 1) BitmapFactory.decodeResource(resources, R.mipmap.shard_show) else BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.shard_ganyan
                )
        )
        params.text = content

        // QQ takes the link as titleUrl. Every other platform gets a webpage share with url set.
        when (platformName) {
            QQ.NAME -> {
                params.titleUrl = url
            }
            else -> {
                params.shareType = Platform.SHARE_WEBPAGE
                params.url = url
            }
        }

        return params
    }


    private fun buildWechatShareParams(platformName: String): Platform.ShareParams {
        // WeChat friends receive a mini program card. wxUserName and wxPath select the page, and
        // team_id and the post id are passed as query parameters.
        val params = Platform.ShareParams()
        params.shareType = Platform.SHARE_WXMINIPROGRAM
        params.wxUserName = ShareSDKUtils.xcx_id
        params.title = shareItem?.nickname + if (shareItem?.ale_type == 1) "用EPK发布了个人秀！" else "用EPK发布了个人感言！"
        params.text = "EPK跑步"
        params.wxPath =
            "/pages/soprts_circle/soprts_circle?teamid=$team_id&sportid=${shareItem?.id}&share=1" //小程序页面路径
        params.url = "http://www.mob.com"
        // 0：正式版小程序
        params.wxMiniProgramType = 0
        params.wxWithShareTicket = false


        // pinglunPos was set by the share tap. If that row is still laid out, its layoutBit view
        // is captured as the card image. Otherwise the post's first image URI is used, or a fixed
        // image URL when there is none.
        val manager = adapter.recyclerView.layoutManager as LinearLayoutManager
        val view = manager.findViewByPosition(pinglunPos)
        if (view != null) {
            val cardView = view.findViewById<View>(R.id.layoutBit)
            //------------关键代码 cardView--生成位图------------------------
            val bitmap = ScreenshotHelper.viewConversionBitmap2(cardView)
            // saveBitmapCache assigns cacheFile, so it has to run before cacheFile.absolutePath is
            // read.
            saveBitmapCache(bitmap!!)
            params.imagePath = cacheFile.absolutePath
        } else {
            if (shareItem?.img_list?.isEmpty() == false && shareItem?.img_list?.get(0)?.uri?.isEmpty() == false) {
                params.imageUrl = shareItem?.img_list?.get(0)?.uri ?: ""
            } else
                params.imageUrl =
                    "https://static.showcircle.example/h5/wx_mini_share.png"

        }


        return params
    }

    private var expressionFragment: ExpressionShowFragment? = null

    // Shows lv_emogi and cancels any pending delayed call. The expression fragment is added to
    // fl_emogi only on first use, guarded by expressionFragment.
    private fun showEmojiPanel() {
        lv_emogi.visibility = View.VISIBLE
        lv_emogi.removeCallbacks(hideEmojiRunnable)
        isEmogiShow = true
        lv_emogi.visibility = View.VISIBLE
        if (expressionFragment == null) {
            expressionFragment = ExpressionShowFragment.newInstance()
            supportFragmentManager.beginTransaction().replace(R.id.fl_emogi, ExpressionShowFragment.newInstance())
                    .commit()
        }

    }

    // Writes the bitmap as a JPEG at quality 40 to epk/cache.jpg under the app's external files
    // directory, replacing the previous capture each time. mkdir creates only the last directory
    // level. I/O errors are only printed, and cacheFile keeps the path either way.
    private fun saveBitmapCache(mBitmap: Bitmap) {
        val root = getExternalFilesDir(null)!!.path
        val targetDir = File(root, "epk")         //下面定义的文件夹的名字
        if (!targetDir.exists()) {
            targetDir.mkdir()                           //创建保存截图的文件夹
        }

        val path = targetDir.absolutePath
        cacheFile = File(path + File.separator + "cache.jpg")        //将要保存图片的路径

        try {
            val out = FileOutputStream(cacheFile)
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, out)
            out.flush()
            out.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    // Closes the sheet, then shares to QQ with the webpage params from buildShareParams.
    private fun shareToQq(view: View) {
        pop.dismiss()
        val platformName = QQ.NAME
        ShareSDKUtils.getSharePlatform(this@MyShowActivity, platformName)
                .share(buildShareParams(platformName))
    }

    // WeChat friends pass a listener whose overrides only call super, plus false as the last
    // argument, and share the mini program params instead of the webpage ones.
    private fun shareToWechat(view: View) {
        pop.dismiss()
        val platformName = Wechat.NAME
        ShareSDKUtils.getSharePlatform(
                this@MyShowActivity,
                platformName,
                object : ShareSDKUtils.SNSPlatformActionListener(this@MyShowActivity) {
                    override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                        super.onComplete(platform, i, hashMap)
                    }

                    override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                        super.onError(platform, i, throwable)
                    }

                    override fun onCancel(platform: Platform?, i: Int) {
                        super.onCancel(platform, i)
                    }
                },
                false
        ).share(
                buildWechatShareParams(platformName)
        )
    }

    // Closes the sheet, then shares to WeChat Moments with the webpage params.
    private fun shareToMoments(view: View) {
        pop.dismiss()
        val platformName = WechatMoments.NAME
        ShareSDKUtils.getSharePlatform(this@MyShowActivity, platformName)
                .share(buildShareParams(platformName))
    }

    // Closes the sheet, then shares to Weibo with the webpage params.
    private fun shareToWeibo(view: View) {
        pop.dismiss()
        val platformName = SinaWeibo.NAME
        ShareSDKUtils.getSharePlatform(this@MyShowActivity, platformName)
                .share(buildShareParams(platformName))
    }

    private fun onShareCancelClick(view: View) {
        pop.dismiss()
    }

    private fun onPopupRootClick(view: View) {
        pop.dismiss()
    }

    // Sends a like request for the post with team_id. The response is left to the base subscriber,
    // and the local like state was already changed before the call.
    fun article_likes(article_id: String) {
        ApiManager.getInstance().article_likes(
                article_id,
                team_id
        ).subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
            }
        })

    }

    // Reports a read or share event for the post. shared() passes type "1".
    private fun sendReadAndShare(art_ale_id: String, type: String) {
        ApiManager.getInstance()
                .addReadAndShare(art_ale_id, type, team_id).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                    }
                })
    }

    // Posts a comment or reply to the post at adapter position member. comment_list is created if
    // it is null, so the captured list can take the returned comment. On success, the parsed
    // CommentListBean is appended and that row is redrawn. If parsing gives null, the list reloads
    // from page 1.
    private fun sendComment(ale_id: String, parent_id: String?, comment_id: String?, comment: String?, team_id: String?, member: Int) {
        val item = adapter.getItem(member)
        if (item.comment_list == null) {
            item.comment_list = ArrayList()
        }
        val it = item.comment_list
        ApiManager.getInstance().commentAle(ale_id.toString(), parent_id, comment_id, comment, team_id)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this@MyShowActivity) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        val bean = GsonUtils.fromJson(jsonObject.toString(), NewShowBean.CommentListBean::class.java)
                        if (bean == null) {
                            RefreshData(team_id!!)
                        } else {
                            it.add(bean)
                            adapter.notifyItemChanged(member)
                        }
                    }
                })
    }

    //获取列表
    fun getData() {
        // Requests one page of the user's posts. The empty placeholder rv_null is shown on any
        // error, on API code "15", or when page 1 comes back empty.
        ApiManager.getInstance().myShowList(
                user_id,
                page
        ).subscribe(object : ProgressNetSubscriber<JsonObject>(this@MyShowActivity) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                // Undoes loadMore's increment so the next load asks for the same page again. page
                // never drops below 1 here.
                if (page > 1) {
                    page--
                }
                finishRefreshing()
                rv_null.visibility = View.VISIBLE
                rv_null.bringToFront()
            }

            override fun handleKsApiException(e: KsApiException?) {
                finishRefreshing()
                // Code "15" shows rv_null instead of going to the base handler. Every other code
                // goes to the base handler.
                if (e?.code == "15") {
                    rv_null.visibility = View.VISIBLE
                    rv_null.bringToFront()
                } else {
                    super.handleKsApiException(e)
                }

            }

            override fun onNext(data: JsonObject) {
                super.onNext(data)
                finishRefreshing()
                // A non-zero code leaves the list unchanged, and only the refresh animations are
                // ended.
                val code = data.get("code").asInt
                if (code == 0) {
                    val show =
                        GsonUtils.fromJson<List<NewShowBean>>(
                            data.getAsJsonArray("info").toString(),
                            object : TypeToken<List<NewShowBean>>() {}.type
                        )
                    run {
                        if (page == 1) {
                            adapter.setList(show)
                        } else {
                            adapter.addData(show)
                        }

                        // Example: page 2 with no new rows keeps rv_null hidden, because the rows
                        // from page 1 are still there.
                        if (page == 1 && adapter.data.size == 0) {
                            rv_null.visibility = View.VISIBLE
                            rv_null.bringToFront()
                        } else {
                            rv_null.visibility = View.GONE
                        }
                    }
                }
            }
        })

    }


    //加载更多
    private fun loadMore() {

        // Raises page before the request. getData's onError lowers it again if the request fails.
        page++

        getData()
    }

    // Copies a LikeCountHolder's count and like flag onto the row at click_pos, then redraws the
    // whole list. Any exception thrown here, such as a failed cast, is swallowed.
    private fun onFavortEvent(obj: Any?) {

        try {
            obj as LikeCountHolder

            // Does nothing until a whole-item tap has set click_pos.
            if (click_pos != null && adapter.data.size >= click_pos!!) {

                obj.count
                adapter.getItem(click_pos!!).like_count = obj.count.toString()
                adapter.getItem(click_pos!!).is_like = obj.like

                show_recycle.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {

        }

    }

    private var click_pos: Int? = null
    // Required by View.OnClickListener. Clicks are routed to the dedicated handlers instead.
    override fun onClick(v: View?) {

    }

    // Inserts the chosen expression into circleEt.
    override fun expressionClick(name: String?) {
        ExpressionShowFragment.input(circleEt, name)
    }

    // Deletes from circleEt through ExpressionShowFragment.
    override fun expressionDeleteClick(v: View?) {
        ExpressionShowFragment.delete(circleEt)
    }

    fun decodeBase64(base64: String?): String {
        // Null or blank input gives an empty string. Other input is decoded and the bytes are read
        // as UTF-8.
        if (base64 == null || base64.isBlank()) return ""
        return try {
            val str = EncodeUtils.base64Decode(base64)
            String(str, Charsets.UTF_8)
        } catch (e: Exception) {
            // 解码失败时返回原始输入
            base64
        }
    }

    // On a finger down outside the visible comment bar, the draft is cleared, the input closed and
    // false returned, so that touch does not reach the views beneath. Touches inside the bar and
    // all other actions go on normally.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //获取当前点击事件
        val event = ev.action

        when (event) {
            MotionEvent.ACTION_DOWN -> {
                // 获取评论输入栏的布局
                if (etContent != null && etContent.visibility == View.VISIBLE) {

                    // getGlobalVisibleRect gives screen coordinates, which match the event's rawX
                    // and rawY.
                    val upMenu = Rect()
                    etContent.getGlobalVisibleRect(upMenu)

                    //判断是否点击了输入框以外的其他区域
                    if (!upMenu.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        circleEt.text.clear()
                        hideKeyBody()
                        return false
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
