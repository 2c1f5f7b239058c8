/*
 * Shows one team's feed of show posts in a paged RecyclerView and lets the user like, comment,
 * reply and share each post. onViewCreated runs initView, which reads the team arguments, builds
 * the adapter, the share popup and all listeners, while onFirstVisible makes the first getData
 * call. Click handlers put the target post and reply context into shared fields (shareItem,
 * pinglunPos, parent_id, commentid), and the send button and share builders read them later.
 * showSharePopupMenu must run before shared(), and saveBitmapToCache before file is read. An RxBus
 * subscription copies like counts posted elsewhere onto the last clicked row.
 */
package com.fenvavo.epk.show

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
import android.view.WindowManager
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
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.RefreshFragment
import com.fenvavo.epk.bean.CommonUtils
import com.fenvavo.epk.bean.FavortItem
import com.fenvavo.epk.bean.NewShowBean
import com.fenvavo.epk.engli.core.ExpressionGridFragment
import com.fenvavo.epk.engli.core.ExpressionShowFragment
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.Adapter.NewShowAdapter
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.LikeCountHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ScreenshotHelper
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.view.photo.nine_weichat.NineGridLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.f_show.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

/**
 * The Sensors Data annotation gives this fragment its page title in analytics.
 */
@SensorsDataFragmentTitle(title = "秀场列表")
class ShowFragment :  RefreshFragment(),ExpressionGridFragment.OnExpressionClickListener,ExpressionGridFragment.OnExpressionDeleteListener ,View.OnClickListener{
    /**
     * Post currently being shared or commented on, set by the forward, comment and reply clicks
     * and read by both share builders and by the send button through shareItem!!.
     */
    var shareItem : NewShowBean?=null
    /**
     * Comment being replied to; set to null for a new top-level comment.
     */
    var conmentBean : NewShowBean.CommentListBean?=null
    /**
     * Builds web-page share params; the title suffix and bundled image both depend on ale_type,
     * where 1 picks the show text and any other value the message text.
     */
    private fun buildShareParams(platformName: String?): Platform.ShareParams {
        val t = Platform.ShareParams()
        val title = shareItem?.nickname + if (shareItem?.ale_type==1) "用EPK发布了个人秀！" else  "用EPK发布了个人感言！"
        val text = HashUtils.Substring(decodeBase64(shareItem?.content))
        // sharedArticleId must be a decimal integer string, because toInt throws on an empty or
        // non-numeric id; the id is multiplied by 7, so id "12" gives a path ending in 84.
        val url = "http://share.showcase.example/show_share/" + sharedArticleId.toInt()*7
        t.title = title
        t.setImageData(if (shareItem?.ale_type==1) BitmapFactory.decodeResource(resources,R.mipmap.shard_show) else BitmapFactory.decodeResource(resources,R.mipmap.shard_ganyan))
        t.text = text
        // QQ takes the link as titleUrl, while every other platform is sent as a web page with url
        // set.
        when (platformName) {
            QQ.NAME -> t.titleUrl = url
            else -> {
                t.shareType = Platform.SHARE_WEBPAGE
                t.url = url
                when (platformName) {
                    // Weibo gets WbKeyHolder.wbKey followed by the full decoded content instead of
                    // the shortened text from HashUtils.Substring.
                    SinaWeibo.NAME -> t.text =
                        WbKeyHolder.wbKey + decodeBase64(shareItem?.content)
                }
            }
        }
        return t
    }
    //小程序分享
    private fun buildMiniProgramShareParams(platformName: String?): Platform.ShareParams {
        // Builds a WeChat mini program card whose path carries teamId, the post id and share=1.
        val t = Platform.ShareParams()
        //配置参数
        //分享小程序名称
        t.shareType = 11
        t.setWxUserName(ShareSDKUtils.wechatPublicAccountId)

        val title = shareItem?.nickname + if (shareItem?.ale_type==1) "用EPK发布了个人秀！" else  "用EPK发布了个人感言！"
        t.title = title
        t.text = "EPK跑步"
        val path = "/pages/soprts_circle/soprts_circle?teamid=$teamId&sportid=${shareItem?.id}&share=1"
        t.wxPath = path//小程序页面路径
        t.setUrl("http://www.mob.com")
        t.wxMiniProgramType = 0
        t.setWxWithShareTicket(false)
        // The card image comes first from a screenshot of the row at pinglunPos;
        // findViewByPosition returns null when that row is not laid out, and then the first image
        // uri is used, or a fixed default image if there is none.
        val linearLayoutManager = adapter.recyclerView.layoutManager as LinearLayoutManager
        val view1 = linearLayoutManager.findViewByPosition(pinglunPos)
        if (view1!=null){
            //缓存图片
            val itemView = view1.findViewById<View>(R.id.layoutBit)
            val bitmapCache = ScreenshotHelper.viewConversionBitmap2(itemView)!!
            // This call assigns file, which the next line reads, so the order must stay.
            saveBitmapToCache(bitmapCache)
            t.imagePath = file.absolutePath
        }else{
            if (shareItem?.img_list.isNullOrEmpty().not() && shareItem?.img_list?.get(0)?.uri.isNullOrEmpty().not()) {
                t.setImageUrl(shareItem?.img_list?.get(0)?.uri ?: "")
            } else {
                t.setImageUrl("https://assets.showcase.example/h5/wx_mini_share.png")
            }
        }
        return t
    }

    /**
     * These three lateinit fields are created only by showSharePopupMenu; touching them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var popshare: LinearLayout
    private lateinit var upAnim: TranslateAnimation

    /**
     * Inflates the full-screen share popup once and wires it up; each platform button dismisses
     * it, records a share of type "1", posts a statistics code (QQ 5, Weibo 4, WeChat 2, Moments
     * 3) and then shares.
     */
    fun showSharePopupMenu() {
        //初始化contentView
        popupView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_share, null, true)

        //构造一个PopupWindow，参数依次是加载的View，宽高
        popupWindow = PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode = (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popshare = popupView.findViewById(R.id.popup_share)//popupwindow布局

        // The panel slides up from 90dp below its place over 300 ms, and fillAfter keeps it at the
        // end position.
        val top = DensityUtils.dip2px(activity, 90f).toFloat()

        //设置动画
        upAnim = TranslateAnimation(0f, 0f, top, 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300

        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener{
            popupWindow.dismiss()
            recordShare(sharedArticleId, "1")
            shareTongji(5)
            ShareSDKUtils.getSharePlatform(activity, QQ.NAME)
                .share(buildShareParams(QQ.NAME))
        }
        popupView.findViewById<View>(R.id.iv_share_weibo).setOnClickListener{
            popupWindow.dismiss()
            recordShare(sharedArticleId, "1")
            shareTongji(4)
            ShareSDKUtils.getSharePlatform(activity, SinaWeibo.NAME)
                .share(buildShareParams(SinaWeibo.NAME))
        }
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener{
            popupWindow.dismiss()
            recordShare(sharedArticleId, "1")
            shareTongji(2)
            // WeChat friends get the mini program card instead of a web page; the listener's
            // overrides only call super.
            ShareSDKUtils.getSharePlatform(activity, Wechat.NAME,
                object : ShareSDKUtils.SNSPlatformActionListener(context) {
                    override fun onCancel(platform: Platform?, action: Int) {
                        super.onCancel(platform, action)
                    }

                    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                        super.onComplete(platform, action, res)
                    }

                    override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                        super.onError(platform, action, t)
                    }

                },false).share(buildMiniProgramShareParams(Wechat.NAME))

        }
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener{
            popupWindow.dismiss()
            recordShare(sharedArticleId, "1")
            shareTongji(3)
            ShareSDKUtils.getSharePlatform(activity, WechatMoments.NAME)
                .share(buildShareParams(WechatMoments.NAME))
        }
        // Both the cancel button and a tap on the root background close the popup without sharing.
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener{ popupWindow.dismiss() }

        //点击popwindow背景消失
        val popup_root: RelativeLayout = popupView.findViewById(R.id.popup_root)
        popup_root.setOnClickListener{ popupWindow.dismiss() }

    }

    //打开分享
    fun shared(article_id: String){
        popupWindow.isFocusable = false

        sharedArticleId = article_id
        // The popup is centred, anchored on an activity view looked up by a numeric id.
        popupWindow.showAtLocation(activity?.findViewById<View>(2131363925), Gravity.CENTER,0,0) //设置显示位置
        popshare.startAnimation(upAnim)
    }
    //分享统计
    fun shareTongji(type: Int){
        val obj = ApiManager.getJsonObj("user.recordShareInfoV2")
        obj.put("position", "3")
        obj.put("share_type", type.toString())
        ApiManager.getInstance().getNoData(obj).subscribe(ShareTongjiSubscriber(requireContext()))
    }
    /**
     * Row last tapped through the item click listener; it stays null until then, and the
     * like-count bus handler does nothing while it is null.
     */
    private var clickedPosition :  Int ? =null
    /**
     * Liking and unliking send this same request, so the local toggle in the iv_like branch
     * decides what is displayed.
     */
    fun article_likes(article_id: String){
        ApiManager.getInstance().article_likes(article_id, teamId).subscribe(ArticleLikeSubscriber(activity))
    }
    //分享和浏览记录
    private var sharedArticleId: String = ""
    private fun recordShare(article_id: String, type: String){
        ApiManager.getInstance().addReadAndShare(article_id, type, teamId)
                .subscribe(ShareRecordSubscriber(activity))
    }
    //adapterView初始化
    private fun initView() {
        // The !! calls throw unless the fragment was built by newInstance with both arguments.
        teamId =arguments?.getString("team_id")!!
        inTeam  =arguments?.getString("in_team")!!
        //设置布局管理器
        val layoutManager = LinearLayoutManager(requireContext())
        show_recycle.layoutManager = layoutManager

        //设置图片加载器
        NineGridLayout.setImageLoader { context, view, url -> GlideUtils.get().pkBg(context, url, view) }

        //初始化Adapter
        adapter = NewShowAdapter(teamId, inTeam)

        //点击评论进行回复
        adapter.methodAction = { position, position2 ->
            val bean = adapter.getItem(position)
            val pingItem = bean.comment_list.get(position2)
            pinglunPos = position
            shareItem = bean
            conmentBean = pingItem
            parent_id = pingItem.ks_id
            if (parent_id!= ApiManager.getInstance().ksid){
                commentid = pingItem.id
                etContent.visibility = View.VISIBLE
                (activity as TeamInActivity).setAddVisible(View.GONE)
                circleEt.isFocusable = true
                circleEt.isFocusableInTouchMode = true
                circleEt.requestFocus(200)
                circleEt.hint = "说点什么"
                updateEditTextBodyVisible(View.VISIBLE)
            }
        }

        //设置适配器
        show_recycle.setAdapter(adapter)
        // Change animations are turned off and then the animator is removed altogether, so
        // notifyItemChanged redraws a row in place.
        val itemAnimator = show_recycle.getItemAnimator()
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        show_recycle.setItemAnimator(null)

        // The popup is built here, so shared() works only after initView.
        showSharePopupMenu()

        //设置刷新
        mRefreshshowLayout.setOnLoadmoreListener {
            page += 1
            getData()
        }
        mRefreshshowLayout.setOnRefreshListener {
            RefreshData(teamId)
        }

        //监听点亮按钮点击事件
        busDisposable = RxBus.getDefault().register(LikeCountHolder::class.java, { o ->
           try {
               val event = o as LikeCountHolder
               clickedPosition?.let {
                   if (adapter.data.size >=it) {
                       adapter.getItem(it).like_count = event.count.toString()
                       adapter.getItem(it).is_like = event.like
                       show_recycle.adapter?.notifyDataSetChanged()
                   }
               }
           }catch (e: Exception){
           }
        }, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        //初始化监听
        adapter.addChildClickViewIds(R.id.img_head,R.id.layoutOther,R.id.iv_like,R.id.ll_forward,R.id.tvPinglun)
        // Every child click also sets pinglunPos, which later picks the row for the screenshot and
        // for appending a new comment.
        adapter.setOnItemChildClickListener { ad, view, x ->
            val item = adapter.getItem(x)
            pinglunPos = x
            when(view.id){
                R.id.ll_forward -> {
                    shareItem = item
                    shared(item.id)
                }
                 // A top-level comment clears conmentBean, parent_id and commentid, so sendComment
                 // posts a new comment and not a reply.
                 R.id.tvPinglun->{//点击评论
                     shareItem = item
                     conmentBean = null
                     parent_id = ""
                     commentid = ""
                     etContent.visibility = View.VISIBLE
                     (activity as TeamInActivity).setAddVisible(View.GONE)
                     circleEt.isFocusable = true
                     circleEt.isFocusableInTouchMode = true
                     circleEt.requestFocus(200)
                     circleEt.hint = "说点什么"
                     updateEditTextBodyVisible(View.VISIBLE)
                }
                // The runner page opens only for other users; this branch compares user_id, while
                // the avatar branch compares ks_id.
                R.id.layoutOther ->{
                     if (item.user_id != EpkApp.get().userInfo.ksid) {
                     (mActivity as BaseActivity).startRouterWithObj("/my/RunnerActivity", item.user_id,inTeam)
                     }
                }
                R.id.img_head ->{
                     if (item.ks_id != EpkApp.get().userInfo.ksid) {
                     (mActivity as BaseActivity).startRouterWithObj("/my/RunnerActivity", item.ks_id,inTeam)
                     }
                }
                // Optimistic like toggle: give_like 1 means liked, so a tap unlikes, for example
                // like_count "5" becomes "4", and the user's last matching entry leaves like_user;
                // liking adds 1 and appends the user. like_count must parse as an Int, and the
                // local state is not rolled back if the request fails.
                R.id.iv_like->{
                    if (item.give_like == 1) {
                        item.give_like = 2
                        //现在没有点赞状态
                        item.like_count  = "${item.like_count.toInt() - 1}"
                        article_likes(item.id)
                        //取最后一个匹配的位置，未找到时为-1
                        var position = -1
                        item.like_user?.let { likeUsers ->
                            for (i in likeUsers.indices) {
                                if (likeUsers[i].ks_id == EpkApp.get().userInfo.ks_id) {
                                    position = i
                                }
                            }
                        }
                        if (position >= 0) item.like_user.removeAt(position)
                        adapter.notifyItemChanged(x)
                    } else {
                        item.give_like = 1
                        item.like_count = "${item.like_count.toInt() + 1}"
                        article_likes(item.id)
                        if (item.like_user!=null) {
                        } else {
                            item.like_user = ArrayList()
                        }
                        item.like_user.add(FavortItem(EpkApp.get().userInfo.ks_id, EpkApp.get().userInfo.nickname))
                        adapter.notifyItemChanged(x)
                    }
                }
            }
        }
       // Plain row clicks only record the position used by the like-count bus handler.
       adapter.setOnItemClickListener { ad, view, position ->
            clickedPosition = position
        }
        //发送评论
        sendIv .setOnClickListener( View.OnClickListener {
            val contentS = circleEt.getText().toString()
            val content = contentS.trim { it <= ' ' }
            if (TextUtils.isEmpty(content) || content.length>140 ) {
                Toast.makeText(this@ShowFragment.requireContext(), "评论内容不能为空,或超过140字", Toast.LENGTH_SHORT)
                    .show()
                return@OnClickListener
            }
            circleEt.getText().clear()
            hideKeyBody()

            sendComment(shareItem!!.id,parent_id,commentid,content,teamId,pinglunPos)
        })
        // Starts with the input bar and emoji panel hidden and the add button shown.
        hideKeyBody()
        setupInputListeners()
        // When the keyboard pops up, the activity's add button is hidden.
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .setOnKeyboardListener { isPopup, keyboardHeight->
                if (isPopup){
                    (activity as TeamInActivity).setAddVisible(View.GONE)
                }
            }
            .statusBarDarkFont(true)
            .init();
    }
    /**
     * comment_list is created before the request, so the list captured here is the same object the
     * row holds; on success the parsed comment is appended to it, and if parsing yields null the
     * whole feed reloads from page 1.
     */
    private fun sendComment(dynamic_id: String,parent_id: String,comment_id: String,content: String,team_id: String,
                            adapterpos: Int){
        if (adapter.getItem(adapterpos).comment_list == null) adapter.getItem(adapterpos).comment_list = ArrayList()
        val commentList = adapter.getItem(adapterpos).comment_list
        ApiManager.getInstance().commentAle(dynamic_id,parent_id,comment_id , content, team_id)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(requireContext()) {
                override fun onNext(result: JSONObject) {
                    super.onNext(result)
                    val bean = GsonUtils.fromJson(result.toString(), NewShowBean.CommentListBean::class.java)
                    if (bean==null)
                        RefreshData(team_id)
                    else {
                        commentList.add(bean)
                        adapter.notifyItemChanged(adapterpos)
                    }
                }
            })
    }
    /**
     * Posted 200 ms after the keyboard is hidden so the emoji panel opens after the keyboard has
     * gone.
     */
    private val showEmojiTask = Runnable { showEmojiPanel() }
     /**
      * VISIBLE opens the input bar and keyboard, GONE only hides the keyboard, and any other value
      * does nothing.
      */
     fun updateEditTextBodyVisible(visibility: Int) {
        if (View.VISIBLE == visibility) {
            etContent.visibility = View.VISIBLE
            (activity as TeamInActivity).setAddVisible(View.GONE)
            circleEt.isFocusable = true
            circleEt.isFocusableInTouchMode = true
            circleEt.requestFocus(200)

            CommonUtils.showSoftInput(circleEt.context, circleEt)
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(circleEt.context, circleEt)
        }
     }

     /**
      * Loads page for teamId. Error code "15" shows the empty view instead of the default
      * handling, a failure steps page back when above 1, and a code 0 reply has its info array
      * parsed and replaces the list on page 1 or is appended otherwise.
      */
     fun getData(){
        ApiManager.getInstance().getTeamArticleList(teamId,page).subscribe(object :  ProgressNetSubscriber<JsonObject>(requireContext()) {
             override fun handleKsApiException(e: KsApiException?) {
                stopRefreshAnimation()
                if (e?.code == "15") {
                    rv_null.visibility = View.VISIBLE
                    rv_null.bringToFront()
                } else
                    super.handleKsApiException(e)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                stopRefreshAnimation()
                if (page > 1) page--
                rv_null.visibility = View.VISIBLE
                rv_null.bringToFront()
            }
            override fun onNext(result: JsonObject) {
                super.onNext(result)
                stopRefreshAnimation()
                if (result["code"].asInt == 0) {
                    val data = GsonUtils.fromJson<List<NewShowBean>>(result.getAsJsonArray("info").toString(), NewShowListToken().type)
                    if (this@ShowFragment.page == 1) {
                        this@ShowFragment.adapter.setList(data)
                    } else {
                        this@ShowFragment.adapter.addData(data)
                    }
                    // The empty view appears only when page 1 returns no items; any later page
                    // hides it.
                    if (this@ShowFragment.page==1&&this@ShowFragment.adapter.data.size==0){
                        rv_null.visibility = View.VISIBLE
                        rv_null.bringToFront()
                    }else  rv_null.visibility = View.GONE
                }

            }
        })
     }
     /**
      * Closes the keyboard, emoji panel and input bar, shows the add button again and resets
      * emojiShown.
      */
     fun hideKeyBody(){
         updateEditTextBodyVisible(View.GONE)
         lv_emogi.visibility = View.GONE
         etContent.visibility = View.GONE
         (activity as TeamInActivity).setAddVisible(View.VISIBLE)
         emojiShown = false
     }
    /**
     * page is 1-based; pinglunPos stays -1 until a row is clicked; parent_id and commentid are
     * empty for a top-level comment.
     */
    var page = 1
    private var teamId = "-1"
    private var inTeam ="-1"
    var pinglunPos = -1
    var parent_id = ""
    var commentid = ""

    lateinit var adapter: NewShowAdapter
    private lateinit var popupView: View
    private var emojiShown = false
    private var expressionFragment: ExpressionShowFragment? = null
    /**
     * Puts the two string arguments that initView reads with !!.
     */
    companion object {
        fun newInstance(team_id: String,in_team: String) = ShowFragment().apply {
            arguments = Bundle().apply {
                putString("team_id", team_id)
                putString("in_team", in_team)
            }
        }
    }
    /**
     * The first load waits until the fragment is first visible.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        getData()
    }
    /**
     * The null checks cover network callbacks that arrive after the view is gone, when the
     * synthetic lookup returns null.
     */
    private fun stopRefreshAnimation() {
        if (mRefreshshowLayout != null)
            mRefreshshowLayout.finishRefresh()
        if (mRefreshshowLayout != null)
            mRefreshshowLayout.finishLoadmore()
    }

    /**
     * Also switches the team, so later pages and comments use team_id.
     */
    override fun RefreshData(team_id: String) {
        page = 1
        teamId = team_id
        getData()
    }

    //    Rx相关的
    private var busDisposable: Disposable? = null


    //生命周期方法
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.f_show
    }

    /**
     * Disposed here and again in onDestroy; a second dispose on an RxJava Disposable has no
     * effect.
     */
    override fun onDestroyView() {
        busDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (busDisposable != null)
            busDisposable!!.dispose()
    }

    /**
     * Emoji insertion and deletion both act on the comment box circleEt.
     */
    override fun expressionClick(customExpression:String?) {
        ExpressionShowFragment.input(circleEt, customExpression)
    }

    override fun expressionDeleteClick(v: View?) {
        ExpressionShowFragment.delete(circleEt)
    }

    /**
     * Returns "" for null or blank input and otherwise decodes the bytes with the platform
     * charset, so "aGk=" gives "hi"; if decoding throws, the input is returned unchanged.
     */
    fun decodeBase64(base64: String?): String {
        if (base64.isNullOrBlank())
            return ""
        return try {
            String(EncodeUtils.base64Decode(base64))
        }catch (e:Exception){
            base64
        }
    }

    override fun onClick(view: View) {
    }

    /**
     * Marks the panel shown and cancels any pending show task; the expression fragment transaction
     * runs only while expressionFragment is null, so once.
     */
    private fun showEmojiPanel() {
        lv_emogi.visibility = View.VISIBLE
        lv_emogi.removeCallbacks(showEmojiTask)
        emojiShown = true
        lv_emogi.visibility = View.VISIBLE
        if (expressionFragment == null) {
            expressionFragment = ExpressionShowFragment.newInstance()
            parentFragmentManager.beginTransaction()
                    .replace(R.id.fl_emogi, ExpressionShowFragment.newInstance())
                    .commit()
        }

    }

    /**
     * Set by saveBitmapToCache and read right after it.
     */
    private lateinit var file: File

    //    图片缓存在手机中
    private fun saveBitmapToCache(bitmap: Bitmap) {
        val dir = File(requireActivity().getExternalFilesDir(null)!!.path, "epk")

        if (!dir.exists())
            dir.mkdir()
        file = File(dir, "cache.jpg")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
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
     * Tapping the text box closes the emoji panel; the emoji button switches between keyboard and
     * panel, showing the panel through the delayed showEmojiTask.
     */
    private fun setupInputListeners(){
        updateEditTextBodyVisible(View.GONE)
        etContent.visibility = View.GONE
        (activity as TeamInActivity).setAddVisible(View.VISIBLE)
        circleEt.setOnClickListener {
            emojiShown = false
            iv_emogi.setImageResource(R.drawable.fabu_biaoqing_icon)
            lv_emogi.visibility = View.GONE
        }
        iv_emogi.setOnClickListener {
            if (emojiShown) {
                emojiShown = false
                iv_emogi.setImageResource(R.drawable.fabu_biaoqing_icon)

                updateEditTextBodyVisible(View.VISIBLE)
                lv_emogi.visibility = View.GONE

            } else {
                updateEditTextBodyVisible(View.GONE)
                iv_emogi.setImageResource(R.drawable.fabu_keyboard_icon)

                lv_emogi.postDelayed(showEmojiTask, 200)
            }
        }
     }

    /**
     * This is not a Fragment override, so it acts only when a caller forwards touches: a
     * touch-down outside the visible input bar clears the draft, hides it and returns true to
     * consume the event, and every other touch returns false.
     */
    fun dispatchTouchEvent(ev: MotionEvent):Boolean {
        if (MotionEvent.ACTION_DOWN == ev.action) {
            val etCText: LinearLayout? = etContent
            if (etCText!=null&&etCText.visibility== View.VISIBLE){
                val outRect = Rect()
                etContent.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())){
                    circleEt.getText().clear()
                    hideKeyBody()
                    return true
                }
            }
        }
        return false

    }
}
