/*
 * Shows a web page in an AgentWeb-managed WebView and registers a "JSBridge" object that lets the
 * page open native screens, start shares, bind a Weibo account, save images, set a run goal and
 * read a token. Share calls from the page store title, URL, content and image into activity fields
 * and then show a popup on the UI thread. The popup's buttons reach onClick, which either builds
 * ShareSDK params from those fields or opens the show creator. showSharePopupMenu and setRxEvent
 * run in onCreate, so the popup and both RxBus subscriptions exist before any bridge call;
 * onDestroy disposes the subscriptions.
 */
package com.fenvavo.epk.action

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.just.agentweb.AgentWeb
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.my.MyMedal
import com.fenvavo.epk.my.Person.PersonHomeActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.ui.NewChatActivity
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.OnCreatPKActivity
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.show.MarkerShowActivity
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.show.RecommendedTeamActivity
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.team.TeamCreateActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.CryptoUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ItemPositionHolder
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.ShareTextUtils
import com.fenvavo.epk.view.kf.WebViewKf
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.a_webview3.*
import toast.ToastUtils
import logging.Logger2
import java.io.File
import java.net.URLEncoder

/**
 * Fields here are shared between bridge callbacks, which the WebView runs on its own background
 * thread, and popup click handlers, which run on the UI thread. The bridge writes a share's data
 * first, and a later button tap reads it.
 */
class ThousandGroupWebViewActivity : BaseActivity(), View.OnClickListener {
    /**
     * When true, createShareParams builds an image share from sharePath instead of a web-page
     * share. shareH5 sets it false, shareH5V2 sets it true, and goToshareImgUrl sets it true for
     * any type other than "1".
     */
    var shareImage: Boolean = false
    /**
     * Read from the "type" extra. onCreate uses 4 and 6 to hide the toolbar and -1 to show it with
     * the page title.
     */
    private var pageType: Int = 0
    lateinit var web: Web
    lateinit var webView: WebView
    var mAgentWeb: AgentWeb? = null
    /**
     * Local file path for image shares and for the show creator. goToshareImgUrl fills it from
     * base64 data, and onClick resets it to "" after every click, so a path is not carried into
     * the next share.
     */
    var sharePath = ""
    /**
     * Holds the imagePath argument of shareToMiniProgram and becomes the mini-program text. A null
     * or empty value falls back to a fixed default text.
     */
    var gramDesc: String? = ""
    private var shareTitle = ""
    private var shareUrl = ""
    private var shareImageUrl = ""
    private var shareContent = ""
    /**
     * These three stay "0" until shareH5V2 sets them. shareTongji2 sends them with each
     * popup-driven share record.
     */
    var topic_type1 = "0"
    var topic_id1 = "0"
    var position1 = "0"

    /**
     *  创建分享的数据
     */
    private fun createShareParams(platformName: String): Platform.ShareParams {
        // Text is set in layers. Every platform except QQ first gets shareContent, and Weibo then
        // gets the copyTopicH5Text result. In web-page mode, text is set again to shareContent, so
        // only image mode keeps the Weibo-specific text.
        val shareSDKParams = Platform.ShareParams()
        shareSDKParams.imageUrl = shareImageUrl

        when (platformName) {
            QQ.NAME -> {
            }
            else -> shareSDKParams.text = shareContent
        }
        when (platformName) {
            SinaWeibo.NAME -> {
                shareSDKParams.text = ShareTextUtils.copyTopicH5Text(shareContent, shareTitle, SinaWeibo.NAME, shareUrl)
            }
        }


        // Image mode sets only the type and the local imagePath on top of imageUrl and text; no
        // title or link is sent.
        if (shareImage) {
            shareSDKParams.shareType = Platform.SHARE_IMAGE
            shareSDKParams.imagePath = sharePath
        } else {
            shareSDKParams.title = shareTitle
            shareSDKParams.text = shareContent
            // QQ takes the link as titleUrl, while the other platforms take it as url.
            if (platformName == QQ.NAME) {
                shareSDKParams.titleUrl = shareUrl
            } else {
                shareSDKParams.url = shareUrl
            }
            shareSDKParams.shareType = Platform.SHARE_WEBPAGE
        }
        return shareSDKParams
    }


    private fun createImageArrayShareParams(platformName: String, content: String, imagePaths: List<String>): Platform.ShareParams {
        // Used only by goTosharewb. Each string from the page becomes one imageArray entry, and
        // the share is typed as a web page with the given text.
        val shareSDKParams = Platform.ShareParams()
        shareSDKParams.imageArray = imagePaths.toTypedArray()
        shareSDKParams.text = content
        shareSDKParams.shareType = Platform.SHARE_WEBPAGE
        return shareSDKParams
    }


    /**
     *  创建分享的数据
     */
    private fun createTextShareParams(content: String, image: String): Platform.ShareParams {
        // When the clipboard service is available, the content is first placed on it as plain text
        // labelled "text". A web-page share carrying only the image URL and text is then built,
        // with no title or link. goTosharewx, goTosharewxpyq and goToshareqq use it.
        val clip = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
        if (clip != null) {
            val clipData = ClipData.newPlainText("text", content)
            clip.setPrimaryClip(clipData)
        }
        val shareSDKParams = Platform.ShareParams()
        shareSDKParams.imageUrl = image
        shareSDKParams.text = content
        shareSDKParams.shareType = Platform.SHARE_WEBPAGE
        return shareSDKParams
    }


    /**
     *  创建分享的数据
     */
    private fun createMiniProgramShareParams(platformName: String): Platform.ShareParams {
        // Reads the fields that shareToMiniProgram has just set. shareTitle becomes the title,
        // shareUrl the mini-program page path (wxPath), gramDesc the description and shareImageUrl
        // the cover image.
        val shareSDKParams = Platform.ShareParams()
        //设置分享微信小程序的参数
        shareSDKParams.shareType = Platform.SHARE_WXMINIPROGRAM //设置分享方式
        shareSDKParams.wxUserName = ShareSDKUtils.wechatPublicAccountId //设置小程序ID
        shareSDKParams.title = shareTitle //标题
        // Covers both a null from the bridge and "". For example, shareToMiniProgram(title, null,
        // url, path) ends up with the fixed default text.
        if (gramDesc.isNullOrEmpty()) {
            shareSDKParams.text = "EPK跑步" //描述
        } else {
            shareSDKParams.text = gramDesc //描述

        }
        shareSDKParams.wxPath = shareUrl //小程序页面路径
        shareSDKParams.url = "http://www.mob.com"//分享链接
        shareSDKParams.wxMiniProgramType = 0 //设置小程序版本
        shareSDKParams.setWxWithShareTicket(false)  //不使用 shareTicket
        shareSDKParams.imageUrl = shareImageUrl //网络地址
        return shareSDKParams
    }

    /**
     * These are assigned once by showSharePopupMenu in onCreate. The bridge share methods and
     * onClick use them, so none of them may run before onCreate has built the popup.
     */
    private lateinit var popupView: View
    private lateinit var popupWindow: PopupWindow
    private lateinit var popupShareLayout: LinearLayout
    private lateinit var upAnimation: TranslateAnimation

    /**
     *  显示分享弹窗
     */
    private fun showSharePopupMenu() {
        // Builds the popup without showing it. The popup is full screen and focusable, and
        // shareH5, shareH5V2 and goToshareImgUrl show it later.
        val inflater = LayoutInflater.from(this)
        popupView = inflater.inflate(R.layout.popupwindow_share, null, true)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        //主布局
        popupShareLayout = popupView.findViewById(R.id.popup_share)

        //动画效果
        val f = DensityUtils.dip2px(this, 90.0f).toFloat()
        upAnimation = TranslateAnimation(0f, 0f, f, 0f)
        upAnimation.run {
            fillAfter = true
            duration = 300L
        }

        //点击事件
        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_weibo).visibility = View.VISIBLE
        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_weibo).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_share_showFiled).setOnClickListener(this)
        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(this)

        // A tap anywhere on the root dismisses the popup without sharing.
        popupView.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener { popupWindow.dismiss() }
    }


    /**
     *  分享到平台
     */
    private fun shareToPlatform(v: View) {
        // The popup is dismissed first. Each button then records a statistic through shareTongji2
        // with its own share_type: 5 for QQ, 2 for WeChat, 4 for Weibo, and 3 for the else branch,
        // which onClick reaches only for WeChat Moments.
        popupWindow.dismiss()
        var shareName = ""
        when {
            v.id == R.id.rl_share_qq -> {
                shareTongji2(5, position1)

                shareName = QQ.NAME
                ShareTextUtils.copyTopicH5Text(shareContent, shareTitle, QQ.NAME, shareUrl)
            }
            v.id == R.id.rl_share_wechat -> {
                shareTongji2(2, position1)

                shareName = Wechat.NAME
                ShareTextUtils.copyTopicH5Text(shareContent, shareTitle, Wechat.NAME, shareUrl)
            }
            v.id == R.id.rl_share_weibo -> {
                shareTongji2(4, position1)

                shareName = SinaWeibo.NAME
                ShareTextUtils.copyTopicH5Text(shareContent, shareTitle, SinaWeibo.NAME, shareUrl)
            }
            else -> {
                shareTongji2(3, position1)

                shareName = WechatMoments.NAME
                ShareTextUtils.copyTopicH5Text(shareContent, shareTitle, WechatMoments.NAME, shareUrl)
            }
        }
        if (TextUtils.isEmpty(shareName)) return
        // The platform is shared with params built from the fields stored by the last bridge share
        // call.
        val sharePlatform = ShareSDKUtils.getSharePlatform(this, shareName)
        sharePlatform.share(createShareParams(shareName))
    }

    /**
     *  分享小程序
     */
    private fun shareMiniProgram() {
        // Always shares to WeChat as a mini program and skips the popup. The listener's overrides
        // only delegate to the ShareSDKUtils listener base.
        val shareName = Wechat.NAME
        val sharePlatform = ShareSDKUtils.getSharePlatform(this, shareName, object : ShareSDKUtils.SNSPlatformActionListener(this) {
            override fun onCancel(platform: Platform?, i: Int) {
                super.onCancel(platform, i)
            }

            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                super.onComplete(platform, i, hashMap)
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                super.onError(platform, i, throwable)
            }
        }, false)
        sharePlatform.share(createMiniProgramShareParams(shareName))
    }


    /**
     *  点击事件
     */
    override fun onClick(v: View) {
        // onClick runs on the UI thread. The four platform rows go to shareToPlatform; the show
        // button (share_type 1) opens the show creator; cancel only dismisses.
        when (v.id) {
            R.id.rl_share_qq -> {
                // QQ分享
                shareToPlatform(v)
            }
            R.id.rl_share_wechat -> {
                // 微信分享
                shareToPlatform(v)
            }
            R.id.rl_share_wechat_moments -> {
                // 微信朋友圈分享
                shareToPlatform(v)
            }
            R.id.rl_share_weibo -> {
                // 微博分享
                shareToPlatform(v)
            }

            R.id.rl_share_showFiled -> {
                // 分享到秀场
                shareTongji2(1, position1)

                ShareTextUtils.copyTopicH5Text(shareContent, shareTitle, "onshow", shareUrl)


                // The show creator receives the current share as a topic: content, link and title.
                val topicItemBean = TopicItemBean()
                topicItemBean.content = shareContent
                topicItemBean.publicity_url = shareUrl
                topicItemBean.topic = shareTitle
                if (shareImageUrl.isEmpty() || sharePath.isNotEmpty()) {
                    val intent = Intent(this, OnCreatShowActivity::class.java)
                    intent.putExtra("team_id", "-1")
                    intent.putExtra("team_name", "")
                    intent.putExtra("uid", "")
                    intent.putExtra("is_thank", "0")
                    intent.putExtra("topicItem", topicItemBean)
                    intent.putExtra("path", sharePath)
                    startActivity(intent)
                } else {
                    // Glide downloads the image at original size as a file. Failure only shows a
                    // toast; success passes the downloaded file's path. This branch does not read
                    // sharePath, so the reset below does not affect it.
                    Glide.with(this).asFile().load(shareImageUrl).into(object : SimpleTarget<File>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            ToastUtils.show("加载图片失败")
                        }

                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            val intent = Intent(this@ThousandGroupWebViewActivity, OnCreatShowActivity::class.java)
                            intent.putExtra("team_id", "-1")
                            intent.putExtra("team_name", "")
                            intent.putExtra("uid", "")
                            intent.putExtra("is_thank", "0")

                            intent.putExtra("topicItem", topicItemBean)
                            intent.putExtra("path", resource.path)
                            startActivity(intent)
                        }
                    })
                }

            }
            R.id.share_cancel -> {
                // 取消分享
                popupWindow.dismiss()
            }
        }
        // Runs after every click, cancel included, so a base64 image file is used for at most one
        // popup action.
        sharePath = ""
    }

    override fun getContentView(): Int {
        return R.layout.a_webview3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Web extra supplies the URL and title; the cast throws if the extra cannot be
        // produced as a Web.
        web = getExtraObj(Web::class.java) as Web
        pageType = intent.getIntExtra("type", 0)
        // Later in onCreate the toolbar is hidden again and shown only for pageType -1, so this
        // branch does not decide the final state.
        if (pageType == 6 || pageType == 4) {
            toolbar.visibility = View.GONE
        } else {
            toolbar.visibility = View.VISIBLE
        }
        Logger2.i(web)

        // The AgentWeb view fills webViewlayout, shows the default progress indicator and uses
        // layout_no_net as the view for a failed main frame. go(web.url) starts loading at once,
        // so the settings below are applied after the load has begun.
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(webViewlayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator()
                .setMainFrameErrorView(R.layout.layout_no_net, R.id.autopaly)
                .createAgentWeb().ready().go(web.url)
        val webCreator = mAgentWeb?.webCreator
        // The !! throws if AgentWeb provides no WebView. Every later step and the bridge rely on
        // this lateinit field.
        webView = webCreator?.webView!!
        webView.settings.useWideViewPort = true//支持viewport
        webView.settings.loadWithOverviewMode = true//页面缩放至屏幕宽度
        webView.settings.javaScriptEnabled = true//设置js可用
        webView.settings.javaScriptCanOpenWindowsAutomatically = true//让js可以自动打开窗口
        webView.settings.blockNetworkImage = false//设置是否加载网络图片
        webView.settings.domStorageEnabled = true//开启本地的存储的权限
        webView.settings.defaultTextEncodingName = "utf-8"//更改文字的编码属性
        // The disk cache and history are cleared, and LOAD_NO_CACHE below makes each load come
        // from the network.
        webView.clearCache(true)
        webView.clearHistory()
        webView.settings.setDatabaseEnabled(true) //开启本地db的权限
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE) //不使用缓存
        webView.settings.allowFileAccess = true
        // The web database lives under the app cache directory in "webcache".
        val path: String = application.cacheDir.absolutePath + "/webcache"
        webView.settings.setDatabasePath(path) //设置数据库路径

        // The page reaches the bridge as window.JSBridge. Only methods annotated with
        // JavascriptInterface are callable from it.
        webView.addJavascriptInterface(JsBridge(), "JSBridge")
        toolbar.setNavigationOnClickListener { finish() }
        // Final toolbar state: hidden, except for pageType -1, which shows it with the page title.
        // Its navigation button finishes the activity.
        toolbar.visibility = View.GONE
        if (pageType == -1) {
            toolbar.visibility = View.VISIBLE
            toolbar.title = web.title

        }
        // On API 21 and above, the page may load some http resources from an https page in
        // compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // The popup must exist before setRxEvent or any bridge share call, because both paths use
        // the lateinit popup fields.
        showSharePopupMenu()

        setRxEvent()

    }

    override fun onDestroy() {
        // AgentWeb's lifecycle is torn down first, before the WebView itself is blanked and
        // destroyed.
        if (mAgentWeb != null && mAgentWeb!!.webLifeCycle != null) {
            mAgentWeb!!.webLifeCycle.onDestroy()

        }
        if (webView != null) {
            // A blank page is loaded and history is cleared before the WebView is removed from
            // root and destroyed. Exceptions from removal or destroy are ignored.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            try {
                root.removeView(webView)
                webView.destroy()
            } catch (e: Exception) {
            }
        }
        // Both disposables are lateinit, so this relies on setRxEvent having run in onCreate.
        firstDisposable.dispose()
        secondDisposable.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        // The pause is forwarded to AgentWeb before the activity's own onPause.
        if (mAgentWeb != null && mAgentWeb!!.webLifeCycle != null) {
            mAgentWeb!!.webLifeCycle.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        // The resume is forwarded to AgentWeb before the activity's own onResume.
        if (mAgentWeb != null && mAgentWeb!!.webLifeCycle != null) {
            mAgentWeb!!.webLifeCycle.onResume()
        }
        super.onResume()
    }


    /**
     * Each annotated method runs on a WebView background thread when the page calls it. Methods
     * that touch the popup or views post their work with ThreadUtils.runOnUiThread; most others
     * only build an Intent and start an activity.
     */
    inner class JsBridge {

        private fun cloneMatch(teamId: String) {
            // The clone request's result goes to TeamJoinSubscriber, which opens the team at tab 0
            // and finishes this page.
            ApiManager.getInstance().clonePrevMatch(teamId)
                    .subscribe(TeamJoinSubscriber(this@ThousandGroupWebViewActivity, teamId))
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        fun goToMedal() {
            val intent = Intent(this@ThousandGroupWebViewActivity, MyMedal::class.java)
            startActivity(intent)
        }



        @JavascriptInterface
        fun goToPkRun(team_id: String) {
            // The three team openers differ only in currentPos: 3 here, 2 for the run list and 1
            // for the show list.
            val intent = Intent(this@ThousandGroupWebViewActivity, TeamInActivity::class.java)
            intent.putExtra("team_id", team_id)
            intent.putExtra("currentPos", 3)
            startActivity(intent)
        }

        @JavascriptInterface
        fun goToRunList(team_id: String) {
            val intent = Intent(this@ThousandGroupWebViewActivity, TeamInActivity::class.java)
            intent.putExtra("team_id", team_id)
            intent.putExtra("currentPos", 2)
            startActivity(intent)
        }

        @JavascriptInterface
        fun goToShowList(team_id: String) {
            val intent = Intent(this@ThousandGroupWebViewActivity, TeamInActivity::class.java)
            intent.putExtra("team_id", team_id)
            intent.putExtra("currentPos", 1)
            startActivity(intent)
        }

        @JavascriptInterface
        fun goToCreateRide(game_name: String, team_id: String) {
            // The team is serialized with fastjson into the "team" extra. isQixing is true here,
            // while goToOneClickPk sends the same shape with false.
            val team = Team()
            team.teamid = team_id
            team.name = game_name

            startActivity(Intent(this@ThousandGroupWebViewActivity, OnCreatPKActivity::class.java)
                    .putExtra("team", JSON.toJSONString(team)).putExtra("isQixing", true))

        }



        @JavascriptInterface
        fun goToLaunchPk(team_id: String) {
            // Only teamid is set. goToCustomizeRide uses the same route with the extra argument
            // "isQixing".
            val team = Team()
            team.teamid = team_id
            startRouterWithObj("/team/TeamPKAddActivity", team)
        }

        @JavascriptInterface
        fun goToCustomizeRide(team_id: String) {
            val team = Team()
            team.teamid = team_id
            startRouterWithObj("/team/TeamPKAddActivity", team, "isQixing")
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        fun goToRun() {
            // Opens MainActivity with showDialog set to false.
            val intent = Intent(this@ThousandGroupWebViewActivity, MainActivity::class.java)
            intent.putExtra("showDialog", false)
            startActivity(intent)
        }

        @JavascriptInterface
        fun goToShow() {
            // Sends the same four extras as the other show-creator starts, but no topic and no
            // image path.
            val intent = Intent(this@ThousandGroupWebViewActivity, OnCreatShowActivity::class.java)
            intent.putExtra("team_id", "-1")
            intent.putExtra("team_name", "")
            intent.putExtra("uid", "")
            intent.putExtra("is_thank", "0")

            startActivity(intent)
        }

        @JavascriptInterface
        fun goToOneClickPk(game_name: String, team_id: String) {

            val team = Team()
            team.teamid = team_id
            team.name = game_name

            startActivity(Intent(this@ThousandGroupWebViewActivity, OnCreatPKActivity::class.java)
                    .putExtra("team", JSON.toJSONString(team)).putExtra("isQixing", false))
        }

        @JavascriptInterface
        fun goToDataDetaile(rid: String, usId: String) {

            // An empty rid opens nothing. A non-numeric rid throws NumberFormatException from
            // toLong. The rid fills both of the first two RecordMini arguments, and the logged-in
            // user's info travels along.
            val intent = Intent(this@ThousandGroupWebViewActivity, NewRunResultActivity::class.java)
            if (rid.isNotEmpty()) {
                val mini = RecordMini(rid.toLong(), rid.toLong(), -1, "1", usId, "0")
                intent.putExtra("recordMini", mini)
                intent.putExtra("type", mini.type)
                intent.putExtra("userInfo", EpkApp.get().userInfo)
                intent.putExtra("detailid", mini.deitalid)
                startActivity(intent)
            }

        }

        @JavascriptInterface
        fun goToCreateTeam() {
            val intent = Intent(this@ThousandGroupWebViewActivity, TeamCreateActivity::class.java)
            startActivity(intent)
        }

        @JavascriptInterface
        fun goToCustomer() {
            val intent = Intent(this@ThousandGroupWebViewActivity, WebViewKf::class.java)
            // Both !! operators throw when no account or user info is loaded. The user id and
            // "nickname_id" are URL-encoded into the customer-service URL's query, which is passed
            // to WebViewKf as a fastjson-serialized Web.
            val ksId = EpkApp.get().authAccount!!.ksid
            val name = EpkApp.get().userInfo!!.nickname
            val data = Web()
            data.url = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=" + URLEncoder.encode("$ksId", "UTF-8") + "&u_cust_name=" + URLEncoder.encode(name + "_" + ksId, "UTF-8") + "&u_custom_info="
            data.title = "客服"
            intent.putExtra("str", JSON.toJSONString(data))
            startActivity(intent)

        }

        @JavascriptInterface
        fun goToTeam() {
            val intent = Intent(this@ThousandGroupWebViewActivity, RecommendedTeamActivity::class.java)
            startActivity(intent)
        }

        @JavascriptInterface
        fun goToshareshow(content: String, image: String) {

            // Records share_type 1 at position 11. The other bridge shares use the same position
            // with types 3, 2, 4 and 5.
            shareTongji(1, 11)


            // Without an image, the creator opens with just the content. Otherwise
            // ShareImageTarget downloads the image first and then opens the creator with the file
            // path.
            if (image.isEmpty()) {
                val topicItemBean = TopicItemBean()
                topicItemBean.content = content
                val intent = Intent(this@ThousandGroupWebViewActivity, OnCreatShowActivity::class.java)
                intent.putExtra("team_id", "-1")
                intent.putExtra("team_name", "")
                intent.putExtra("uid", "")
                intent.putExtra("is_thank", "0")
                intent.putExtra("topicItem", topicItemBean)
                startActivity(intent)
            } else {
                Glide.with(this@ThousandGroupWebViewActivity).asFile().load(image).into(ShareImageTarget(content, this@ThousandGroupWebViewActivity))
            }
        }

        @JavascriptInterface
        fun goTosharewxpyq(content: String, image: String) {


            // The params builder also copies content to the clipboard before the WeChat Moments
            // share.
            shareTongji(3, 11)


            val sharePlatform = ShareSDKUtils.getSharePlatform(this@ThousandGroupWebViewActivity, WechatMoments.NAME)
            sharePlatform.share(createTextShareParams(content, image))
        }

        @JavascriptInterface
        fun goTosharewx(content: String, image: String) {


            // Same flow as goTosharewxpyq, sending share_type 2 to plain WeChat.
            shareTongji(2, 11)


            val sharePlatform = ShareSDKUtils.getSharePlatform(this@ThousandGroupWebViewActivity, Wechat.NAME)
            sharePlatform.share(createTextShareParams(content, image))
        }

        @JavascriptInterface
        fun goTosharewb(content: String, list: Array<String>) {


            // Weibo takes the page's image list as an array instead of a single image URL.
            shareTongji(4, 11)


            val shareName = SinaWeibo.NAME
            val sharePlatform = ShareSDKUtils.getSharePlatform(this@ThousandGroupWebViewActivity, shareName)
            sharePlatform.share(createImageArrayShareParams(shareName, content, list.toList()))
        }

        @JavascriptInterface
        fun goToshareqq(content: String, image: String) {
            // QQ gets the same text-and-image params as WeChat, with share_type 5.
            shareTongji(5, 11)
            val sharePlatform = ShareSDKUtils.getSharePlatform(this@ThousandGroupWebViewActivity, QQ.NAME)
            sharePlatform.share(createTextShareParams(content, image))
        }

        @JavascriptInterface
        fun goToCopyPk(team_id: String) {
            cloneMatch(team_id)
        }

        @JavascriptInterface
        fun goTobindwb() {
            val weiboBindListener = WeiboBindListener(this@ThousandGroupWebViewActivity)
            // Removing the stored authorization before showUser forces a fresh login.
            // WeiboBindListener then receives the result and hides the loading indicator shown
            // here.
            val platform = ShareSDK.getPlatform(SinaWeibo.NAME)!!
            //设置回调
            platform.setPlatformActionListener(weiboBindListener)
            //移除之前授权
            platform.removeAccount(true)
            //获取微博信息
            platform.showUser(null)
            ThreadUtils.runOnUiThread { showLoading() }
        }

        @JavascriptInterface
        fun saveImage(url: String) {
            // A data URL of the form "prefix,base64data" is split on commas. Exactly two parts
            // decodes the second; any other count saves nothing and shows no toast. Any other
            // string is treated as an image URL. The success toast appears before saving finishes.
            if (url.contains("base64,")) {
                val list = url.split(",")
                if (list.size == 2) {
                    ToastUtils.show("保存成功")
                    ImageUtils.stringtoBitmap(this@ThousandGroupWebViewActivity, list[1])
                }
            } else {
                ToastUtils.show("保存成功")
                ImageUtils.url2bitmap(this@ThousandGroupWebViewActivity, url)
            }
        }

        @JavascriptInterface
        fun getToken(): String {
            // The !! throws when no account is loaded. The page receives the CryptoUtils.hmacSha
            // result of the account token, not the token itself.
            val account = EpkApp.get().authAccount!!
            val token = CryptoUtils.hmacSha(this@ThousandGroupWebViewActivity, account.token)
            return token
        }

        @JavascriptInterface
        fun startRunning() {
            // The tab request goes out on RxBus before every activity except MainActivity,
            // including this one, is finished.
            RxBus.getDefault().post(ChildPositionHolder(2))
            AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        fun goToChat(ksid: String) {
            // Fetches the user through user.info; ChatUserSubscriber opens the chat when the
            // result is not empty.
            val userInfoJson = ApiManager.getJsonObj("user.info")
            userInfoJson.put("userid", ksid)
            ApiManager.getInstance().getInfo(userInfoJson).subscribe(ChatUserSubscriber(this@ThousandGroupWebViewActivity, ksid))
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        fun goTopraise(ks_id: String, user_id: String, user_avatar: String, user_nickname: String) {
            // The user_id argument becomes ks_id, and the user is sent as fastjson along with
            // goPath "1" and str1 "0".
            val userInfo = KSUserInfo()
            userInfo.ks_id = user_id
            userInfo.avatar = user_avatar
            userInfo.nickname = user_nickname
            val intent = Intent(this@ThousandGroupWebViewActivity, MarkerShowActivity::class.java)
                    .putExtra("str", JSON.toJSONString(userInfo)).putExtra("goPath", "1").putExtra("str1", "0")
            startActivity(intent)
        }

        @JavascriptInterface
        fun showPerson(ks_id: String) {
            // The id is logged and then passed unchanged as "str", with an empty "str2".
            AppLogger.e(ks_id)
            val intent2 = Intent(this@ThousandGroupWebViewActivity, PersonHomeActivity::class.java).putExtra("str", ks_id).putExtra("str2", "")
            startActivity(intent2)
        }

        @JavascriptInterface
        fun shareH5(title: String, url: String, image: String, content: String) {
            // Copies the content to the clipboard, then stores a web-page share (shareImage false)
            // for the popup buttons to use.
            val clip = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            if (clip != null) {
                val clipData = ClipData.newPlainText("text", content)
                clip.setPrimaryClip(clipData)
            }
            AppLogger.e("分享内容$content")
            shareImage = false
            shareTitle = title//分享标题
            shareUrl = url//分享链接
            shareContent = content//分享内容

            if (image.contains("https")) {
                shareImageUrl = image.replace("https", "http") //分享图片网络地址
            } else {
                shareImageUrl = image
            }

            // Popup work must run on the UI thread. The popup is made non-focusable, the show
            // button is revealed, and the popup is centred over root with the slide-in.
            ThreadUtils.runOnUiThread {
                popupWindow.isFocusable = false

                //分享到Show的按钮设置可见
                popupView.findViewById<View>(R.id.rl_share_showFiled).visibility = View.VISIBLE
                //展示分享弹窗
                popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0)
                popupShareLayout.startAnimation(upAnimation)
            }
        }

        @JavascriptInterface
        fun shareToMiniProgram(title: String, imagePath: String?, imageUrl: String?, path: String) {
            // Shares at once without the popup. The imagePath argument becomes the description,
            // not an image.
            shareTitle = title
            shareUrl = path
            gramDesc = imagePath
            // A null imageUrl clears the cover. A URL without "https" leaves shareImageUrl as the
            // previous share set it.
            if (imageUrl == null) {
                shareImageUrl = ""
            } else if (imageUrl.contains("https")) {
                shareImageUrl = imageUrl.replace("https", "http") //分享图片网络地址
            }
            shareMiniProgram()
        }

        @JavascriptInterface
        fun shareH5V2(topic: String, url: String, image: String, content: String, topic_type: String, topic_id: String, position: String) {
            AppLogger.e("分享内容$content")
            // Image mode: createShareParams will use sharePath. The topic type, id and position
            // are kept for shareTongji2. There is no clipboard copy here.
            shareImage = true
            topic_type1 = topic_type
            topic_id1 = topic_id
            position1 = position
            shareTitle = topic//分享标题
            shareUrl = url//分享链接
            shareContent = content//分享内容

            // An image without "https" leaves shareImageUrl unchanged from the previous share.
            if (image.contains("https")) {
                shareImageUrl = image.replace("https", "http") //分享图片网络地址
            }

            ThreadUtils.runOnUiThread {
                popupWindow.isFocusable = false

                //分享到Show的按钮设置可见
                popupView.findViewById<View>(R.id.rl_share_showFiled).visibility = View.VISIBLE
                //展示分享弹窗
                popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0)
                popupShareLayout.startAnimation(upAnimation)
            }

        }


        /**
         * Not annotated, so the page cannot call it on API 17 and above. It returns the text width
         * in pixels, truncated.
         */
        fun getTextWidth(paint: TextPaint, str: String?): Int {
            return paint.measureText(str).toInt()
        }

        fun getTextHeight(paint: Paint): Int {
            val fm = paint.fontMetrics
            // Height is |ascent| + |descent|, truncated. For example, ascent -30.5 and descent 8.2
            // give 38.
            return (Math.abs(fm.ascent) + Math.abs(fm.descent)).toInt()
        }


        @JavascriptInterface
        fun goToshareImgUrl(title: String, url: String, image: String, content: String, type: String) {

            val clip = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            if (clip != null) {
                val clipData = ClipData.newPlainText("text", content)
                clip.setPrimaryClip(clipData)
            }

            // A type of "1" gives a web-page share, and any other value gives an image share.
            shareImage = type != "1"
            shareTitle = title//分享标题
            shareUrl = url//分享链接
            shareContent = content//分享内容

            // An https image is used as a URL. Anything else is treated as "prefix,base64data";
            // when it splits into exactly two parts, the data is written to a file and sharePath
            // points at it, and a null result becomes "".
            if (image.contains("https")) {
                shareImageUrl = image.replace("https", "http") //分享图片网络地址
            } else {
                //base64的分享
                val list = image.split(",")
                if (list.size == 2) {
                    sharePath = ImageUtils.stringtoFile(this@ThousandGroupWebViewActivity, list[1]) ?: ""
                }
            }

            ThreadUtils.runOnUiThread {
                popupWindow.isFocusable = false

                //分享到Show的按钮设置可见
                popupView.findViewById<View>(R.id.rl_share_showFiled).visibility = View.VISIBLE
                //展示分享弹窗
                popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0)
                popupShareLayout.startAnimation(upAnimation)
            }
        }

        /**
         * Turns kilometres from the page into whole metres. Five exact strings map to fixed
         * values; any other string is parsed and multiplied, so "3.5" gives 3500. A non-numeric
         * string throws NumberFormatException. The result is stored under "RundistanceTager".
         */
        @JavascriptInterface
        fun setGoalDist(dis: String) {
            val meters: Int = when (dis) {
                "21.097" -> 21097
                "10.00" -> 10000
                "5.00" -> 5000
                "42.195" -> 42195
                "15.00" -> 15000
                else -> (dis.toDouble() * 1000).toInt()
            }
            PrefsToastUtils.set("RundistanceTager", meters)
        }

        @JavascriptInterface
        fun closeWeb() {
            // IdHolder is posted before finishing; setRxEvent's subscriber listens for the same
            // type.
            RxBus.getDefault().post(IdHolder("0"))
            finish()
        }

        @JavascriptInterface
        fun goToshareQrcode(backimg: String, nickname: String, avatar: String, match_name: String, start_date: String, end_date: String, code_url: String) {
            // All seven strings from the page are forwarded unchanged as extras of the same names.
            val intent = Intent(this@ThousandGroupWebViewActivity, ShareQRActivity::class.java)
            intent.putExtra("backimg", backimg)
            intent.putExtra("nickname", nickname)
            intent.putExtra("avatar", avatar)
            intent.putExtra("match_name", match_name)
            intent.putExtra("start_date", start_date)
            intent.putExtra("end_date", end_date)
            intent.putExtra("code_url", code_url)
            startActivity(intent)
        }

        @JavascriptInterface
        fun goToshareImage(backimg: String, nickname: String, avatar: String, medal_img: String, transcript: String) {
            // Same pattern as goToshareQrcode, opening ShareQR2Activity with the medal image and
            // transcript.
            val intent = Intent(this@ThousandGroupWebViewActivity, ShareQR2Activity::class.java)
            intent.putExtra("backimg", backimg)
            intent.putExtra("nickname", nickname)
            intent.putExtra("avatar", avatar)
            intent.putExtra("medal_img", medal_img)
            intent.putExtra("transcript", transcript)
            startActivity(intent)
        }

    }

    /**
     * Glide target for goToshareshow. It keeps the content and activity, opens the show creator
     * with the downloaded file's path, and shows a toast on failure.
     */
    private class ShareImageTarget internal constructor(private val content: String, private val activity: ThousandGroupWebViewActivity) : SimpleTarget<File>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            ToastUtils.show("加载图片失败")
        }

        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            val topicItemBean = TopicItemBean()
            topicItemBean.content = content
            val intent = Intent(activity, OnCreatShowActivity::class.java)
            intent.putExtra("team_id", "-1")
            intent.putExtra("team_name", "")
            intent.putExtra("uid", "")
            intent.putExtra("is_thank", "0")
            intent.putExtra("topicItem", topicItemBean)
            intent.putExtra("path", resource.path)
            activity.startActivity(intent)
        }

    }


    fun shareTongji(type: Int, position: Int) {

        // Sends a share record with record_type "0" and the position and type as strings. The
        // response gets only BaseNetSubscriber's handling.
        val json = ApiManager.getJsonObj("user.recordShareInfoV2")
        json.put("record_type", "0" )
        json.put("position", position.toString() )
        json.put("share_type", type.toString() )
        ApiManager.getInstance().getNoData(json).subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
            }
        })
    }
    fun shareTongji2(type: Int, position1: String) {

        // Like shareTongji, but it also sends topic_type1 and topic_id1. Its position1 parameter
        // shadows the field of the same name, and all callers here pass that field.
        val json = ApiManager.getJsonObj("user.recordShareInfoV2")
        json.put("record_type", "0" )
        json.put("topic_type", topic_type1 )
        json.put("position", position1.toString() )
        json.put("share_type", type.toString() )
        json.put("topic_id", topic_id1 )
        ApiManager.getInstance().getNoData(json).subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
            }
        })
    }


    /**
     * Both are assigned in setRxEvent and disposed in onDestroy.
     */
    private lateinit var firstDisposable: Disposable
    private lateinit var secondDisposable: Disposable

    /**
     * 设置一些监听
     */
    fun setRxEvent() {
        // 收到刷新事件时重新加载页面
        firstDisposable = RxBus.getDefault()
                .register(IdHolder::class.java, Consumer<Any> {
                    // Any IdHolder, whatever its id, runs the page's reload() on the main thread.
                    // Exceptions are ignored.
                    try
                    {
                        webView.loadUrl("javascript:reload()")
                    }
                    catch (e:Exception)
                    {
                    }

                    }, AndroidSchedulers.mainThread())
        // 收到位置为1的关闭事件时结束页面
        secondDisposable = RxBus.getDefault()
                .register(ItemPositionHolder::class.java, Consumer<Any> {
                    try
                    {
                        // Only an ItemPositionHolder with position 1 finishes this page; every
                        // other position is ignored.
                        val itemPositionHolder: ItemPositionHolder = it as ItemPositionHolder
                        if(itemPositionHolder.position==1)
                        {
                            finish()
                        }
                    }
                    catch (e:Exception)
                    {
                    }

                }, AndroidSchedulers.mainThread())
    }


    /**
     * Opens a chat once the user lookup returns. A null or empty response does nothing.
     */
    class ChatUserSubscriber internal constructor(private val activity: ThousandGroupWebViewActivity, private val ksid: String) : BaseNetSubscriber<JSONObject>(activity) {

        override fun onNext(jsonObject: JSONObject?) {
            super.onNext(jsonObject)
            if (jsonObject != null && !jsonObject.isEmpty()) {
                // The fastjson object is converted to text and parsed by Gson into KSUserInfo,
                // which supplies the chat title and avatar.
                val userInfo = Gson().fromJson(jsonObject.toString(), UserInfoTypeToken().type) as KSUserInfo
                val intent = Intent(activity, NewChatActivity::class.java).putExtra("chatId", ksid).putExtra("title", userInfo.nickname).putExtra("avatar", userInfo.avatar)
                activity.startActivity(intent)
            }
        }

        /**
         * Subclassing TypeToken keeps KSUserInfo as the type for Gson.
         */
        internal class UserInfoTypeToken : TypeToken<KSUserInfo>()

    }

    internal class TeamJoinSubscriber internal constructor(private val activity: ThousandGroupWebViewActivity, private val teamId: String) : BaseNetSubscriber<JsonObject>(activity) {

        /**
         * Errors show only the message as a toast; the base onError is not called.
         */
        override fun onError(e: Throwable) {
            ToastUtils.show(e.message)
        }

        override fun onNext(jsonObject: JsonObject?) {
            super.onNext(jsonObject)
            // Opens the cloned team at tab 0 and posts IdHolder("0") so IdHolder listeners reload,
            // then closes this page.
            activity.startActivity(Intent(activity, TeamInActivity::class.java).putExtra("team_id", teamId).putExtra("currentPos", 0))
            RxBus.getDefault().post(IdHolder("0"))
            activity.finish()
        }

    }

    /**
     * ShareSDK callbacks may arrive off the main thread, so each callback moves its work to the UI
     * thread before touching the loading view.
     */
    private class WeiboBindListener constructor(private val activity: ThousandGroupWebViewActivity) : PlatformActionListener {

        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>?) {
            LogUtils.e("登录完成" + i + hashMap)
            // Binding data comes from the platform's stored login: push client id, user id, token,
            // expiry, nickname and avatar. user.wbBind sends it, and a toast confirms success.
            ThreadUtils.runOnUiThread {
                activity.hideLoading()
                val platDB = platform.db
                val wbJson = ApiManager.getJsonObj("user.wbBind")
                wbJson.put("cid", PushManager.getInstance().getClientid(activity))
                wbJson.put("uid", platDB.userId)
                wbJson.put("access_token", platDB.token)
                wbJson.put("refresh_token", platDB.token)
                wbJson.put("expires_in", platDB.expiresTime)
                wbJson.put("wb_nickname", platDB.userName)
                wbJson.put("wb_url", platDB.userIcon)
                ApiManager.getInstance().signIn(wbJson).subscribe(object : ProgressNetSubscriber<JSONObject>(activity.context) {
                    override fun onNext(jsonObject: JSONObject?) {
                        super.onNext(jsonObject)
                        ToastUtils.show("绑定成功")
                    }
                })
            }
        }

        /**
         * A failure hides the loading view and shows the auth_failed string.
         */
        override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
            LogUtils.e("登录" + i + throwable?.message)
            ThreadUtils.runOnUiThread {
                activity.hideLoading()
                ToastUtils.show(R.string.auth_failed)
            }

        }

        /**
         * Cancelling only hides the loading view and logs the cancel.
         */
        override fun onCancel(platform: Platform?, i: Int) {
            ThreadUtils.runOnUiThread {
                activity.hideLoading()
                LogUtils.e("登录取消" + i)
            }
        }
    }


}
