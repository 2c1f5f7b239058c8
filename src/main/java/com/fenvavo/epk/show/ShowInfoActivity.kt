/*
 * Shows one article with its photos, liker list, a run-map summary and a paged comment list, and
 * lets the user like it, comment or reply, share it, delete it, block its author or report it.
 * onCreate builds the comment adapter, then initView reads the article and team ids from the
 * intent and calls getData. Its response goes through setData, which fills every view, rebuilds
 * the more-menu and resets the comment list; later pages arrive through loadComments from the
 * adapter's load-more listener. The fields parent_id, comment_id and replyTeamId are shared by the
 * comment-row click handler, the comment button and the send button, and decide whether a send is
 * a top-level comment or a reply. Leaving the screen posts a LikeCountHolder on RxBus.
 */
package com.fenvavo.epk.show

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.module.LoadMoreModule

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.CommonUtils
import com.fenvavo.epk.bean.FavortItem
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.ShowArticleDetail
import com.fenvavo.epk.bean.ShowPhotoInfo
import com.fenvavo.epk.bean.TeamChoice
import com.fenvavo.epk.engli.core.ExpressionGridFragment
import com.fenvavo.epk.engli.core.ExpressionShowFragment
import com.fenvavo.epk.engli.core.widget.ExpressionTextView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.LikeCountHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.StringUtils
import com.fenvavo.epk.view.MessagePicturesLayout
import com.fenvavo.epk.view.photo.PhotoPreviewIntent

import java.util.ArrayList
import java.util.HashSet

import kotlinx.android.synthetic.main.a_show_info.*

import toast.ToastUtils
import logging.Logger2

class ShowInfoActivity : BaseActivity(), View.OnClickListener, ExpressionGridFragment.OnExpressionClickListener, ExpressionGridFragment.OnExpressionDeleteListener {

    /**
     * Rebuilt from the article's image list in setData; bindPhotos reads it both to fill the grid
     * and to build the preview path list when a photo is tapped.
     */
    private var photoInfos: MutableList<ShowPhotoInfo> = ArrayList()
    /**
     * Cleared and refilled by setData and loadArticleDetail; its size is the like count posted on
     * RxBus when the screen is left.
     */
    private var favortDatas: MutableList<FavortItem> = ArrayList()
    private lateinit var popupView: View
    private lateinit var popupWindow: PopupWindow
    private lateinit var popTool: LinearLayout
    private lateinit var popupsharedView: View
    private lateinit var popupsharedWindow: PopupWindow
    private lateinit var popsharedTool: LinearLayout
    /**
     * Shared by both popups: showSharePopupMenu creates it, and each initMorePopup call replaces
     * it with an animation built the same way.
     */
    private lateinit var upAnim: TranslateAnimation
    private var commentAdapter: Adapter? = null
    /**
     * Set in setData. The like button, the more-menu and the comment rows dereference it with !!,
     * so they expect getData to have returned first.
     */
    var bean: ShowArticleDetail? = null
    /**
     * Empty for a top-level comment. A tap on a comment row sets it to that comment's ks_id and
     * sets comment_id to the comment id; sendComment sends both.
     */
    var parent_id: String = ""
    var comment_id: String = ""
    private var firstLoad = true
    private var emojiFragment: ExpressionShowFragment? = null
    private var shareType = "0" // 0为感言分享， 1为秀场分享
    var userinfo: ShowArticleDetail.ArticleBean? = null
    private var articleId = "0"
    private var teamId = "0"
    /**
     * Starts as teamId. onActivityResult replaces it with the teams picked for deletion, joined by
     * StringUtils.ListToString, and deleteArticle sends it.
     */
    private var filterTeamId = "0"
    var dianzan_count: Int = 0
    /**
     * Read by the comment-row click handler to allow replies; initView and onResume set it to
     * true.
     */
    private var commentEnabled: Boolean = false
    /**
     * Team sent with a comment: teamId for a top-level comment, or the replied comment's team_id
     * for a reply.
     */
    private var replyTeamId:String="0"
    /**
     * Read from the "in_team" extra, "1" when absent, and passed on to the runner profile route.
     */
    private var inTeam: String = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, which hands commentAdapter to rv_pinglun; in the other order
        // the RecyclerView would get null.
        initAdapter()

        initView()
        // Runs after initView, so the set holds the id read from the intent and not the initial
        // "0".
        val StringSet = HashSet<String>()
        StringSet.add(articleId)
        DeviceAppUtils.recordListFragment("detailIDArr", "TeamShowListView",StringSet,"com.fenvavo.epk.show.ShowInfoActivity", teamId,"秀场详情")

        // The "uid" extra is only recorded when the opening intent carries it.
        val fromCard = intent.getStringExtra("uid")
        if(fromCard!=null){
            DeviceAppUtils.recordCardScreen(fromCard)
        }
    }

    override fun getContentView() = R.layout.a_show_info

    private fun bindPhotos() {
        multiImagView.setList(photoInfos)
        multiImagView.setOnItemClickListener(object : MessagePicturesLayout.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                val photoPaths = ArrayList<String>()
                // Paths keep the order of photoInfos, so the tapped position indexes the same
                // image in the preview.
                for (info in photoInfos) {
                    photoPaths.add(info.url)
                }
                PhotoPreviewIntent(this@ShowInfoActivity).apply {
                    setCurrentItem(position)
                    setPhotoPaths(photoPaths)
                    startActivity(this)
                }
            }
        })
    }

    private fun bindPraiseList() {
        praiseListView.setDatas(favortDatas)//传到适配器
        praiseListView.setOnItemClickListener {
            // Tapping a liker opens their runner profile unless it is the logged-in account; the
            // !! assumes an account is present.
            if (!favortDatas[it].ks_id.equals(EpkApp.get().authAccount!!.ksid)) {
                startRouterWithObj("/my/RunnerActivity", favortDatas[it].ks_id, inTeam)
                updateEditTextBodyVisible(View.GONE)
            }
        }
    }

    private fun recordShare(type: String) {
        // Counts a share of the given type on the server. onClick calls this with "1" as soon as
        // the share popup opens, before any platform is picked.
        ApiManager.getInstance().addReadAndShare(articleId, type, teamId)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this){
                    override fun onNext(t: JSONObject?) {
                        super.onNext(t)

                    }
                })
    }

    private fun sendComment(s: String, parentId: String, commentUid: String, content: String, replyTeamId: String) {
        // The single caller passes articleId as s. On success getData reloads the whole detail,
        // and setNewInstance then shows the new comment.
        ApiManager.getInstance().commentAle(s.toString(), parentId, commentUid, content, replyTeamId)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this){
                    override fun onNext(t: JSONObject?) {
                        super.onNext(t)
                        getData()
                    }
                })
    }

    private fun deleteArticle() {
        ApiManager.getInstance().delShowArticle(articleId, filterTeamId)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this){
                    override fun onNext(t: JSONObject?) {
                        super.onNext(t)
                        // Posts IdHolder("1") on RxBus before closing; blockUser posts the same
                        // holder after blocking.
                        RxBus.getDefault().post(IdHolder("1"))
                        AppManager.getAppManager().finishActivity()
                    }
                })
    }

    fun article_likes(article_id: String) {
        // Sends the like request, then re-fetches the detail so the count, icon and liker list
        // come from the server rather than being changed locally.
        ApiManager.getInstance().article_likes(article_id, teamId)
                .subscribe(object : BaseNetSubscriber<JSONObject>(this){
                    override fun onNext(t: JSONObject?) {
                        super.onNext(t)
                        loadArticleDetail()
                        ToastUtils.show("操作成功")
                    }
                })
    }

    private fun loadComments(articleId: String, teamId: String, lastCommentId: String?) {

        // lastCommentId works as a paging cursor. The result closes the load-more state, keeps
        // loading enabled only while is_page is true, and appends the comments.
        ApiManager.getInstance().getCommentList(articleId, teamId, lastCommentId)
                .subscribe(object : BaseNetSubscriber<ShowArticleDetail>(this){
                    override fun onNext(t: ShowArticleDetail) {
                        super.onNext(t)
                        commentAdapter?.loadMoreModule?.loadMoreComplete()
                        commentAdapter?.loadMoreModule?.isEnableLoadMore = t.is_page
                        commentAdapter?.addData(t.comment)
                    }
                })
    }

    private fun loadArticleDetail() {
        // Same request as getData, but only the like count, like icon and liker list are
        // refreshed; photos, comments and the more-menu stay as they are.
        ApiManager.getInstance().getshowArticleDetail(articleId, teamId)
                .subscribe(object : BaseNetSubscriber<ShowArticleDetail>(this){

                    override fun onNext(t: ShowArticleDetail) {
                        super.onNext(t)
                        // Cleared before refilling so that repeated refreshes do not duplicate
                        // likers.
                        favortDatas.clear()
                        userinfo = t.article
                        tv_dianzan_count.text = userinfo!!.like_count

                        if (userinfo!!.isIs_like) {
                            iv_dianzan.visibility = View.VISIBLE
                            iv_dianzan_icon.visibility = View.GONE
                            tv_dianzan_count.setTextColor(resources.getColor(R.color.praise))
                        } else {
                            iv_dianzan.visibility = View.GONE
                            iv_dianzan_icon.visibility = View.VISIBLE
                            tv_dianzan_count.setTextColor(resources.getColor(R.color.color_12))
                        }

                        for (item in t.getArticle().getLike_list()) {
                            val item = FavortItem(item.getKs_id(), item.getUser_name())
                            favortDatas.add(item)

                        }
                        bindPraiseList()
                    }

                }
                )
    }

    private fun initAdapter() {
        commentAdapter = Adapter()
        commentAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // Uses the id of the last loaded comment as the cursor. If the list ends with comment
            // id "58", the next page is requested after "58".
            loadComments(articleId, teamId, commentAdapter?.data?.last()?.id)
        }
    }

    private fun getData() {
        // Full refresh. The action bar lv_caozuo becomes visible only once a detail has arrived,
        // then setData fills the screen.
        ApiManager.getInstance().getshowArticleDetail(articleId, teamId)
                .subscribe(object : ProgressNetSubscriber<ShowArticleDetail>(this){
                    override fun onNext(t: ShowArticleDetail) {
                        super.onNext(t)
                        Logger2.e(JSON.toJSON(t))
                        lv_caozuo.visibility = View.VISIBLE
                        setData(t)
                    }
                })
    }

    private fun initView() {
        DeviceAppUtils.recordView("TeamShowDetailView", "点击打开详情正文页")

        // toString on a missing extra yields the string "null", so these fields never hold Kotlin
        // null.
        articleId = intent.getStringExtra("article_id").toString()
        teamId = intent.getStringExtra("team_id").toString()
        shareType = intent.getStringExtra("type").toString()
        inTeam = intent.getStringExtra("in_team") ?: "1"
        // Both start from the article's own team; the delete flow and comment replies change them
        // later.
        filterTeamId = teamId
        replyTeamId=teamId
        rv_pinglun.layoutManager = LinearLayoutManager(this)
        rv_pinglun.adapter = commentAdapter

        // The MorePopup is initialized when detail received
        showSharePopupMenu()
        setClickListeners()
        getData()
        commentEnabled = true
        // The back arrow posts the current like count and like state, hides the input, keyboard
        // and emoji panel, then closes the screen.
        val MoreClickListener = View.OnClickListener {
            RxBus.getDefault().post(LikeCountHolder(favortDatas.size, userinfo?.isIs_like ?: false))
            updateEditTextBodyVisible(View.GONE)
            editTextBodyLl.visibility = View.GONE
            lv_emogi.visibility = View.GONE
            AppManager.getAppManager().finishActivity()
        }
        ClickUtils.setOnClickListeners(MoreClickListener, iv_return)
        setupListeners()


    }

    /**
     * 设置数据
     *
     */
    private fun setData(t: ShowArticleDetail) {
        bean = t//传入数据，用于弹窗
        // Needs bean set on the line before, because it reads the article author's ks_id. It runs
        // on every refresh, so the menu is rebuilt each time.
        initMorePopup()
        photoInfos.clear()
        for (item in t.getArticle().getImg()) {
            val item = ShowPhotoInfo(item)
            photoInfos.add(item)
        }

        bindPhotos()

        favortDatas.clear()
        for (item in t.getArticle().getLike_list()){
            val item = FavortItem(item.getKs_id(), item.getUser_name())
            favortDatas.add(item)
        }

        bindPraiseList()//初始化点赞列表
        userinfo = t.article
        bindArticle(userinfo!!)

        // Replaces the whole list with the first page, so each refresh after sending starts paging
        // again from the top.
        commentAdapter?.setNewInstance(t.comment)
        commentAdapter?.loadMoreModule?.isEnableLoadMore = t.is_page

        //发表评论
        sendIv.setOnClickListener {
            // Trimmed before checking. "   " becomes empty and is rejected; 141 or more characters
            // are rejected too.
            val contentText = circleEt.text.toString().trim()

            if (TextUtils.isEmpty(contentText) || contentText.length > 140) {
                Toast.makeText(this, "评论内容不能为空,或超过140字", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            circleEt.text.clear()

            hideKeyBody()


            // Sends with the current reply target: empty ids for a top-level comment, or the ids
            // set by the last comment-row tap.
            sendComment(articleId, parent_id, comment_id, contentText, replyTeamId)
            rv_pinglun.scrollToPosition(0)


        }
    }

    /**
     * 绑定感言到xml
     *
     * @param v
     */
    private fun bindArticle(v: ShowArticleDetail.ArticleBean) {

        // 头像
        GlideUtils.get().pkBg(this@ShowInfoActivity, v.user_avatar, teamAvatar)
        //地图图片
        if (v.getAvatar().isEmpty()) {
            iv_map.visibility = View.GONE
            tv_map_time.visibility = View.GONE
        } else {
            GlideUtils.get().pkBg(this@ShowInfoActivity, v.getAvatar(), iv_map)
            // A detail_id of "0" leaves the summary text unset.
            if (!v.getDetail_id().equals("0")) {
                val typeNumberStr = v.getDetail_type()
                // Takes the last character of detail_type. "701" gives "1" and the outdoor label;
                // any other last character gives the indoor label.
                val typeNumberInt =typeNumberStr.substring(v.getDetail_type().length-1,v.getDetail_type().length)

                val mRunType: String = if(typeNumberInt.equals("1")) "户外跑" else "室内跑"
                // detail_time is parsed as Int and detail_pace as Double; a non-numeric value
                // throws NumberFormatException.
                val mRunTime = DateTimeUtils.formatTime(v.getDetail_time().toInt())
                val mRunPace = FormatUtils.paceFormatByTime(v.getDetail_pace().toDouble())

                tv_map_time.text = "$mRunType  距离${v.getDetail_dist()}km  用时$mRunTime  配速$mRunPace"
            }

        }
        iv_map.setOnClickListener {
            //进入结果页面所需数据
            var runResultType: String

            // Only a detail_type of exactly "701" maps to result type "1"; everything else maps to
            // "2".
            runResultType = if (v.getDetail_type().equals("701")) "1" else "2"

            val intent = Intent(this@ShowInfoActivity, NewRunResultActivity::class.java)
                    .putExtra("recordMini", RecordMini(0, v.getDetail_id().toLong(), -1, runResultType, v.getKs_id(), "0"))
                    .putExtra("userInfo", JSON.toJSONString(KSUserInfo(v.getUser_name(),v.getAvatar())))
            startActivity(intent)
        }
        iv_more.setOnClickListener {
            // popupWindow already exists at this point, because setData calls initMorePopup before
            // bindArticle.
            showMorePopup()
        }
        tv_name.text = v.getUser_name()
        tv_time.text = v.getAdd_time()
        tv_slogan.text = v.getMy_slogan()
        tv_context.text = v.getContent()

        tv_dianzan_count.text = v.getLike_count()

        if (v.isIs_like()) {
            iv_dianzan.visibility = View.VISIBLE
            iv_dianzan_icon.visibility = View.GONE
            tv_dianzan_count.setTextColor(resources.getColor(R.color.praise))
        } else {
            iv_dianzan.visibility = View.GONE
            iv_dianzan_icon.visibility = View.VISIBLE
            tv_dianzan_count.setTextColor(resources.getColor(R.color.color_12))
        }

        tv_fenxiang.text =  v.getShare_count()

        tv_pinlun_count.text = v.getComment_count()
        tv_open.text = "浏览${v.getRead_count()}次"
        teamAvatar.setOnClickListener {
            // Tapping your own avatar does nothing.
            if (!v.getKs_id().equals(EpkApp.get().getAuthAccount()!!.ksid)) {

                startRouterWithObj("/my/RunnerActivity", v.getKs_id(), inTeam)
            }
        }

    }


    override fun expressionClick(name: String?) {
        // Inserts the chosen expression into the comment field circleEt.
        ExpressionShowFragment.input(circleEt, name)
    }

    override fun expressionDeleteClick(v: View?) {
        ExpressionShowFragment.delete(circleEt)
    }




    /**
     * Handles only VISIBLE, which focuses the field and shows the keyboard, and GONE, which hides
     * the keyboard; other values do nothing. Callers set editTextBodyLl themselves.
     */
    fun updateEditTextBodyVisible(visibility: Int) {
        if (View.VISIBLE == visibility) {
            circleEt.requestFocus()
            CommonUtils.showSoftInput(circleEt.context, circleEt)
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(circleEt.context, circleEt)
        }
    }

    /**
     * 关闭键盘事件
     */
    fun hideKeyBody() {
        updateEditTextBodyVisible(View.GONE)
        lv_emogi.visibility = View.GONE
        editTextBodyLl.visibility = View.GONE
    }

    private fun setClickListeners() {

        // All three are routed through onClick.
        tv_fenxiang.setOnClickListener(this)
        tv_pinlun_count.setOnClickListener(this)
        lv_dianzan_count.setOnClickListener(this)



    }

    override fun onClick(p0: View?) {
        // Runs for every click, including the popup buttons, so the input and emoji panel always
        // close first.
        hideKeyBody()
        when (p0?.id) {
            R.id.share_cancel -> popupsharedWindow.dismiss()
            R.id.tool_cancel1 -> popupWindow.dismiss()
            R.id.tv_fenxiang -> {
                DeviceAppUtils.recordClick(applicationContext, tv_fenxiang, "TeamShowDetailShareButton", "秀场分享")
                AnalyticsUtils.onEvent(this, "show_share-best")
                // Set before showing, on each call.
                popupsharedWindow.setFocusable(false)
                popupsharedWindow.showAtLocation(findViewById<View>(R.id.popup_tool_root), Gravity.CENTER, 0, 0)
                popsharedTool.startAnimation(upAnim)
                recordShare("1")
            }
            R.id.tv_pinlun_count -> {
                DeviceAppUtils.recordClick(applicationContext, tv_pinlun_count, "TeamShowDetailcommentButton", "秀场评论")
                // Clears any earlier reply target so the next send is a top-level comment on the
                // article.
                parent_id = ""
                comment_id = ""
                replyTeamId = teamId

                editTextBodyLl.visibility = View.VISIBLE
                updateEditTextBodyVisible(View.VISIBLE)
            }
            R.id.lv_dianzan_count -> {
                DeviceAppUtils.recordClick(applicationContext, lv_dianzan_count, "TeamShowDetaillikeButton", "秀场点赞")
                // Needs bean from getData; a tap before the first response would throw.
                val id = bean!!.getArticle().id
                article_likes(id)
            }
            R.id.rl_shanchu -> {
                // Opens the team chooser with the current team preselected, using request 1010.
                // The actual delete waits for onActivityResult and a confirmation.
                val choice = TeamChoice()
                choice.getTeam().add(teamId)
                startRouterWithObj("/show/TeamChoiceActivity",choice,articleId,this,1010)
            }

            // Blocking and reporting only run after the user confirms the dialog.
            R.id.rl_pingbi -> AlertDialog.Builder(this)
                    .setMessage("要屏蔽此人吗?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { dialog, which ->
                        blockUser()
                    }
                    .setCancelable(false)
                    .show()
            R.id.rl_jubao -> AlertDialog.Builder(this)
                    .setMessage("要举报此人吗?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { dialog, which ->
                        reportArticle2()
                    }
                    .setCancelable(false)
                    .show()

            // p0 is non-null here because its id matched.
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_wechat_moments -> onSharePlatformClick(p0!!)
        }
    }

    /**
     * 分享到所选平台
     */
    private fun onSharePlatformClick(view: View) {
        popupsharedWindow.dismiss()
        // Every id other than the QQ and WeChat ones maps to WeChat Moments.
        val platformName: String = when (view.id) {
            R.id.rl_share_qq -> QQ.NAME
            R.id.rl_share_wechat -> Wechat.NAME
            else -> WechatMoments.NAME
        }
        if (TextUtils.isEmpty(platformName)) {
            return
        }
        ShareSDKUtils.getSharePlatform(this, platformName).share(getShareParams(platformName))
    }

    /**
     * 生成分享参数，QQ 使用 titleUrl，其余平台以网页形式分享
     */
    private fun getShareParams(platformName: String): Platform.ShareParams {
        // The title is the author's name followed by a suffix chosen by shareType; any value other
        // than "1" picks the second suffix.
        val title = "${userinfo!!.user_name}${if (shareType.equals("1")) "用EPK发布了个人秀！" else "用EPK发布了个人感言！"}"
        val text = HashUtils.Substring(userinfo!!.content)
        val id = userinfo!!.id
        // The article id is parsed as Int and multiplied by 7, so id "12" puts 84 at the end of
        // the URL. A non-numeric id throws NumberFormatException.
        val shareUrl = "http://share.example/show_share/" + id.toInt() * 7
        val params = Platform.ShareParams()
        params.setTitle(title)
        // The image follows the same shareType choice as the title.
        params.setImageData(BitmapFactory.decodeResource(resources,
                if (shareType.equals("1")) R.mipmap.shard_show else R.mipmap.shard_ganyan))
        params.setText(text)
        if (platformName == QQ.NAME) {
            params.setTitleUrl(shareUrl)
        } else {
            params.setShareType(Platform.SHARE_WEBPAGE)
            params.setUrl(shareUrl)
        }
        return params
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK answer to request 1010 is handled.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                1010
                -> {
                    // Parses the chooser's answer from the "mTeamChoice" JSON extra. A null team
                    // list returns without asking for confirmation, and filterTeamId is left
                    // unchanged.
                    val mTeamChoice=JSON.parseObject(data?.getStringExtra("mTeamChoice"), TeamChoice::class.java)
                    val teamList=mTeamChoice.getTeam()
                    if(teamList!=null){
                        filterTeamId = StringUtils.ListToString(teamList)
                    }
                    else return
                    AlertDialog.Builder(this)
                            .setMessage("您确定要删除?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定") { dialog, which ->
                                deleteArticle()
                            }
                            .setCancelable(false)
                            .show()
                }
            }
        }
    }

    override fun onBackPressed() {
        // The holder is built before the screen is finished, so it captures the current liker
        // count and like state.
        val likeCountHolder = LikeCountHolder(favortDatas.size, userinfo?.isIs_like ?: false)
        updateEditTextBodyVisible(View.GONE)
        AppManager.getAppManager().finishActivity()
        RxBus.getDefault().post(likeCountHolder)//根据返回的数据判断是否点赞并显示点赞的人数
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 返回键优先收起评论输入框
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            // Returning true consumes the key so the screen stays open. The repeatCount check lets
            // only the first press of a held key act.
            if (editTextBodyLl != null && editTextBodyLl.visibility == View.VISIBLE) {
                updateEditTextBodyVisible(View.GONE)
                editTextBodyLl.visibility = View.GONE
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Re-enables replies each time the screen comes back to the front.
        commentEnabled = true
    }

    private fun showSharePopupMenu() {
        val mInflater = LayoutInflater.from(this)
        popupsharedView = mInflater.inflate(R.layout.popupwindow_share, null, true)
        // A full-screen popup; tapping the popup_root background dismisses it.
        popupsharedWindow = PopupWindow(popupsharedView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true)
        popupsharedWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popsharedTool = popupsharedView.findViewById(R.id.popup_share)


        // 90dp is converted to pixels. The panel slides from that offset below to 0 in 300 ms, and
        // fillAfter keeps it at its final position.
        val upDis = DensityUtils.dip2px(this, 90f)
        upAnim = TranslateAnimation(0f, 0f, upDis.toFloat(), 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300


        // This option is always hidden here; the other buttons go through onClick.
        popupsharedView.findViewById<View>(R.id.rl_share_showFiled).visibility = View.GONE
        popupsharedView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupsharedView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupsharedView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupsharedView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        popupsharedView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener {
            popupsharedWindow.dismiss()
        }
    }

    override fun updateStatusBar() {
        // Sets the status bar to white.
        StatusBarUtils.setColor(this, resources.getColor(R.color.white))
    }

    private fun showMorePopup() {
        // Uses popupWindow and popTool from the most recent initMorePopup call.
        popupWindow.setFocusable(false)
        popupWindow.showAtLocation(findViewById<View>(R.id.popup_tool_root), Gravity.CENTER, 0, 0)
        popTool.startAnimation(upAnim)
    }


    /**
     * 初始化更多菜单
     */
    private fun initMorePopup() {
        val mInflater = LayoutInflater.from(this)
        // A fresh popup is inflated on every call, and the new one replaces the previous window.
        popupView = mInflater.inflate(R.layout.popupwindow_more, null, true)
        popupWindow = PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true)
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popTool = popupView.findViewById(R.id.popup_share)


        val upDis = DensityUtils.dip2px(this, 90f)
        upAnim = TranslateAnimation(0f, 0f, upDis.toFloat(), 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300


        popupView.findViewById<View>(R.id.rl_shanchu).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_pingbi).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_jubao).setOnClickListener(this)
        //如果是自己,隐藏屏蔽和举报选项
        if (bean!!.getArticle().getKs_id().equals(EpkApp.get().getAuthAccount()!!.ksid)) {
            popupView.findViewById<View>(R.id.rl_pingbi).visibility = View.GONE
            popupView.findViewById<View>(R.id.rl_jubao).visibility = View.GONE
        } else {
            popupView.findViewById<View>(R.id.rl_shanchu).visibility = View.GONE

        }
        popupView.findViewById<View>(R.id.tool_cancel1).setOnClickListener(this)
        // Tapping the background outside the panel closes the menu.
        popupView.findViewById<RelativeLayout>(R.id.popup_more_root).setOnClickListener {
            popupWindow.dismiss()
        }
    }

    /**
     * 屏蔽用户
     */
    private fun blockUser() {
        // Blocks the article's author, then posts the same IdHolder as a delete and closes the
        // screen.
        ApiManager.getInstance().setfilter(bean!!.getArticle().ks_id)
                .subscribe(object : ProgressNetSubscriber<JSONObject>(this){
                    override fun onNext(t: JSONObject?) {
                        super.onNext(t)
                        RxBus.getDefault().post(IdHolder("1"))
                        AppManager.getAppManager().finishActivity()
                    }
                })

    }


    /**
     * 举报文章
     */
    private fun reportArticle2() {

      ApiManager.getInstance().reportArticle(articleId)
              .subscribe(object : ProgressNetSubscriber<JSONObject>(this){
                  override fun onNext(t: JSONObject?) {
                      super.onNext(t)
                      // Unlike block and delete, a report keeps the screen open and only closes
                      // the menu.
                      ToastUtils.show("举报成功")
                      popupWindow.dismiss()
                    }
          })

    }

    /**
     * Tracks whether the emoji panel is showing, so iv_emogi switches between panel and keyboard.
     */
    private var emojiShown = false
    /**
     * Calls showEmojiPanel; iv_emogi posts it with a delay.
     */
    private val hideEmojiRunnable = Runnable { showEmojiPanel() }
    private fun setupListeners() {
        updateEditTextBodyVisible(View.GONE)
        editTextBodyLl.visibility = View.GONE
        // Returns false so the scroll view still scrolls while the input and panel close.
        sc_view.setOnTouchListener { _, _ ->
            editTextBodyLl.visibility = View.GONE
            updateEditTextBodyVisible(View.GONE)

            lv_emogi.visibility = View.GONE
            false
        }
        // Tapping the field switches back to keyboard mode and hides the panel.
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
                // The panel is shown 200 ms after the request to hide the keyboard.
                lv_emogi.postDelayed(hideEmojiRunnable, 200)
            }
        }
    }

    /**
     * 显秀场表情面板
     */
    private fun showEmojiPanel() {
        lv_emogi.visibility = View.VISIBLE
        // Drops any pending post of the same runnable, so repeated taps show the panel only once.
        lv_emogi.removeCallbacks(hideEmojiRunnable)
        emojiShown = true
        lv_emogi.visibility = View.VISIBLE
        // The fragment transaction is committed only while emojiFragment is null, so only the
        // first opening commits it.
        if (emojiFragment == null) {
            emojiFragment = ExpressionShowFragment.newInstance()
            supportFragmentManager.beginTransaction().replace(R.id.fl_emogi, ExpressionShowFragment.newInstance()).commit()
        }
    }

    /**
     * Each row shows the commenter's avatar, their name, and a text that starts with the article
     * author's name or the replied-to name.
     */
    inner class Adapter : BaseQuickAdapter<ShowArticleDetail.CommentBean, BaseViewHolder>(R.layout.item_pinglun),LoadMoreModule{
        override fun convert(holder: BaseViewHolder,item: ShowArticleDetail.CommentBean) {


            val pinglunAvatar = holder.getView<ImageView>(R.id.pinglun_Avatar)
            GlideUtils.get().pkcrl(this@ShowInfoActivity, item.user_avatar, pinglunAvatar)

            holder.setText(R.id.tv_pinglun_name, item.user_name)

            val ssb: SpannableString
            val startposition: Int
            val endposition: Int
            // An empty reply_name means a comment on the article and uses the author's name. For
            // example, reply_name "Li" gives "回复Li:  hi" with the span over positions 2 to 4.
            ssb = if (item.reply_name.equals("")){
                val ss = "评论" + bean!!.getArticle().user_name + ":  " + item.content
                // Both prefixes are two characters long, so the span starts at 2 and covers
                // exactly the name.
                startposition = 2
                endposition = bean!!.getArticle().user_name.length + startposition
                SpannableString(ss)
            } else{
                val ss = "回复" + item.reply_name + ":  " + item.content
                startposition = 2
                endposition = item.reply_name.length + startposition
                SpannableString(ss)
            }

            ssb.setSpan(CommentClickableSpan(this@ShowInfoActivity), startposition, endposition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.getView<ExpressionTextView>(R.id.tv_pinglun_info).apply {
                // A transparent highlight stops the tapped span from being tinted.
                highlightColor = Color.TRANSPARENT
                text = ssb
                movementMethod = LinkMovementMethod.getInstance()
                setOnClickListener { view ->

                    if (commentEnabled) {
                        if (item.getKs_id() != ApiManager.getInstance().ksid) {

                            updateEditTextBodyVisible(View.VISIBLE)
                            editTextBodyLl.visibility = View.VISIBLE


                            parent_id = item.getKs_id()
                            comment_id = item.getId()
                            replyTeamId=item.getTeam_id()
                        }

                    }
                }
            }
        }
        /**
         * Colors the name without an underline. Its onClick is empty, so a tap on the name itself
         * triggers nothing from the span.
         */
        private inner class CommentClickableSpan(private val activity: ShowInfoActivity) : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = activity.resources.getColor(R.color.ff0553a8)
                ds.isUnderlineText = false //去掉下划线

            }

            override fun onClick(widget: View) {

            }
        }
    }
}
