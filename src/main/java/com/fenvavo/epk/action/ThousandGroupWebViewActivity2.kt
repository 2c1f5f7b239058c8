/*
 * Hosts an H5 page in a ProgressWebView and exposes a JsBridge object under the name JSBridge, so
 * the page's script can open native screens, share through ShareSDK platforms, bind a Weibo
 * account, save images and store a running goal. onCreate reads the Web extra and several intent
 * strings, configures the WebView, builds the share popup and registers two RxBus listeners.
 * onDestroy tears the WebView down and disposes those listeners. Sharing works through shared
 * fields: shareH5 or shareActivity fill shareTitle, shareUrl, shareImageUrl and shareText, and the
 * share builders read them later, so those fields must be set before a share is built. The WebView
 * calls bridge methods off the UI thread, so the ones that touch views post their work through
 * ThreadUtils.
 */
package com.fenvavo.epk.action

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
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
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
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
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.show.RecommendedTeamActivity
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.team.TeamCreateActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.CryptoUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ItemPositionHolder
import com.fenvavo.epk.utils.RxBus
import io.reactivex.functions.Consumer
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.view.kf.WebViewKf
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.fenvavo.epk.viewCustom.webView.ProgressWebView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import toast.ToastUtils
import logging.Logger2
import java.net.URLEncoder
import java.util.HashMap

class ThousandGroupWebViewActivity2 : BaseActivity(), View.OnClickListener {

    /**
     * The layout must contain the ids webView, toolbar, ivShare, header_title, tvName and root,
     * because onCreate, shareH5 and onDestroy look them up by id.
     */
    override fun getContentView(): Int = R.layout.a_webview2

    /**
     * Set from the intent extra in onCreate, and read again when the share icon is tapped, so it
     * must be initialised before any click arrives.
     */
    public lateinit var web: Web
    /**
     * Taken from the "type" extra with 0 as the default; 4 and 6 take the hide branch in onCreate,
     * and -1 is the only value that leaves the toolbar showing its title.
     */
    private var pageType = 0

    /**
     * These four fields hold the pending share content. The bridge writes them and
     * createShareParams and createMiniProgramParams read them, so a share always uses the values
     * from the most recent bridge call.
     */
    private var shareTitle = ""
    private var shareUrl = ""
    private var shareImageUrl = ""
    private var shareText = ""

    /**
     * Built once in showSharePopupMenu during onCreate and reused for every share; the lateinit
     * fields throw if touched before that call.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var popupView: View

    private lateinit var popShareLayout: LinearLayout
    /**
     * Slides the share panel up each time the popup is shown.
     */
    private lateinit var upAnim: TranslateAnimation

    /**
     * Both are assigned in setRxEvent and disposed in onDestroy, so setRxEvent must run before the
     * activity can be destroyed.
     */
    private lateinit var firstDisposable: Disposable
    private lateinit var secondDisposable: Disposable

    /**
     * Registers two listeners whose callbacks run on the main thread. Their try blocks swallow any
     * exception, so a failed cast or a missing view is silently ignored.
     */
    fun setRxEvent() {
        // 收到事件时重新加载页面
        firstDisposable = RxBus.getDefault()
                .register(IdHolder::class.java, Consumer<Any> { _ ->
                    try {
                        // The view is looked up again on each event rather than captured, so the
                        // callback only depends on the activity's layout still being set.
                        val webView: ProgressWebView = findViewById(R.id.webView)
                        webView.loadUrl("javascript:reload()")
                    } catch (e: Exception) {
                    }
                }, AndroidSchedulers.mainThread())
        // position 为 1 时关闭页面
        secondDisposable = RxBus.getDefault()
                .register(ItemPositionHolder::class.java, Consumer<Any> { event ->
                    try {
                        // Any ItemPositionHolder with another position is ignored.
                        if ((event as ItemPositionHolder).position == 1) {
                            finish()
                        }
                    } catch (e: Exception) {
                    }
                }, AndroidSchedulers.mainThread())
    }

    /**
     * Steps run in order: read extras, set up the WebView and its bridge, set the header, then
     * build the popup and register the bus listeners that later code relies on.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // getExtraObj comes from BaseActivity; the cast throws if the extra does not yield a Web.
        web = getExtraObj(Web::class.java) as Web
        pageType = intent.getIntExtra("type", 0)
        val userAvatar = intent.getStringExtra("userAvatar")
        val userName = intent.getStringExtra("userName")
        val linkImage = intent.getStringExtra("linkImage")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val ivShare = findViewById<ImageView>(R.id.ivShare)
        // Types 4 and 6 hide the toolbar here, but the assignment below overrides this choice.
        if (pageType == 6 || pageType == 4) {
            toolbar.visibility = View.GONE
        } else {
            toolbar.visibility = View.VISIBLE
        }
        Logger2.i(web)
        val webView = findViewById<ProgressWebView>(R.id.webView)
        webView.loadUrl(web.url)
        //缩小放大
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        webView.getSettings().setBlockNetworkImage(false)
        webView.getSettings().setDomStorageEnabled(true)
        webView.getSettings().setDefaultTextEncodingName("utf-8")
        // Together with LOAD_NO_CACHE below, this makes every load fetch fresh content instead of
        // reusing cached responses.
        webView.clearCache(true)
        webView.clearHistory()
        //开启DatabaseStorage(数据库存储)API功能
        webView.getSettings().setDatabaseEnabled(true)
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.getSettings().setAllowFileAccess(true)
        webView.setWebViewClient()
        //WebView启用数据库功能,设置数据库缓存路径
        var dir = application.cacheDir.absolutePath + "/webcache"
        webView.getSettings().setDatabasePath(dir)
        val jsBridge = JsBridge()
        // The page reaches the bridge methods through window.JSBridge; only methods marked
        // @JavascriptInterface are visible to script.
        webView.addJavascriptInterface(jsBridge, "JSBridge")
        toolbar!!.setNavigationOnClickListener {
            finish()
        }
        // The final visibility is set here. The toolbar is hidden unless pageType is -1, in which
        // case it shows and carries web.title.
        toolbar.visibility = View.GONE
        if (pageType == -1) {
            toolbar.visibility = View.VISIBLE
            toolbar.title = web.title
        }
        // A missing avatar extra becomes an empty string before it is passed to the Glide helper.
        val avatar = userAvatar ?: ""
        GlideUtils.get().pkcrl(this, avatar, findViewById<CircleImageView>(R.id.header_title))
        findViewById<TextView>(R.id.tvName).setText(userName)
        // On API 21 and above, the compatibility mode lets an https page load some http content,
        // such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        // The popup must exist before the share icon or shareH5 can show it.
        showSharePopupMenu()
        setRxEvent()
        // The share icon reuses the bridge's shareH5 with the page title and URL, the linkImage
        // extra as the image and an empty text, so it behaves the same as a share started from
        // script.
        ivShare.setOnClickListener {
            var title = web.title
            val url = web.url
            var image = ""
            jsBridge.shareH5(title, url, linkImage, image)
        }
    }

    /**
     * The activity is the click listener for the four buttons wired in showSharePopupMenu.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_share_qq, R.id.rl_share_wechat, R.id.rl_share_wechat_moments -> onShareItemClick(v)
            R.id.share_cancel -> popupWindow.dismiss()
        }
    }

    /**
     * The popup is dismissed first, then the tapped row picks the platform. Any id other than QQ
     * or WeChat falls through to WeChat Moments.
     */
    private fun onShareItemClick(v: View) {
        popupWindow.dismiss()
        var shareType = ""
        when (v.id) {
            R.id.rl_share_qq -> shareType = QQ.NAME

            R.id.rl_share_wechat -> shareType = Wechat.NAME

            else -> shareType = WechatMoments.NAME
        }
        if (TextUtils.isEmpty(shareType)) {
            return
        }
        // The params are built when the row is tapped, so they use whatever shareH5 stored last.
        ShareSDKUtils.getSharePlatform(this, shareType)
                .share(createShareParams(shareType))
    }

    /**
     * Inflates the full-screen share popup once and wires its buttons. Tapping the root area
     * outside the panel dismisses it.
     */
    private fun showSharePopupMenu() {
        val inflater = LayoutInflater.from(this)
        popupView = inflater.inflate(R.layout.popupwindow_share, null, true)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true)
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popShareLayout = popupView.findViewById(R.id.popup_share)
        // The animation starts 90dp below the panel's resting place and ends at 0 over 300 ms.
        // fillAfter keeps the panel at its end position.
        upAnim = TranslateAnimation(0f, 0f, DensityUtils.dip2px(this@ThousandGroupWebViewActivity2, 90f).toFloat(), 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300
        (popupView.findViewById(R.id.rl_share_qq) as View).setOnClickListener(this)
        (popupView.findViewById(R.id.rl_share_wechat) as View).setOnClickListener(this)
        (popupView.findViewById(R.id.rl_share_wechat_moments) as View).setOnClickListener(this)
        (popupView.findViewById(R.id.share_cancel) as View).setOnClickListener(this)
        val rootView = popupView.findViewById<RelativeLayout>(R.id.popup_root)
        rootView.setOnClickListener { popupWindow.dismiss() }
    }

    /**
     * QQ receives the link as a title URL. Every other platform gets a web-page share type with
     * the link set as the URL.
     */
    private fun createShareParams(platform: String): Platform.ShareParams {
        val sp = Platform.ShareParams()
        sp.setTitle(shareTitle)
        sp.setImageUrl(shareImageUrl)
        sp.setText(shareText)
        if (QQ.NAME == platform) {
            sp.setTitleUrl(shareUrl)
        } else {
            sp.setShareType(Platform.SHARE_WEBPAGE)
            sp.setUrl(shareUrl)
        }
        return sp
    }

    /**
     * Shares to WeChat as a mini program, using params built from the fields that shareActivity
     * just set. The listener only calls through to the ShareSDKUtils base behaviour.
     */
    private fun shareToWechat() {
        val platform = Wechat.NAME
        ShareSDKUtils.getSharePlatform(this@ThousandGroupWebViewActivity2, platform, object : ShareSDKUtils.SNSPlatformActionListener(this) {
            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                super.onComplete(platform, i, hashMap)
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                super.onError(platform, i, throwable)
            }

            override fun onCancel(platform: Platform, i: Int) {
                super.onCancel(platform, i)
            }
        }, false).share(createMiniProgramParams(platform))
    }

    /**
     * The stored shareUrl is passed as the mini program path, not as a web link, and the text is
     * fixed rather than taken from shareText.
     */
    private fun createMiniProgramParams(platform: String): Platform.ShareParams {
        val sp = Platform.ShareParams()

        sp.setShareType(Platform.SHARE_WXMINIPROGRAM)
        sp.setWxUserName(ShareSDKUtils.WX_USER_NAME)
        sp.setTitle(shareTitle)
        sp.setText("EPK跑步")
        sp.setWxPath(shareUrl)

        sp.setUrl("http://www.mob.com")
        sp.setWxMiniProgramType(0)
        sp.setWxWithShareTicket(false)
        sp.setImageUrl(shareImageUrl)
        return sp
    }

    /**
     * The JavaScript-facing object registered in onCreate. It is an inner class so each method can
     * reach the activity's fields, popup and navigation helpers.
     */
    inner class JsBridge {

        /**
         * 关闭H5
         */
        @JavascriptInterface
        fun closeWeb() {
            // Posting IdHolder makes every listener registered through setRxEvent reload its page
            // before this activity closes.
            RxBus.getDefault().post(IdHolder("0"))
            this@ThousandGroupWebViewActivity2.finish()
        }

        /**
         * 获取token
         */
        @JavascriptInterface
        fun getToken(): String {
            // Throws if no account is signed in, because authAccount is force-unwrapped. The
            // script receives whatever CryptoUtils.hmacSha returns for the account token.
            val string = CryptoUtils.hmacSha(this@ThousandGroupWebViewActivity2, EpkApp.get().authAccount!!.token)
            return string
        }

        /**
         * 去创建跑队
         */
        @JavascriptInterface
        fun goToCreateTeam() {
            this@ThousandGroupWebViewActivity2.startActivity(Intent(this@ThousandGroupWebViewActivity2, TeamCreateActivity::class.java))
        }

        /**
         * 去首页跑步
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        fun goToRun() {
            val intent = Intent(this@ThousandGroupWebViewActivity2, MainActivity::class.java)
            // Opens MainActivity with showDialog set to false.
            intent.putExtra("showDialog", false)
            this@ThousandGroupWebViewActivity2.startActivity(intent)
        }

        /**
         * 去跑步数据
         */
        @JavascriptInterface
        fun goToDataDetaile(rid: String, usId: String) {
            val intent = Intent(this@ThousandGroupWebViewActivity2, NewRunResultActivity::class.java)
            // An empty rid does nothing. A non-numeric rid makes toLong throw, and the intent is
            // not started.
            if (rid.isNotEmpty()) {
                // The rid value fills both id arguments of RecordMini, and the record's type and
                // deitalid are passed on as separate extras.
                var recordMini: RecordMini = RecordMini(rid.toLong(), rid.toLong(), -1, "1", usId, "0")
                intent.putExtra("recordMini", recordMini).putExtra("type", recordMini.type).putExtra("userInfo", EpkApp.get().userInfo)
                        .putExtra("detailid", recordMini.deitalid)
                this@ThousandGroupWebViewActivity2.startActivity(intent)
            }
        }

        /**
         * 去勋章
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        fun goToMedal() {
            val intent = Intent(this@ThousandGroupWebViewActivity2, MyMedal::class.java)
            this@ThousandGroupWebViewActivity2.startActivity(intent)
        }

        /**
         * 去跑队的秀列表
         */
        @JavascriptInterface
        fun goToShowList(team_id: String) {
            // The next three methods differ only in currentPos, which picks the position
            // TeamInActivity opens at: 1 here, 3 for the PK list and 2 for the run list.
            var intent = Intent(this@ThousandGroupWebViewActivity2, TeamInActivity::class.java)
            intent.putExtra("team_id", team_id)
            intent.putExtra("currentPos", 1)
            this@ThousandGroupWebViewActivity2.startActivity(intent)
        }

        /**
         * 去跑队的pk列表
         */
        @JavascriptInterface
        fun goToPkRun(team_id: String) {
            var intent = Intent(this@ThousandGroupWebViewActivity2, TeamInActivity::class.java)
            intent.putExtra("team_id", team_id)
            intent.putExtra("currentPos", 3)
            this@ThousandGroupWebViewActivity2.startActivity(intent)
        }

        /**
         * 去跑队的跑程列表
         */
        @JavascriptInterface
        fun goToRunList(team_id: String) {
            var intent = Intent(this@ThousandGroupWebViewActivity2, TeamInActivity::class.java)
            intent.putExtra("team_id", team_id)
            intent.putExtra("currentPos", 2)
            this@ThousandGroupWebViewActivity2.startActivity(intent)
        }

        /**
         * 去通用发秀
         */
        @JavascriptInterface
        fun goToShow() {
            // Sends team_id -1 with empty team name and uid, which opens the show screen without a
            // team.
            var intent = Intent(this@ThousandGroupWebViewActivity2, OnCreatShowActivity::class.java)
            intent.putExtra("team_id", "-1")
            intent.putExtra("team_name", "")
            intent.putExtra("uid", "")
            intent.putExtra("is_thank", "0")
            this@ThousandGroupWebViewActivity2.startActivity(intent)
        }

        /**
         * 去推荐跑队
         */
        @JavascriptInterface
        fun goToTeam() {
            this@ThousandGroupWebViewActivity2.startActivity(Intent(this@ThousandGroupWebViewActivity2, RecommendedTeamActivity::class.java))
        }

        /**
         * 复制上一场PK
         */
        @JavascriptInterface
        fun goToCopyPk(team_id: String) {
            loadPkCopy(team_id)
        }

        /**
         * The clone request is handled by CopyPkSubscriber, which switches screens only when the
         * server call succeeds.
         */
        private fun loadPkCopy(team_id: String) {
            ApiManager.getInstance().clonePrevMatch(team_id)
                    .subscribe(CopyPkSubscriber(this@ThousandGroupWebViewActivity2, team_id))
        }

        /**
         * onError shows the error message as a toast and does not call the base handler.
         */
        private inner class CopyPkSubscriber(private val activity: BaseActivity, private val teamId: String) : BaseNetSubscriber<JsonObject>(activity) {

            override fun onError(e: Throwable) {
                ToastUtils.show(e.message)
            }

            override fun onNext(jsonObject: JsonObject?) {
                super.onNext(jsonObject)
                // On success the team screen opens at currentPos 0, pages listening for IdHolder
                // reload, and this activity finishes.
                var intent = Intent(activity, TeamInActivity::class.java)
                intent.putExtra("team_id", teamId)
                intent.putExtra("currentPos", 0)
                activity.startActivity(intent)
                RxBus.getDefault().post(IdHolder("0"))
                activity.finish()
            }
        }

        /**
         * 去发起PK
         */
        @JavascriptInterface
        fun goToLaunchPk(team_id: String) {
            // Only teamid is set on the Team passed to the router path.
            val team = Team()
            team.teamid = team_id
            this@ThousandGroupWebViewActivity2.startRouterWithObj("/team/TeamPKAddActivity", team)
        }

        /**
         * 微信分享
         */
        @JavascriptInterface
        fun shareActivity(title: String, url: String, image: String) {
            // The fields are written before shareToWechat builds its params. Any "https" inside
            // the image address is replaced with "http".
            this@ThousandGroupWebViewActivity2.shareTitle = title
            this@ThousandGroupWebViewActivity2.shareUrl = url
            if (image.contains("https")) {
                this@ThousandGroupWebViewActivity2.shareImageUrl = image.replace("https", "http")
            } else {
                this@ThousandGroupWebViewActivity2.shareImageUrl = image
            }
            this@ThousandGroupWebViewActivity2.shareToWechat()
        }

        /**
         * 分享H5
         */
        @JavascriptInterface
        fun shareH5(title: String, url: String, image: String?, content: String) {
            // The fields must be filled before the popup appears, because a later row tap reads
            // them through createShareParams.
            this@ThousandGroupWebViewActivity2.shareTitle = title
            this@ThousandGroupWebViewActivity2.shareUrl = url
            this@ThousandGroupWebViewActivity2.shareText = content
            if (null == image) {
                this@ThousandGroupWebViewActivity2.shareImageUrl = ""
            } else if (image.contains("https")) {
                this@ThousandGroupWebViewActivity2.shareImageUrl = image.replace("https", "http")
            } else {
                this@ThousandGroupWebViewActivity2.shareImageUrl = image
            }


            // Bridge calls arrive off the UI thread, so showing the popup and starting the
            // animation are posted to it.
            ThreadUtils.runOnUiThread {
                // Setting focusable to false before showing changes how the popup takes focus
                // compared with the focusable value it was built with.
                popupWindow.setFocusable(false)
                popupWindow?.showAtLocation((this@ThousandGroupWebViewActivity2.findViewById(R.id.root) as RelativeLayout), Gravity.CENTER, 0, 0)
                popShareLayout?.startAnimation(upAnim);
            }
        }

        /**
         * Opens OnCreatPKActivity with the team serialised by fastjson and isQixing false.
         * goToCreateRide below differs only in sending true.
         */
        @JavascriptInterface
        fun goToOneClickPk(game_name: String, team_id: String) {
            val team = Team()
            team.teamid = team_id
            team.name = game_name
            this@ThousandGroupWebViewActivity2.startActivity(Intent(this@ThousandGroupWebViewActivity2, OnCreatPKActivity::class.java).putExtra("team", JSON.toJSONString(team)).putExtra("isQixing", false))
        }

        /**
         * Posts ChildPositionHolder(2) and then closes every activity except MainActivity, which
         * brings MainActivity back to the front.
         */
        @JavascriptInterface
        fun startRunning() {
            RxBus.getDefault().post(ChildPositionHolder(2))
            AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
        }

        @JavascriptInterface
        fun goToCreateRide(game_name: String, team_id: String) {
            val team = Team()
            team.teamid = team_id
            team.name = game_name
            this@ThousandGroupWebViewActivity2.startActivity(Intent(this@ThousandGroupWebViewActivity2, OnCreatPKActivity::class.java).putExtra("team", JSON.toJSONString(team)).putExtra("isQixing", true))
        }

        /**
         * The user id is logged and passed as str, with str2 empty, to the person home screen.
         */
        @JavascriptInterface
        fun showPerson(ks_id: String) {
            AppLogger.e(ks_id)
            var intent = Intent(this@ThousandGroupWebViewActivity2, PersonHomeActivity::class.java)
            intent.putExtra("str", ks_id)
            intent.putExtra("str2", "")
            this@ThousandGroupWebViewActivity2.startActivity(intent)
        }

        @JavascriptInterface
        fun goToCustomizeRide(team_id: String) {
            val team = Team()
            team.teamid = team_id
            // Matches goToLaunchPk but also passes "isQixing" to startRouterWithObj.
            this@ThousandGroupWebViewActivity2.startRouterWithObj("/team/TeamPKAddActivity", team, "isQixing")
        }

        /**
         * h5绑定微博
         */
        @JavascriptInterface
        fun goTobindwb() {
            // Throws if ShareSDK returns no Weibo platform. removeAccount(true) clears any stored
            // authorization, so showUser always asks the user to authorize again, and the result
            // arrives in WeiboBindListener.
            var swl = WeiboBindListener(this@ThousandGroupWebViewActivity2)
            val sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME)!!
            sinaWeibo.setPlatformActionListener(swl)
            sinaWeibo.removeAccount(true)
            sinaWeibo.showUser(null)
            // The loading indicator shown here is hidden by every WeiboBindListener callback.
            ThreadUtils.runOnUiThread {
                (this@ThousandGroupWebViewActivity2 as BaseActivity).showLoading()
            }
        }

        /**
         * h5分享微博
         */
        @JavascriptInterface
        fun goTosharewb(content: String, list: Array<String>) {
            // The string array from script is turned into a list and then back into the image
            // array on the Weibo params.
            ShareSDKUtils.getSharePlatform(this@ThousandGroupWebViewActivity2, SinaWeibo.NAME).share(createImageShareParams(SinaWeibo.NAME, content, list.toList()))
        }

        /**
         * Only the images, the text and a web-page share type are set. The platform argument is
         * not read.
         */
        private fun createImageShareParams(platform: String, content: String, pathStrings: List<String>): Platform.ShareParams {
            val sp = Platform.ShareParams()
            sp.setImageArray(pathStrings.toTypedArray())
            sp.setText(content)
            sp.setShareType(Platform.SHARE_WEBPAGE)
            return sp
        }

        // 保存
        @JavascriptInterface
        fun saveImage(url: String) {
            // A data URL such as data:image/png;base64,XYZ splits into exactly two parts, and the
            // second part is decoded. With any other number of commas nothing happens and no toast
            // is shown.
            if (url.contains("base64,")) {
                val array = url.split(",")
                if (array.size == 2) {
                    // The success toast is shown before the decode or download has run.
                    ToastUtils.show("保存成功")
                    ImageUtils.stringtoBitmap(this@ThousandGroupWebViewActivity2, array[1])
                }
            } else {
                ToastUtils.show("保存成功")
                ImageUtils.url2bitmap(this@ThousandGroupWebViewActivity2, url)
            }
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        fun goToChat(ksid: String) {
            // Fetches the user's info first; ChatSubscriber opens the chat once the response has a
            // nickname and avatar.
            var jsonObj = ApiManager.getJsonObj("user.info")
            jsonObj["userid"] = ksid
            ApiManager.getInstance().getInfo(jsonObj)
                    .subscribe(ChatSubscriber(this@ThousandGroupWebViewActivity2, ksid))

        }

        // 跳转客服
        @JavascriptInterface
        fun goToCustomer() {
            val actIntent = Intent(this@ThousandGroupWebViewActivity2, WebViewKf::class.java)

            var web = Web()
            // Throws if no account or user info is loaded, because both are force-unwrapped.
            val ksid = EpkApp.get().authAccount!!.ksid
            val nickname = EpkApp.get().userInfo!!.nickname
            // The nickname and ksid are joined with an underscore and URL-encoded as UTF-8 for the
            // customer-name parameter, while ksid is inserted unencoded as the customer id.
            web.url = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=${ksid}&u_cust_name=${URLEncoder.encode("${nickname}_$ksid", "UTF-8")}&u_custom_info="
            web.title = "客服"
            // WebViewKf receives the Web as a fastjson string under the str extra.
            actIntent.putExtra("str", JSON.toJSONString(web))
            this@ThousandGroupWebViewActivity2.startActivity(actIntent)
        }

        //         设置目标
        @JavascriptInterface
        fun setGoalDist(dis: String) {
            // Distance in kilometres becomes metres. The five preset strings map directly, and any
            // other value is multiplied by 1000 and truncated, so 3.5 becomes 3500 and 7.8888
            // becomes 7888. A non-numeric string throws NumberFormatException and nothing is
            // stored.
            var disInt: Int
            disInt = when (dis) {
                "5.00" -> 5000
                "10.00" -> 10000
                "15.00" -> 15000
                "21.097" -> 21097
                "42.195" -> 42195
                else -> (dis.toDouble() * 1000).toInt()
            }
            // The goal is stored in metres under the RundistanceTager key.
            DataCache.set("RundistanceTager", disInt)
        }

        /**
         * 绑定微博回调(H5)
         */
        private inner class WeiboBindListener : PlatformActionListener {
            /**
             * Holds the activity so the callbacks can hide its loading indicator and use it as the
             * context for the bind request.
             */
            private var activity: ThousandGroupWebViewActivity2

            constructor(activity: ThousandGroupWebViewActivity2) {
                this.activity = activity
            }


            /**
             * ShareSDK may call this off the UI thread, so the loading indicator is hidden and the
             * bind request is sent from the UI thread.
             */
            override fun onComplete(platform: Platform, i: Int, map: HashMap<String, Any>?) {
                LogUtils.e("登录完成" + i + map)
                ThreadUtils.runOnUiThread {
                    activity.hideLoading()
                    val platformDb = platform.db
                    // The bind request is built from the authorized Weibo account in platform.db,
                    // with the push client id added.
                    val sinaParams = ApiManager.getJsonObj("user.wbBind")
                    sinaParams["cid"] = PushManager.getInstance().getClientid(activity)
                    sinaParams["uid"] = platformDb.userId
                    sinaParams["access_token"] = platformDb.token
                    sinaParams["refresh_token"] = platformDb.token
                    sinaParams["expires_in"] = platformDb.expiresTime
                    sinaParams["wb_nickname"] = platformDb.userName
                    sinaParams["wb_url"] = platformDb.userIcon

                    // A success toast is the only visible result. Failures are left to
                    // ProgressNetSubscriber.
                    ApiManager.getInstance().signIn(sinaParams).subscribe(object : ProgressNetSubscriber<JSONObject>(activity.getContext()) {
                        override fun onNext(jsonObject: JSONObject?) {
                            super.onNext(jsonObject)
                            ToastUtils.show("绑定成功")
                        }
                    })
                }
            }


            /**
             * A cancelled authorization only hides the loading indicator and logs the event.
             */
            override fun onCancel(platform: Platform?, i: Int) {
                ThreadUtils.runOnUiThread {
                    activity.hideLoading()
                    LogUtils.e("登录取消" + i)
                }
            }

            /**
             * An authorization failure hides the loading indicator and shows the auth_failed
             * string.
             */
            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                LogUtils.e("登录" + i + throwable?.message)
                ThreadUtils.runOnUiThread {
                    activity.hideLoading()
                    ToastUtils.show(R.string.auth_failed)
                }
            }
        }


        /**
         * A null or empty response does nothing. Otherwise the JSON is re-parsed with Gson into
         * KSUserInfo, and the chat opens with that nickname and avatar.
         */
        internal inner class ChatSubscriber(private val activity: BaseActivity, val chatId: String)
            : BaseNetSubscriber<JSONObject>(activity) {

            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
                if (jsonObject != null && !jsonObject.isEmpty()) {

                    val gson = Gson()
                    val ksUserInfo = gson.fromJson<KSUserInfo>(jsonObject.toString(), object : TypeToken<KSUserInfo>() {

                    }.getType()) as KSUserInfo
                    val intent = Intent(activity, NewChatActivity::class.java)
                    intent.putExtra("chatId", chatId)
                    intent.putExtra("title", ksUserInfo.nickname)
                    intent.putExtra("avatar", ksUserInfo.avatar)
                    activity.startActivity(intent)

                }
            }
        }
    }

    /**
     * Before destroy, the WebView loads an empty page, clears its history and is removed from the
     * root layout. Any exception during removal or destroy is swallowed so that cleanup can
     * continue.
     */
    override fun onDestroy() {
        var webview = findViewById<ProgressWebView>(R.id.webView)
        if (webview != null) {
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webview.clearHistory()
            try {
                var layout = findViewById<RelativeLayout>(R.id.root)
                layout.removeView(webview)
                webview.destroy()
            } catch (e: Exception) {
            }

        }
        // Disposing stops the bus listeners from reloading the destroyed WebView or finishing this
        // activity after it is gone.
        firstDisposable.dispose()
        secondDisposable.dispose()
        super.onDestroy()
    }
}
