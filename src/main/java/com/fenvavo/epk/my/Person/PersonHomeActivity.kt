/*
 * Shows one user's home page: a profile header with stats and medals, above a paged list of that
 * user's posts that supports likes, comments, replies and sharing. onCreate reads the user id from
 * the intent and builds the list and popups in initView. It then requests the profile through
 * getData and setTitle, and page 1 of posts through getXiuchang. Tapping comment or reply stores
 * the target post, row position and reply ids in fields that the send button later reads to call
 * postComment, while likes change the item locally and then call article_likes. Sharing stores
 * shareItem and shareArticleId, which the platform param builders read when a share target is
 * tapped. showSharePopupMenu must run before shared, because it creates the lateinit popup fields
 * that shared uses.
 */
package com.fenvavo.epk.my.Person

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.bean.CommonUtils
import com.fenvavo.epk.bean.FavortItem
import com.fenvavo.epk.bean.NewShowBean
import com.fenvavo.epk.bean.OtherBean
import com.fenvavo.epk.engli.core.ExpressionGridFragment
import com.fenvavo.epk.engli.core.ExpressionShowFragment
import com.fenvavo.epk.engli.core.widget.ExpressionEditText
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.ui.NewChatActivity
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.show.Adapter.MyNewShowAdapter
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.LikeCountHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ScreenshotHelper
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.Substring
import com.fenvavo.epk.view.photo.nine_weichat.NineGridLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.disposables.Disposable
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.android.schedulers.AndroidSchedulers
import toast.ToastUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Registered under the same route path that it passes to startRouterWithObj for other users'
 * headers and avatars. It also receives emoji grid callbacks for the comment input.
 */
@Route(path = "/my/RunnerActivity")
class PersonHomeActivity : BaseActivity2(), ExpressionGridFragment.OnExpressionClickListener,
    ExpressionGridFragment.OnExpressionDeleteListener, View.OnClickListener {
    /**
     * Profile loaded by getData. It stays null until the first response arrives, so until then the
     * chat button uses userId as its title.
     */
    var bean: OtherBean? = null
    /**
     * Set only by saveBitmapCache and read right after that call in buildMiniProgramParams.
     */
    private lateinit var cacheFile: File
    /**
     * Post that the next share or comment applies to. It is set on share, comment and reply taps,
     * and the send button reads it with !!.
     */
    var shareItem: NewShowBean? = null
    /**
     * Comment being replied to, or null for a comment on the post itself.
     */
    var conmentBean: NewShowBean.CommentListBean? = null
    private var emojiShown = false
    private var expressionFragment: ExpressionShowFragment? = null
    /**
     * Adapter position of the last plain row tap, set in onItemClick; onFavorEvent writes
     * LikeCountHolder updates into that row.
     */
    private var selectedPos: Int? = null


    /**
     * RxBus subscription for like-count events; it is disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    lateinit var adapter: MyNewShowAdapter

    /**
     * Read from the "str" extra. It is compared with the logged-in ksid to decide owner-only
     * controls and is sent with the profile and post requests.
     */
    private var userId= ""
    /**
     * Read from the "str2" extra and passed on unchanged when opening another user's home.
     */
    private var routeExtra=""
    /**
     * Sent with likes, comments and share records, and placed in the mini-program path; this class
     * never assigns it after "0".
     */
    var team_id="0"
    /**
     * Last page of posts that loaded successfully; load-more asks for page + 1.
     */
    var page=1
    /**
     * Post id used in the share URL; it is stored by shared.
     */
    private var shareArticleId=""
    /**
     * Medal row adapter. It starts with null data and is filled by setTitle from medal_list.
     */
    var huizhangAd: BaseQuickAdapter<OtherBean.MedalListDTO, BaseViewHolder> = object : BaseQuickAdapter<OtherBean.MedalListDTO, BaseViewHolder>(R.layout.item_huizhang,null) {
        override fun convert(holder: BaseViewHolder, item: OtherBean.MedalListDTO) {
            GlideUtils.get().pkcrl(this@PersonHomeActivity,item.img, holder.getView(R.id.ivHUizhang))
        }
    }
    override fun getContentView(): Int {
        return R.layout.activity_person_home
    }
    /**
     * Reply target: parent_id holds the author ks_id of the replied comment and commentid holds
     * its id. Both are "" for a comment on the post itself.
     */
    var parent_id=""
    var commentid=""
    private lateinit var popupView: View
    private lateinit var popupWindow: PopupWindow
    private lateinit var popShareLayout: LinearLayout
    private lateinit var upAnimation: TranslateAnimation
    /**
     * Adapter position of the post being commented on or shared, -1 until a row is touched.
     * postComment updates this row, and the mini-program share screenshots it.
     */
    var pinglunPos=-1

    /**
     * Order matters: initView creates the adapter and popups before getXiuchang can fill the list.
     * The load-more listener registered here comes after initView, so it replaces the one that
     * initView sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView later calls ImmersionBar again with statusBarDarkFont(true), and that later
        // call is the one applied last.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        userId=intent.getStringExtra("str").toString();
        routeExtra=intent.getStringExtra("str2").toString();
        findViewById<RecyclerView>(R.id.rvHuizhang).adapter=huizhangAd
            initView()
        getData()
        // Load-more requests the page after the last loaded one; for example, with page 2 loaded
        // it asks for 3.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
            getXiuchang(page + 1)
        }
        getXiuchang(page)
        // The top-right icon shows only on the logged-in user's own page; authAccount!! throws if
        // no account is held.
        if (userId== EpkApp.get().authAccount!!.ksid){
            findViewById<ImageView>(R.id.ivRighntg).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.ivRighntg).visibility = View.GONE
        }
        // Debounces both views together. The when block matches the clicked view against the same
        // views looked up by id.
        ClickUtils.applyGlobalDebouncing(arrayOf<View>(findViewById<LinearLayout>(R.id.layoutDangan), findViewById<ImageView>(R.id.ivMessage))) {
            when (it) {
                 findViewById<LinearLayout>(R.id.layoutDangan)-> {
                    // The archive opens only on one's own page; on other users' pages the tap does
                    // nothing.
                    if (userId ==EpkApp.get().authAccount!!.ksid){
                        startRouterWithObj("/my/RecordBestActivity",userId)
                    }
                }
                findViewById<ImageView>(R.id.ivMessage)->{
                    if (userId !=EpkApp.get().authAccount!!.ksid){
                        var str=userId
                        // Chat title: the nickname once the profile has loaded with a non-empty
                        // nickname, otherwise the raw user id.
                        if (!TextUtils.isEmpty(bean?.user_info?.nickname)){
                            str= bean?.user_info?.nickname!!
                        }
                        val intent = Intent(this@PersonHomeActivity, NewChatActivity::class.java)

                        intent.data = Uri.parse("epkscheme://com.fenvavo.epk/show?")
                        intent.setPackage(packageName)
                        intent.putExtra("chatId", userId)
                        intent.putExtra("title", str)
                        intent.putExtra("avatar", bean?.user_info?.avatar)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                        LogUtils.e("聊天对话", intent.toUri(Intent.URI_INTENT_SCHEME))
                        startActivity(intent)
                    }else{
                        ToastUtils.show("请不要和自己聊天")
                    }
                }
            }
        }

        // Half the screen height in pixels; for example, on a 2000 px tall screen the back-to-top
        // button appears from scrollY 1000.
        val h=ScreenUtils.getScreenHeight()/2
        // 滚动超过半屏时显示回到顶部按钮
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (findViewById<NestedScrollView>(R.id.nestedScrollView).scrollY >= h) {
                findViewById<ImageView>(R.id.goTop).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.goTop).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.goTop).setOnClickListener {
            findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0,0)
        }
    }

    /**
     * Loads the profile header: the "info" object of the response becomes bean and is drawn by
     * setTitle. initView, onCreate and RefreshData each call this and start their own request.
     */
    fun getData(){
        ApiManager.getInstance().getOthersInfo(userId).subscribe(object :
            ProgressNetSubscriber<JsonObject>(this) {
            override fun onError(e: Throwable?) {
                super.onError(e)
                this@PersonHomeActivity.hideLoading()
            }
            override fun onNext(json: JsonObject) {
                this@PersonHomeActivity.hideLoading()
                super.onNext(json)
                bean = GsonUtils.fromJson<OtherBean>(json.getAsJsonObject("info").toString(), OtherBean::class.java)
                setTitle(bean)
            }

        })
    }

    /**
     * Builds the list, its click wiring, the share popup and the comment input; runs once from
     * onCreate before any data arrives.
     */
    private fun initView() {
        getData()
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.show_recycle).layoutManager = layoutManager
        // The loader is set through the class, not on one view, so every nine-grid view uses
        // loadBackground.
        NineGridLayout.setImageLoader { context, view, imgUrl ->
            loadBackground(
                context,
                view,
                imgUrl
            )
        }
        adapter = MyNewShowAdapter(2)

        // Called when a comment inside post pos is tapped; comPos indexes that post's
        // comment_list. The reply target is stored first, but the input opens only when the
        // comment's author differs from the logged-in ksid, so tapping one's own comment changes
        // fields without showing anything.
        adapter.methodAction = { pos, comPos ->
            val item: NewShowBean = adapter.getItem(pos)
            val comMent=item.comment_list.get(comPos)
            pinglunPos=pos
            shareItem=item
            conmentBean=comMent
            parent_id=comMent.ks_id
            if (parent_id != ApiManager.getInstance().ksid) {
                commentid=comMent.id
                findViewById<LinearLayout>(R.id.etContent).setVisibility(View.VISIBLE)
                findViewById<ExpressionEditText>(R.id.circleEt).setFocusable(true)
                findViewById<ExpressionEditText>(R.id.circleEt).setFocusableInTouchMode(true)
                findViewById<ExpressionEditText>(R.id.circleEt).requestFocus(200)
                findViewById<ExpressionEditText>(R.id.circleEt).setHint("说点什么")
                updateEditTextBodyVisible(View.VISIBLE)
            }
        }
        findViewById<RecyclerView>(R.id.show_recycle).adapter = adapter
        val animator = findViewById<RecyclerView>(R.id.show_recycle).itemAnimator
        // Change animations are turned off here, and the animator is then removed entirely, so
        // notifyItemChanged redraws rows without animation.
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        findViewById<RecyclerView>(R.id.show_recycle).itemAnimator = null

        // Creates the lateinit popup fields that shared() uses.
        showSharePopupMenu()
        // Pull-to-refresh is off; only load-more is used.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
            onLoadMore(
                this@PersonHomeActivity
            )
        }

        // Like-count events are delivered on the main thread to onFavorEvent.
        disposable = RxBus.getDefault().register(LikeCountHolder::class.java, { o ->
            onFavorEvent(this@PersonHomeActivity, o)
        }, AndroidSchedulers.mainThread())

        // Only these child ids reach onItemChildClick; other taps in a row go to onItemClick.
        adapter.addChildClickViewIds(
            R.id.iv_avatar,
            R.id.layoutOther,
            R.id.dianjizan_rl,
            R.id.shared_layout,
            R.id.tvPinglun
        )
        adapter.setOnItemChildClickListener { adapter, view, i ->
            onItemChildClick(
                adapter,
                view,
                i
            )
        }
        adapter.setOnItemClickListener { adapter, view, i ->
            onItemClick(
                adapter,
                view,
                i
            )
        }
        findViewById<TextView>(R.id.sendIv).setOnClickListener {
            // Trims every char up to the space code, including control chars. The 140 limit counts
            // UTF-16 chars after trimming, so 140 are accepted and 141 are rejected.
            val editTextContent = findViewById<ExpressionEditText>(R.id.circleEt).text.toString().trim { ch -> ch <= ' ' }
            if (TextUtils.isEmpty(editTextContent)||editTextContent.length>140) {
                Toast.makeText(this@PersonHomeActivity, "评论内容不能为空,或超过140字", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The text is read before the field is cleared, and postComment receives it by value.
            findViewById<ExpressionEditText>(R.id.circleEt).text.clear()
            hideKeyBody()
            // Arguments in order are post id, reply author ks_id, replied comment id, text,
            // team_id and row position; postComment names its parameters differently, so match
            // them by position. shareItem!! throws if no post was chosen, but both ways of opening
            // the input set it.
            postComment(shareItem!!.id, parent_id, commentid, editTextContent, team_id, pinglunPos

            )

        }
        // Starts with the input bar and the emoji panel hidden.
        hideKeyBody()
        initEmojiListeners()

        // Runs after the ImmersionBar call in onCreate, so dark status-bar text ends up applied.
        // keyboardEnable is set here with an empty keyboard listener.
        ImmersionBar.with(this).keyboardEnable(true).setOnKeyboardListener { isPopup,
                                                                              keyboardHeight -> }
            .statusBarDarkFont(true).init()
    }


    /**
     * Resets page to 1 and reloads only the profile header; the post list is not requested again
     * here. postComment calls this when a reply response parses to null.
     */
    fun RefreshData(team_id: String) {
        page = 1
        getData()
    }


    /**
     * 获取个人秀列表（请求使用 pageNo，成功后记为当前 page）
     */
    fun getXiuchang(
        pageNo: Int
    ) {

        // The request sends pageNo; page is updated once that page has loaded.
        ApiManager.getInstance().myShowList(userId, pageNo).subscribe(object :
            ProgressNetSubscriber<JsonObject>(this@PersonHomeActivity) {
            // Code "15" shows the empty placeholder instead of the default API error handling;
            // every other code goes to the superclass.
            override fun handleKsApiException(e: KsApiException?) {
                finishRefreshLoad()
                if (e != null && e.code == "15") {
                    findViewById<RelativeLayout>(R.id.rv_null).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rv_null).bringToFront()
                } else {
                    super.handleKsApiException(e)
                }
            }

            // Transport errors also stop the indicators and show the empty placeholder.
            override fun onError(e: Throwable?) {
                super.onError(e)
                finishRefreshLoad()
                findViewById<RelativeLayout>(R.id.rv_null).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rv_null).bringToFront()
            }

            override fun onNext(json: JsonObject) {
                super.onNext(json)
                // The indicators stop on every response, including a non-zero code, which leaves
                // the list and page unchanged.
                finishRefreshLoad()
                if (json.get("code").asInt == 0) {

                    val lists = json.getAsJsonArray("info")
                    val list = GsonUtils.fromJson<List<NewShowBean>>(lists.toString(), NewShowBeanListToken().type)

                    // Example: with page 2 loaded, load-more sends 3, and only this success sets
                    // page to 3. A failed request leaves page at 2, so the next swipe asks for 3
                    // again.
                    page = pageNo
                    // Page 1 replaces the list, and later pages are appended.
                    if (page == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // The placeholder shows only when page 1 came back empty; an empty later page
                    // keeps the loaded rows visible.
                    if (page == 1 && adapter.data.size == 0) {
                        findViewById<RelativeLayout>(R.id.rv_null).setVisibility(View.VISIBLE)
                        findViewById<RelativeLayout>(R.id.rv_null).bringToFront()
                    } else {
                        findViewById<RelativeLayout>(R.id.rv_null).setVisibility(View.GONE)
                    }
                }
            }
        })

    }



    /**
     * Increments page and reloads the profile header. The listener that calls this is replaced in
     * onCreate by one that calls getXiuchang.
     */
    private fun onLoadMore(activity: PersonHomeActivity) {
        activity.page++
        activity.getData()
    }



    /**
     * 点赞数变化事件
     */
    private fun onFavorEvent(activity: PersonHomeActivity, o: Any?) {
        // Events arrive as Any. A failed cast or any update error is caught and ignored, leaving
        // the row unchanged. Nothing happens until a row has been tapped, since only onItemClick
        // sets selectedPos.
        try {
            o as LikeCountHolder
            if (activity.selectedPos != null) {
                if (activity.adapter.data.size >= activity.selectedPos!!) {
                    // like_count is stored as a string, so the count is converted;
                    // notifyDataSetChanged redraws every row.
                    activity.adapter.getItem(activity.selectedPos!!).like_count = o.count.toString() + ""
                    activity.adapter.getItem(activity.selectedPos!!).is_like = o.like
                    activity.findViewById<RecyclerView>(R.id.show_recycle).adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
        }
    }



    /**
     * 点赞
     */
    fun article_likes(article_id: String) {
        // onItemChildClick calls this for both like and unlike after it has already changed the
        // item locally; the response is not applied to the list.
        ApiManager.getInstance().article_likes(article_id, team_id)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this@PersonHomeActivity) {
                override fun onNext(`object`: JSONObject?) {
                    super.onNext(`object`)
                }
            })
    }


    /**
     * 评论
     */
    private fun postComment(
        team_id: String,
        reply_ks_id: String,
        comment_id: String,
        reply_content: String,
        sportid: String,
        g: Int
    ) {
        // Makes sure comment_list exists before its reference is captured. The response is
        // appended to this same list object, which belongs to the row at g at send time.
        if (adapter.getItem(g).comment_list == null) adapter.getItem(g).comment_list = ArrayList()
        val entityList: MutableList<NewShowBean.CommentListBean> = adapter.getItem(g).comment_list

        ApiManager.getInstance().commentAle(
            team_id.toString(), reply_ks_id, comment_id,
            reply_content, sportid
        )
            .subscribe(object :
                ProgressNetSubscriber<JSONObject>(this@PersonHomeActivity) {
                override fun onNext(`object`: JSONObject?) {
                    super.onNext(`object`)
                    // The whole response is parsed as one CommentListBean; a null result reloads
                    // through RefreshData instead of adding a row.
                    val bean= GsonUtils.fromJson(`object`.toString(), NewShowBean.CommentListBean::class.java)
                    if (bean == null) {
                        RefreshData(sportid)
                    } else {
                        entityList.add(bean)
                        // Redraws only the commented row.
                        adapter.notifyItemChanged(g)
                    }
                }
            })
    }

    private fun finishRefreshLoad() {
        // Stops both the pull and load-more indicators, whichever one is running.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
    }

    /**
     * 分享相关
     */
    fun shared(article_id: String) {
        // The popup was built focusable, and focus is switched off before it is shown. A share is
        // recorded as soon as the popup opens, before any platform is chosen or the popup is
        // cancelled.
        popupWindow.setFocusable(false)
        shareArticleId=article_id
        popupWindow.showAtLocation(findViewById<View>(R.id.line), Gravity.CENTER, 0, 0)
        popShareLayout.startAnimation(upAnimation)
        recordShare(article_id, "1")
    }

    /**
     * Reports a read or share event for the post; shared, its only caller here, passes read_type
     * "1".
     */
    private fun recordShare(article_id: String, read_type: String) {
        ApiManager.getInstance().addReadAndShare(article_id, read_type, team_id)
            .subscribe(object :
                ProgressNetSubscriber<JSONObject>(this@PersonHomeActivity) {
                override fun onNext(`object`: JSONObject?) {
                    super.onNext(`object`)
                }
            })
    }

    /**
     * Builds the share popup once. It fills the screen, and a tap on its root or on cancel closes
     * it. Each platform button dismisses the popup first, then shares shareItem with params built
     * at tap time.
     */
    fun showSharePopupMenu() {
        val inflater = LayoutInflater.from(this@PersonHomeActivity)
        popupView = inflater.inflate(R.layout.popupwindow_share, null, true)
        popupWindow = PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popShareLayout = popupView.findViewById(R.id.popup_share)
        val shareHeight = DensityUtils.dip2px(this@PersonHomeActivity, 90f).toFloat()
        // The sheet slides up from 90 dp below its place over 300 ms, and fillAfter keeps it at
        // the end position.
        upAnimation = TranslateAnimation(0f, 0f, shareHeight, 0f)
        upAnimation.fillAfter = true
        upAnimation.duration = 300
        popupView.findViewById<View>(R.id.rl_share_weibo).visibility = View.VISIBLE
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener {
            popupWindow.dismiss()
            val plat = QQ.NAME
            val platform = ShareSDKUtils.getSharePlatform(this@PersonHomeActivity, plat)
            platform.share(buildShareParams(plat))
        }
        // WeChat friends get a mini-program card rather than a web page; the listener overrides
        // only call the superclass handlers.
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener {
            popupWindow.dismiss()
            val plat = Wechat.NAME
            val platform = ShareSDKUtils.getSharePlatform(this@PersonHomeActivity, plat, object : ShareSDKUtils.SNSPlatformActionListener(
                this@PersonHomeActivity
            ) {
                override fun onCancel(platform: Platform?, i: Int) {
                    super.onCancel(platform, i)
                }

                override fun onComplete(platform: Platform?, i: Int, map: HashMap<String, Any>?) {
                    super.onComplete(platform, i, map)
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    super.onError(platform, i, throwable)
                }
            }, false)
            platform.share(buildMiniProgramParams(plat))
        }
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener {
            popupWindow.dismiss()
            val plat = WechatMoments.NAME
            val platform = ShareSDKUtils.getSharePlatform(this@PersonHomeActivity, plat)
            platform.share(buildShareParams(plat))
        }
        popupView.findViewById<View>(R.id.rl_share_weibo).setOnClickListener {
            popupWindow.dismiss()
            val plat = SinaWeibo.NAME
            val platform = ShareSDKUtils.getSharePlatform(this@PersonHomeActivity, plat)
            platform.share(buildShareParams(plat))
        }
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener { popupWindow.dismiss() }
        popupView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener { popupWindow.dismiss() }
    }

    private fun buildShareParams(plat: String): Platform.ShareParams {
        // The title depends on ale_type: 1 uses the show wording, and any other value uses the
        // other wording.
        val shareTitle: String = shareItem?.nickname + if (shareItem?.ale_type == 1) "用EPK发布了个人秀！" else "用EPK发布了个人感言！"
        // The body text is the Base64-decoded content passed through Substring.
        val shareText: String = Substring(decodeBase64(shareItem?.content))
        // The URL carries the article id times 7; for example, id "12" gives .../show_share/84. A
        // non-numeric id makes parseInt throw NumberFormatException.
        val shareUrl = "http://share.runshow.example/show_share/" + Integer.parseInt(shareArticleId) * 7
        val shareParams = Platform.ShareParams()
        shareParams.title = shareTitle
        // The thumbnail is a bundled image chosen by ale_type, like the title.
        shareParams.setImageData(if (shareItem?.ale_type == 1) BitmapFactory.decodeResource(this@PersonHomeActivity.getResources(), R.mipmap.shard_show) else BitmapFactory.decodeResource(this@PersonHomeActivity.getResources(), R.mipmap.shard_ganyan))
        shareParams.text = shareText
        // QQ takes the link in titleUrl; the other platforms share it as a web page url.
        if (QQ.NAME == plat) {
            shareParams.titleUrl = shareUrl
        } else {
            shareParams.shareType = Platform.SHARE_WEBPAGE
            shareParams.url = shareUrl
            if (SinaWeibo.NAME == plat) {
                // Weibo text is WbKeyHolder.wbKey followed by the full decoded content, not the
                // Substring version.
                shareParams.text = WbKeyHolder.wbKey + decodeBase64(shareItem?.content)
            }
        }
        return shareParams
    }

    private fun buildMiniProgramParams(plat: String): Platform.ShareParams {
        val shareParams = Platform.ShareParams()
        // 微信小程序分享类型
        shareParams.shareType = 11
        shareParams.wxUserName = ShareSDKUtils.WX_USER_NAME
        shareParams.title = shareItem?.nickname + if (shareItem?.ale_type == 1) "用EPK发布了个人秀！" else "用EPK发布了个人感言！"
        shareParams.text = "EPK跑步"
        shareParams.wxPath = "/pages/soprts_circle/soprts_circle?teamid=" + team_id + "&sportid=" + shareItem?.id + "&share=1"
        shareParams.url = "http://www.mob.com"
        shareParams.wxMiniProgramType = 0
        shareParams.setWxWithShareTicket(false)
        // Uses the row at pinglunPos, which onItemChildClick set to the shared row.
        // findViewByPosition returns null when that row is not laid out, for example when it has
        // been scrolled away.
        val layoutManager = adapter.recyclerView.layoutManager as LinearLayoutManager
        val view = layoutManager.findViewByPosition(pinglunPos)
        if (view != null) {
            // Screenshots the row's layoutBit view into the cache file; !! throws if the helper
            // returns null.
            saveBitmapCache(ScreenshotHelper.viewConversionBitmap2(view.findViewById(R.id.layoutBit))!!)
            shareParams.imagePath = cacheFile.absolutePath
        } else {
            // Fallback image: the first image uri when it is present and non-empty, otherwise a
            // fixed default image.
            val imgList = shareItem?.img_list
            if (imgList != null && !imgList.isEmpty() && imgList[0] != null && imgList[0].uri != null && !imgList[0].uri.isEmpty()) {
                shareParams.imageUrl = imgList[0].uri
            } else {
                shareParams.imageUrl = "https://cdn.runshow.example/h5/wx_mini_share.png"
            }
        }
        return shareParams
    }
    private fun saveBitmapCache(bitmap: Bitmap) {
        // getExternalFilesDir(null) can return null when external storage is unavailable, and !!
        // then throws.
        val tempDir = File(this@PersonHomeActivity.getExternalFilesDir(null)!!.path, "epk")
        if (!tempDir.exists()) {
            // mkdir creates one level only; its parent comes from getExternalFilesDir.
            tempDir.mkdir()
        }
        // Every share overwrites the same cache.jpg.
        cacheFile = File(tempDir, "cache.jpg")
        try {
            // Written as JPEG at quality 40 out of 100; open or write errors are printed, not
            // rethrown.
            val fos = FileOutputStream(cacheFile)
            //通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 主动隐藏键盘和表情键盘
     */
    fun hideKeyBody() {
        // Closes the soft keyboard, emoji panel and input bar together, and resets emojiShown so
        // the next emoji tap opens the panel.
        updateEditTextBodyVisible(View.GONE)
        findViewById<LinearLayout>(R.id.lv_emogi).visibility = View.GONE
        findViewById<LinearLayout>(R.id.etContent).visibility = View.GONE
        emojiShown = false
    }


    /**
     * 设置评论
     */
    fun updateEditTextBodyVisible(visibility: Int) {
        // VISIBLE opens the bar, focuses the field and raises the keyboard. GONE only lowers the
        // keyboard and leaves the bar as it is. Any other value does nothing.
        if (View.VISIBLE == visibility) {
            findViewById<LinearLayout>(R.id.etContent).visibility = View.VISIBLE
            findViewById<ExpressionEditText>(R.id.circleEt).setFocusable(true)
            findViewById<ExpressionEditText>(R.id.circleEt).setFocusableInTouchMode(true)
            findViewById<ExpressionEditText>(R.id.circleEt).requestFocus(200)
            CommonUtils.showSoftInput(findViewById<ExpressionEditText>(R.id.circleEt).getContext(), findViewById<ExpressionEditText>(
                R.id.circleEt
            ))
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(findViewById<ExpressionEditText>(R.id.circleEt).getContext(), findViewById<ExpressionEditText>(
                R.id.circleEt
            ))
        }
    }


    fun decodeBase64(shareDesc: String?): String {
        // Null or blank input gives ""; text that throws while decoding is returned unchanged, so
        // plain text passes through.
        return if (shareDesc.isNullOrBlank()) {
            ""
        } else {
            try {
                String(
                    EncodeUtils.base64Decode(
                        shareDesc
                    ),
                    Charsets.UTF_8
                )
            } catch (e: java.lang.Exception) {
                shareDesc
            }
        }
    }

    private fun onItemClick(activity: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only a plain row tap records the row for like-count events; child-view taps do not.
        selectedPos = position
    }
    private fun onItemChildClick(activity: BaseQuickAdapter<*,*>, view: View, position: Int) {
        val item: NewShowBean = adapter.getItem(position)
        // Every child tap records the row, which postComment and the mini-program screenshot use
        // later.
        pinglunPos=position
        when (view.id) {
            //进入用户主页
            R.id.layoutOther -> {
                    // Another user's header opens their home page; the current user's own header
                    // does nothing.
                    if (item.user_id !=EpkApp.get().userInfo.ksid) {
                        startRouterWithObj("/my/RunnerActivity",item.user_id,routeExtra)
                    }
            }

            //点赞
            R.id.dianjizan_rl -> {
                // give_like 1 means the post is currently liked, so the tap unlikes it: "5"
                // becomes "4" and give_like becomes 2. The item changes before the request, and
                // count.toInt() throws if like_count is not a number.
                if (item.give_like == 1) {
                    item.give_like = 2
                    val count = item.like_count
                    item.like_count = (count.toInt() - 1).toString() + ""
                    article_likes(item.id)
                    var index=-1
                    if (item.like_user!=null&&item.like_user.size>0){
                        for (i in 0..item.like_user.size-1){
                            // The last entry whose ks_id matches the current user is removed. If
                            // none matches, index stays -1 and nothing is removed.
                            if (item.like_user[i].ks_id==EpkApp.get().userInfo.ks_id){
                                index=i
                            }
                        }
                    }
                    if (index >= 0) item.like_user.removeAt(index)
                    adapter.notifyItemChanged(position)
                } else {
                    // Any other give_like value likes the post: "5" becomes "6" and the current
                    // user is appended to like_user.
                    item.give_like = 1
                    val count = item.like_count
                    item.like_count = (count.toInt() + 1).toString() + ""
                    article_likes(item.id)
                    if (item.like_user==null){
                        item.like_user= mutableListOf()
                    }
                    item.like_user.add(FavortItem(EpkApp.get().userInfo.ks_id, EpkApp.get().userInfo.nickname))
                    adapter.notifyItemChanged(position)
                }

            }

            //分享
            R.id.shared_layout -> {
                // shareItem is set before shared so that the param builders read this post.
                shareItem=item
                shared(item.id)
            }
            //评论
            R.id.tvPinglun -> {
                // Clears the reply target, so the send button posts a comment on the post itself.
                shareItem=item
                conmentBean=null
                parent_id=""
                commentid=""
                findViewById<LinearLayout>(R.id.etContent).setVisibility(View.VISIBLE)
                findViewById<ExpressionEditText>(R.id.circleEt).setFocusable(true)
                findViewById<ExpressionEditText>(R.id.circleEt).setFocusableInTouchMode(true)
                findViewById<ExpressionEditText>(R.id.circleEt).requestFocus(200)
                findViewById<ExpressionEditText>(R.id.circleEt).setHint("说点什么")
                updateEditTextBodyVisible(View.VISIBLE)
            }
            //进入用户主页
            R.id.iv_avatar -> {
                // Tapping one's own avatar does nothing, and other avatars open that user's home,
                // as layoutOther does, but the check compares ks_id.
                if(item.ks_id==EpkApp.get().userInfo.ksid){
                }else{
                    startRouterWithObj("/my/RunnerActivity",item.ks_id,routeExtra)
                }
            }
        }

    }
    
    /**
     * Runs showEmojiPanel. It is kept as one instance so that removeCallbacks can cancel the
     * posted copy.
     */
    private val hideEmojiRunnable = Runnable { showEmojiPanel() }
    private fun initEmojiListeners() {
        // Starts hidden, with the keyboard down and the input bar gone.
        updateEditTextBodyVisible(View.GONE)
        findViewById<LinearLayout>(R.id.etContent).visibility = View.GONE
        // Tapping the field switches from emoji mode back to keyboard mode by hiding the panel and
        // resetting the icon.
        findViewById<ExpressionEditText>(R.id.circleEt).setOnClickListener {
            emojiShown = false
            findViewById<ImageView>(R.id.iv_emogi).setImageResource(R.drawable.fabu_biaoqing_icon)
            findViewById<LinearLayout>(R.id.lv_emogi).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_emogi).setOnClickListener {
            // Toggle: from emoji mode it goes back to the keyboard; otherwise it lowers the
            // keyboard first and shows the panel 200 ms later.
            if (emojiShown) {
                emojiShown = false
                findViewById<ImageView>(R.id.iv_emogi).setImageResource(R.drawable.fabu_biaoqing_icon)
                updateEditTextBodyVisible(View.VISIBLE)
                findViewById<LinearLayout>(R.id.lv_emogi).setVisibility(View.GONE)
            } else {
                updateEditTextBodyVisible(View.GONE)

                findViewById<ImageView>(R.id.iv_emogi).setImageResource(R.drawable.fabu_keyboard_icon)
                findViewById<LinearLayout>(R.id.lv_emogi).postDelayed(hideEmojiRunnable, 200)
            }
        }


    }

    private fun showEmojiPanel() {
        findViewById<LinearLayout>(R.id.lv_emogi).visibility = View.VISIBLE
        // Clears any still-pending copy of the runnable so that it does not run again.
        findViewById<LinearLayout>(R.id.lv_emogi).removeCallbacks(hideEmojiRunnable)
        emojiShown = true
        findViewById<LinearLayout>(R.id.lv_emogi).visibility = View.VISIBLE
        // The fragment is added only on the first opening, while expressionFragment is still null.
        if (expressionFragment == null) {
            expressionFragment = ExpressionShowFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_emogi, ExpressionShowFragment.newInstance())
                .commit()
        }
    }

    /**
     * Called by the emoji grid; inserts the tapped expression into the comment field.
     */
    override fun expressionClick(text: String?) {
        ExpressionShowFragment.input(findViewById<ExpressionEditText>(R.id.circleEt), text)

    }

    /**
     * Deletes from the comment field when the grid's delete key is tapped.
     */
    override fun expressionDeleteClick(v: View?) {
        ExpressionShowFragment.delete(findViewById<ExpressionEditText>(R.id.circleEt))
    }



    /**
     * A touch-down outside the visible input bar clears the draft and closes the bar. Returning
     * false without calling super keeps that touch from reaching the views below, so it does not
     * also press them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (findViewById<LinearLayout>(R.id.etContent) != null && findViewById<LinearLayout>(R.id.etContent).visibility == View.VISIBLE) {
                val outRect = Rect()
                findViewById<LinearLayout>(R.id.etContent).getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    findViewById<ExpressionEditText>(R.id.circleEt).text.clear()
                    hideKeyBody()
                    return false
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Draws the header from bean; a null bean or a null user_info leaves the matching views
     * unchanged.
     */
    fun setTitle(bean: OtherBean?) {
        bean?.user_info?.let {
            GlideUtils.get().circleAvatar(this, it.avatar, findViewById<CircleImageView>(R.id.ivUser),it.gender)
            findViewById<ImageView>(R.id.iv_sex)
                .setBackgroundResource(if (it.gender == getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            findViewById<TextView>(R.id.tvName).text = it.nickname
            // For example, userId "1024", gender g, province P and city C give "ID:1024    g  PC".
            findViewById<TextView>(R.id.tvMessage).text = "ID:"+userId+"    " +it.gender + "  " + it.province + it.city
        }

        bean?.also {
            findViewById<TextView>(R.id.dianzan_count).text=it.like_cnt
            findViewById<TextView>(R.id.undianzan_count).text=it.others_like_cnt
            findViewById<TextView>(R.id.tv_pinglun_context).text=it.comment_cnt
            findViewById<TextView>(R.id.tvBeiping).text=it.others_comment_cnt
            findViewById<TextView>(R.id.tv_month).text=it.month_dist
            findViewById<TextView>(R.id.tvall_dist).text=it.all_dist
            findViewById<TextView>(R.id.tvall_number).text=it.all_number
            // Replaces the medal row with medal_list.
            huizhangAd.setList(it.medal_list)
        }
    }


    private fun loadBackground(context: Context?, view: ImageView, imgUrl: String) {
        // context!! throws if the image loader passes a null context.
        GlideUtils.get().pkBg(context!!, imgUrl, view)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops like-count events from reaching this finished screen.
        disposable?.dispose()
    }

    override fun onClick(v: View?) {}

}
