package com.fenvavo.epk.show

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.action.AdvertisingDiyFramgent
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.RefreshFragment
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.BannerBean
import com.fenvavo.epk.bean.Badge
import com.fenvavo.epk.bean.MsgBean
import com.fenvavo.epk.bean.RecomentInfoBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamBanner
import com.fenvavo.epk.bean.TeamInfoV3Bean
import com.fenvavo.epk.bean.TeanInInfo
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.engli.core.ExpressionGridFragment
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.pk.utils.ClickTracker
import com.fenvavo.epk.pk.utils.ZipUtils
import com.fenvavo.epk.pkact.ActionBannerReportActivity
import com.fenvavo.epk.run.CreateCarActvity
import com.fenvavo.epk.run.fragment.DakaFragment
import com.fenvavo.epk.run.fragment.RouteFragment
import com.fenvavo.epk.team.dialog.RightPopDialog
import com.fenvavo.epk.team.task.TaskCenterActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ActionLogUtils
import com.fenvavo.epk.utils.CryptoUtils
import com.fenvavo.epk.utils.FileUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.ListPositionHolder
import com.fenvavo.epk.utils.MmkvHelper
import com.fenvavo.epk.utils.RefreshTeamEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.TabLayoutUtils
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.showCustom
import com.fenvavo.epk.utils.showVIPTip
import com.fenvavo.epk.view.TeamOnCreat
import com.fenvavo.epk.view.TeamOnCreatPk
import com.fenvavo.epk.view.TeamOnCreatRoute
import com.fenvavo.epk.view.TeamOnCreatYueP
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import kotlinx.android.synthetic.main.a_team1.*
import logging.Logger2
import toast.ToastUtils
import q.rorbin.badgeview.QBadgeView
import app.net.convert.RxHelper
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Team page with four to six pager tabs. Startup is chained: getRecoment fills listBean, then
 * initTeamInfo loads the team, and only then does initFragments build the tabs. So `team`, the
 * fragments and the tab count do not exist until two requests have returned.
 */
class TeamInActivity : BaseActivity(), ExpressionGridFragment.OnExpressionClickListener, ExpressionGridFragment.OnExpressionDeleteListener {
    private fun openTaskCenter() {
        val intent = Intent(this, TaskCenterActivity::class.java)
        intent.putExtra("team_id", team_id)
        startActivity(intent)
    }

    lateinit var badGeView: QBadgeView

    override fun getContentView(): Int = R.layout.a_team1

    override fun updateStatusBar() {

    }

    var rightPopDialog: RightPopDialog? = null
    var msgBean: MsgBean? = null
    //    匹配entID
    var teamInfo: TeanInInfo? = null
    private var entId: String? = null
    //    显示的fragment
    private lateinit var teamActionFragment: TeamActionFragment
    private lateinit var showFragment: ShowFragment
    private lateinit var aboutRunFragment: AboutRunnFramgent
    private lateinit var dakaFragment: DakaFragment
    private lateinit var routeFragment: RouteFragment

    private lateinit var hiddenShowSubscription: Disposable
    private lateinit var refreshListSubscription: Disposable
    private lateinit var refreshTeamSubscription: Disposable

    private var firstLoad = true

    var position: Int = 0

    var team: Team? = null

    var team_id: String? = null
    var currentPos = -1
    var type = ""
    var showMatch = "1"//是否拉起pk

    var listBean: MutableList<RecomentInfoBean.InfoBean> = mutableListOf()


    val REQUEST_CODE = 10000

    var titles = arrayOf("PK活动", "秀场", "约跑", "路线", "打卡")

    var fragmentList: MutableList<RefreshFragment> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkUpLOG()
        team_id = intent.getStringExtra("team_id")
        currentPos = intent.getIntExtra("currentPos", -1)
        showMatch = intent.getStringExtra("show_match") ?: "1"
        initView()
        registerRxEvents()
        verifyEnterprise()
        team_id?.let { messageHintInfo(it) }
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.color_1).init()
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_1))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.mRefreshshowLayout))
        getBanner()
        badGeView = QBadgeView(this)
        badGeView.setShowShadow(false).setExactMode(true).setBadgeTextSize(11f, true).setBadgePadding(4f, true)
        badGeView.bindTarget(findViewById<ImageView>(R.id.ivmore))
        getRecoment();
    }

    /* 检查是否需要上传日志 */
    fun checkUpLOG() {
        val upLogTime = MmkvHelper.getString("upLogTime", "")
        if (!upLogTime.isNullOrEmpty() && TimeUtils.isToday(upLogTime)) return
        MmkvHelper.save("upLogTime", TimeUtils.getNowString())
        val logDirPath = "${getExternalFilesDir(null)!!.path}/epk/log.log"
        val logDirFile = File(logDirPath)
        // Creates the parent folder and an empty log file when they are missing.
        com.blankj.utilcode.util.FileUtils.createOrExistsFile(logDirFile)

        // The archive name combines the user's ksid with the current millisecond time, so each
        // upload gets a new file.
        val zipFilePath = "${getExternalFilesDir(null)!!.path}/epk/${EpkApp.get().getUserInfo().ksid}_${System.currentTimeMillis()}.zip"
        val zipFile = File(zipFilePath)
        if (!zipFile.exists()) zipFile.createNewFile()

        val ret = ZipUtils.zipFiles(mutableListOf(logDirFile), zipFile)
        if (ret) {
            // The upload result is not used, and errors are dropped silently.
            ApiManager.getInstance().uplog(zipFile).subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
                override fun onCompleted() {
                    super.onCompleted()
                }

                override fun onError(e: Throwable?) {

                }

                override fun onNext(obj: JsonObject?) {
                    super.onNext(obj)
                }
            });
        }
    }

    /*显示任务中心入口及消息数*/
    fun checkVipc() {
        findViewById<FrameLayout>(R.id.layoutFram).visibility = View.GONE
        if (teamInfo != null && teamInfo!!.getTask_window() != null
                && teamInfo!!.getTask_window().window_status == 1) {
            findViewById<FrameLayout>(R.id.layoutFram).visibility = View.VISIBLE
            if (teamInfo!!.getTask_window().msg_cnt > 0) {
                findViewById<TextView>(R.id.tvMsgNum).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMsgNum).text = teamInfo!!.getTask_window().msg_cnt.toString()
            } else findViewById<TextView>(R.id.tvMsgNum).visibility = View.GONE
        }
        // Called on every team load; each call replaces the previous listener.
        findViewById<FrameLayout>(R.id.layoutFram).setOnClickListener {
            openTaskCenter()
        }
    }

    /**
     * Must run after listBean is final. A non-empty listBean is what turns the five-tab layout
     * into six, with the custom page in front. Every later index check of the form "size 5 at n or
     * size 6 at n + 1" relies on this shift.
     */
    private fun initFragments() {

        teamActionFragment = TeamActionFragment.newInstance(team_id!!, team!!.in_team)


        showFragment = ShowFragment.newInstance(team_id!!, team!!.in_team)
        aboutRunFragment = AboutRunnFramgent.newInstance(team_id!!, team!!.in_team)
        dakaFragment = DakaFragment.newInstance(team_id!!, team!!.in_team)
        routeFragment = RouteFragment.newInstance(team_id!!, team!!.in_team)
        var fram = AdvertisingDiyFramgent()
        fram.team_id = team_id!!
        fram.items.clear()
        fram.items.addAll(listBean)
        fragmentList.add(teamActionFragment)
        fragmentList.add(showFragment)
        fragmentList.add(aboutRunFragment)
        fragmentList.add(routeFragment)
        fragmentList.add(dakaFragment)

        // The title array and fragmentList are both widened here, so they keep the same order:
        // custom, PK, show, run, route, check-in.
        if (listBean.isNotEmpty()) {
            titles = arrayOf("定制", "PK活动", "秀场", "约跑", "路线", "打卡")
            fragmentList.add(0, fram)
        }

        val adapter1 = PagerAdapter(supportFragmentManager)
        viewpager.adapter = adapter1
        viewpager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(toolbar_tab))
        toolbar_tab.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewpager))
        TabLayoutUtils.reflex(toolbar_tab)
        // Keeps every page alive. RefreshData can then be called on whichever page is current, and
        // setIsVip on fragments that are not visible.
        viewpager.offscreenPageLimit = titles.size
        viewpager.addOnPageChangeListener(pagerChangeListener)
        tabLaout.setViewPager(viewpager, titles)
        // Splits the screen width evenly over the tabs. For example, 1080 px / 6 = 180 px per tab,
        // converted to dp for setTabWidth.
        tabLaout.setTabWidth(SizeUtils.px2dp((ScreenUtils.getScreenWidth() / titles.size).toFloat()).toFloat())
        // In the six-tab layout currentPos is used as is. showMatch "2" opens the PK tab at index
        // 1, and "1" opens the custom tab at 0.
        if (fragmentList.size == 6) {
            if (currentPos >= 0) {
                viewpager.scheduleSetItem(currentPos, pagerChangeListener)
            } else if (showMatch == "2") {
                viewpager.currentItem = 1
            } else if (showMatch == "1") {
                viewpager.currentItem = 0
            }
        } else {
            // Without the custom page every tab sits one index lower. Positions 1 to 5 therefore
            // map to 0 to 4, and both 0 and any unknown value fall back to the first tab.
            if (currentPos >= 0) {
                val index = when(currentPos) {
                    0, 1 -> 0
                    2 -> 1
                    3 -> 2
                    4 -> 3
                    5 -> 4
                    else -> 0
                }
                viewpager.scheduleSetItem(index, pagerChangeListener)
            } else if (showMatch == "2") {
                viewpager.currentItem = 0
            } else if (showMatch == "1") {
                viewpager.currentItem = 0
            }
        }
        checkPosition()
    }

    /**
     * Hides every floating creation control, then shows only the one for the selected page.
     * Nothing is shown to non-members (in_team other than "1").
     */
    val pagerChangeListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            this@TeamInActivity.position = position
            var position = position
            findViewById<ImageView>(R.id.creatPK).visibility = View.GONE
            findViewById<TeamOnCreatYueP>(R.id.about_run).visibility = View.GONE
            findViewById<TeamOnCreatRoute>(R.id.route_run).visibility = View.GONE
            findViewById<ImageView>(R.id.daka_run).visibility = View.GONE
            findViewById<TeamOnCreat>(R.id.rv_oncreat_show).visibility = View.GONE
            findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
            if (team!!.in_team == "1") {
                // Shifts the six-tab index down by one so the cases below always use five-tab
                // numbering. The custom page becomes -1 and matches no case.
                if (titles.size >= 6) {
                    position -= 1
                }
                when (position) {
                    0 -> run {
                        findViewById<TeamOnCreat>(R.id.rv_oncreat_show).visibility = View.GONE
                        findViewById<ImageView>(R.id.daka_run).visibility = View.GONE
                        if (team!!.type == "4") {
                            findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
                            findViewById<TeamOnCreat>(R.id.rv_oncreat_show).visibility = View.GONE
                            findViewById<ImageView>(R.id.creatPK).visibility = View.VISIBLE
                        } else if (team!!.type == "5") {
                            findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
                            findViewById<TeamOnCreat>(R.id.rv_oncreat_show).visibility = View.GONE
                            findViewById<ImageView>(R.id.creatPK).visibility = View.VISIBLE
                        } else if (team!!.type == "3") {
                            findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
                            findViewById<TeamOnCreat>(R.id.rv_oncreat_show).visibility = View.GONE
                            findViewById<ImageView>(R.id.creatPK).visibility = View.GONE
                        }
                        ClickTracker.recordClick(this@TeamInActivity, findViewById<TabLayout>(R.id.toolbar_tab), "TeamActionButtonClick", "活动" + "按钮点击")

                    }
                    1 -> run {
                        // Clears the show-tab dot locally as soon as the tab is opened. Only the
                        // cached msgBean changes; the next getMsg replaces it with server data.
                        if (msgBean != null) {
                            var dto = msgBean?.info?.article_data
                            if (dto != null) {
                                dto.status = 0
                            }
                            setMsg(msgBean!!)
                        }
                        findViewById<TeamOnCreat>(R.id.rv_oncreat_show).visibility = View.VISIBLE
                        findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
                        findViewById<ImageView>(R.id.creatPK).visibility = View.GONE
                        findViewById<TeamOnCreatYueP>(R.id.about_run).visibility = View.GONE
                        findViewById<ImageView>(R.id.daka_run).visibility = View.GONE
                        ClickTracker.recordClick(this@TeamInActivity, findViewById<TabLayout>(R.id.toolbar_tab), "TeamShowButtonClick", "秀场按钮点击")
                    }
                    2 -> run {
                        // Same local clearing as above, for the run tab's dot.
                        if (msgBean != null) {
                            var dto = msgBean?.info?.run_data
                            if (dto != null) {
                                dto.status = 0
                            }
                            setMsg(msgBean!!)
                        }
                        findViewById<TeamOnCreat>(R.id.rv_oncreat_show).visibility = View.GONE
                        findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
                        findViewById<ImageView>(R.id.daka_run).visibility = View.GONE
                        findViewById<ImageView>(R.id.creatPK).visibility = View.GONE
                        findViewById<TeamOnCreatYueP>(R.id.about_run).visibility = View.VISIBLE
                        ClickTracker.recordClick(this@TeamInActivity, findViewById<TabLayout>(R.id.toolbar_tab), "TeamAboutButtonClick", "约跑按钮点击")
                    }
                    3 -> findViewById<TeamOnCreatRoute>(R.id.route_run).visibility = View.VISIBLE
                    4 -> run {
                        findViewById<TeamOnCreat>(R.id.rv_oncreat_show).visibility = View.GONE
                        findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
                        findViewById<TeamOnCreatYueP>(R.id.about_run).visibility = View.GONE
                        if (team!!.type == "4" || team!!.type == "5") {
                            findViewById<ImageView>(R.id.daka_run).visibility = View.VISIBLE
                        } else
                            findViewById<ImageView>(R.id.daka_run).visibility = View.GONE
                    }
                }
            }

        }

    }

    /**
     * 初始化RxEvents
     */
    private fun registerRxEvents() {
        // A ListPositionHolder with position 1 toggles the show creation panel. Any other
        // position, or a failed cast, is ignored.
        hiddenShowSubscription = RxBus.getDefault().register(ListPositionHolder::class.java, Consumer<Any> {
            try {
                val caseBean: ListPositionHolder = it as ListPositionHolder
                if (caseBean.getPosition() == 1) {
                    hiddenGoPathshow()
                }
            } catch (e: Exception) {
            }
        }, AndroidSchedulers.mainThread())

        // Index 1 in the six-tab layout and index 0 in the five-tab layout are both the PK page.
        // The right popup is closed only while that page is selected. The current page is then
        // reloaded, and any exception, including a missing team_id, is swallowed.
        refreshListSubscription = RxBus.getDefault().register(IdHolder::class.java, Consumer<Any> {
            try {
                it as IdHolder
                if (titles.size == 6) {
                    if (viewpager.currentItem == 1) {
                        if (rightPopDialog != null) {
                            rightPopDialog!!.dismiss()
                        }
                    }
                } else {
                    if (viewpager.currentItem == 0) {
                        if (rightPopDialog != null) {
                            rightPopDialog!!.dismiss()
                        }
                    }
                }
                fragmentList[viewpager.currentItem].RefreshData(team_id!!)
            } catch (e: Exception) {
            }
        }, AndroidSchedulers.mainThread())

        // Reloads team data in place without rebuilding the fragments.
        refreshTeamSubscription = RxBus.getDefault().register(RefreshTeamEvent::class.java, Consumer<Any> {
            pullTeam(team_id!!)
        }, AndroidSchedulers.mainThread())
    }

    private fun onMenuPkClick() {
        if (team?.team_vip == true) {
            val web = Web()
            web.setTitle("")
            val token = EpkApp.get().getAuthAccount()!!.token
            val id = EpkApp.get().getAuthAccount()!!.ksid
            val teamid = team!!.teamid
            val s = "https://www.teamrun.example/uniapp/#/pages/activityList/index?token=$token&ks_id=$id&team_id=$teamid&ent_id=$entId&game_name=${team!!.name}"
            web.setUrl(s)
            startActivity(
                    Intent(
                            this@TeamInActivity,
                            ThousandGroupWebViewActivity::class.java
                    )
                            .putExtra("str", JSON.toJSONString(web))
            )
        } else {
            showVIPTip(team, this@TeamInActivity)
        }
    }

    /**
     * Acts only on the show tab: index 1 of five tabs, or index 2 of six. Without storage
     * permission, an explanation dialog is shown before the system request.
     */
    private fun onMenuClick() {
        if (titles.size == 5 && position == 1 || titles.size == 6 && position == 2) {
            if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                RequstPermissDialog(this, "开启存储权限", "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册", "开启权限") { requestStoragePermission() }.showCustom()
            } else
                hiddenGoPathshow();
        }
    }

    private fun requestStoragePermission() {
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    hiddenGoPathshow()
                }

                override fun onDenied() {
                    hiddenGoPathshow()
                }
            })
            .request()
    }

    private fun onOncreatBgClick() {
        // Each branch pairs a five-tab index with the same page one index later in the six-tab
        // layout. A tap on the dim background closes the panel for that page.
        if (titles.size == 5 && position == 1 || titles.size == 6 && position == 2) {
            hiddenGoPathshow()
            findViewById<TeamOnCreat>(R.id.rv_oncreat_show).closeAnimate()
        } else if (titles.size == 5 && position == 2 || titles.size == 6 && position == 3) {
            hiddenGoYuepao()
            findViewById<TeamOnCreatYueP>(R.id.about_run).closeAnimate()
        } else if (titles.size == 5 && position == 3 || titles.size == 6 && position == 4) {
            hiddenRoute()
            findViewById<TeamOnCreatRoute>(R.id.route_run).closeAnimate()
        }
    }

    private fun onYuepaoCloseClick() {
        hiddenGoYuepao()
    }

    private fun onRouteCloseClick() {
        // The route panel toggles only when storage access is already granted. Otherwise
        // requestPermission shows its dialog and nothing else happens.
        val result: Boolean = requestPermission()
        if (result) {
            hiddenRoute()
        }
    }

    private fun finishCurrentActivity() {
        AppManager.getAppManager().finishActivity()
    }

    /**
     * Reloads both the team header and the currently visible page.
     */
    private fun onRefreshLayoutRefresh(h: RefreshLayout) {
        pullTeam(team_id!!)
        fragmentList[viewpager.currentItem].RefreshData(team_id!!)
    }

    private fun onGeneralStaffClick() {
        val url =
            "https://www.teamrun.example/w/general_staff/index?team_id=${team_id}&ks_id=${EpkApp.get().getUserInfo().ksid}&token=${ApiManager.getInstance().token}"
        val web = Web()
        web.setTitle("")
        web.setUrl(url)
        startActivity(
            Intent(
                this,
                ThousandGroupWebViewActivity::class.java
            )
                .putExtra("str", JSON.toJSONString(web))
        )
    }

    private fun onMoreClick() {
        if (teamInfo != null) {
            rightPopDialog = RightPopDialog(this, teamInfo!!, msgBean) { showQuitTeamDialog() }
            XPopup.Builder(this).hasStatusBar(true).hasShadowBg(false).hasNavigationBar(true)
                .popupPosition(PopupPosition.Right)
                .asCustom(rightPopDialog)
                .show()
        }
    }

    private fun onCreatPkClick() {
        Logger2.e(viewpager.currentItem.toString())
        if (titles.size == 5 && viewpager.currentItem == 0
            || titles.size == 6 && viewpager.currentItem == 1
        ) {
            if (team?.team_vip == true) {
                val web = Web()
                web.setTitle("")
                val token = EpkApp.get().getAuthAccount()!!.token
                val id = EpkApp.get().getAuthAccount()!!.ksid
                val s = "https://www.teamrun.example/uniapp/#/pages/activityList/index?token=$token&ks_id=$id&team_id=${team!!.teamid}&ent_id=$entId"
                web.setUrl(s)
                startActivity(
                    Intent(
                        this@TeamInActivity,
                        ThousandGroupWebViewActivity::class.java
                    )
                        .putExtra("str", JSON.toJSONString(web))
                )
            } else {
                showVIPTip(team, this@TeamInActivity)
            }
        }
    }

    private fun onDakaClick() {
        if (team == null || !team!!.team_vip) {
            showVIPTip(team, this@TeamInActivity, true)
            return
        }
        val intent = Intent(this, RunLocationActivity::class.java)
        startActivityForResult(intent, 1009)
    }

    /**
     * First load of the team; this is what builds the fragments.
     */
    private fun initTeamInfo(teamId: String) {
        ApiManager.getInstance().newTeamInfo(teamId)
            .subscribe(object : ProgressNetSubscriber<JsonObject?>(this) {
                override fun onNext(obj: JsonObject?) {
                    super.onNext(obj)
                    val result =
                        Gson().fromJson<TeanInInfo>(obj.toString(), object : TypeToken<TeanInInfo>() {}.type)
                    // team_vip and end_show_time arrive at the top level of the response. They are
                    // copied into `info` because the fragments and VIP checks receive only that
                    // Team object.
                    result.info.team_vip = result.team_vip
                    result.info.end_show_time = result.end_show_time
                    if(result.general_staff){
                        findViewById<ImageView>(R.id.ivCanmou).visibility =View.VISIBLE
                    }else{
                        findViewById<ImageView>(R.id.ivCanmou).visibility =View.GONE
                    }
                    team = result.info
                    teamInfo = result
                    tv_title.text = team?.name
                    team?.theme_vip = result.theme_vip
                    initFragments()
                    if (team!!.in_team == "0") more!!.visibility = View.GONE
                    view_banner!!.setTeamData(result)
                    // Panel visibility from the team type is set only on the first load. Later
                    // reloads leave the panels as the user left them.
                    if (firstLoad) {
                        updateTabVisibility()
                        firstLoad = false
                    }
                    dakaFragment.setIsVip(team)
                    teamActionFragment.setIsVip(result)
                    routeFragment.setIsVip(team)
                    checkVipc()
                }
            })
    }

    private fun openManageStorageSettings() {
        val intent = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
        startActivityForResult(intent, REQUEST_CODE)
    }

    private fun requestLegacyStoragePermissions() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), REQUEST_CODE
        )
    }

    private fun updateTabVisibility() {
        team!!.let { t ->
            if (t.in_team == "0" || titles.size >= 6) {
                rv_oncreat_show!!.visibility = View.GONE
                findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
                findViewById<TeamOnCreatYueP>(R.id.about_run).visibility = View.GONE
                return
            }
            if (t.type == "4" || t.type == "5") {
                findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.VISIBLE
            } else if (t.type == "3") {
                findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
                rv_oncreat_show!!.visibility = View.GONE
            } else {
                rv_oncreat_show!!.visibility = View.GONE
                findViewById<TeamOnCreatPk>(R.id.rv_oncreat_pk).visibility = View.GONE
            }
        }
    }

    internal fun showQuitTeamDialog() {
        ifNotNull(team) { context, quitTeam ->
            UglyPopupDialog.newInstance(
                context, "",
                getString(R.string.team_quit_tip),
                getString(R.string.team_quit_confirm)
            )
                .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                .setNegativeButtonText(getString(R.string.cancel))
                .setPromptButtonClickedListener {
                    val json = ApiManager.getJsonObj("team.logout")
                    json["teamid"] = quitTeam.teamid
                    ApiManager.getInstance().getDataJson(json)
                        .subscribe(object : ProgressNetSubscriber<Any>(this@TeamInActivity.getContext()) {
                            override fun handleKsApiException(e: KsApiException?) {
                                if (e != null) {
                                    // 退出失败码22：需先处理管理身份
                                    if (e.code == "22") {
                                        UglyPopupDialog.newInstance(
                                            context, "",
                                            getString(R.string.team_quit_manage_not_success),
                                            getString(R.string.confirm)
                                        )
                                            .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                                            .setNegativeButtonText(getString(R.string.cancel))
                                            .show()
                                    } else {
                                        super.handleKsApiException(e)
                                    }
                                }
                            }

                            // Leaving the team succeeded, so this page closes.
                            override fun onNext(t: Any) {
                                AppManager.getAppManager().finishActivity()
                            }
                        })
                }.show()
        }
    }

    /**
     * Looks up the company this team belongs to. Failures are marked handled and stay silent, so
     * entId stays null until it arrives. entId goes into the activity-list URLs, and DataCache
     * keeps it together with the company name.
     */
    private fun verifyEnterprise() {
        ApiManager.getInstance().verifyEnt(team_id)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this@TeamInActivity) {
                override fun onNext(obj: JSONObject) {
                    super.onNext(obj)
                    entId = obj.getString("id")
                    val name = obj.getString("name")
                    DataCache.set("ent_id", entId)
                    DataCache.set("comName", name)
                }

                override fun handleKsApiException(e: KsApiException?) {}
                override fun isErrorHandled(e: Throwable?): Boolean {
                    return true
                }
            })
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivCanmou).setOnClickListener { onGeneralStaffClick() }
        more.setOnClickListener { onMoreClick() }
        creatPK!!.setOnClickListener { onCreatPkClick() }
        rv_oncreat_pk.setOnClickListener { rv_oncreat_pk.onclick(this, team) }
        daka_run!!.setOnClickListener { onDakaClick() }
        iv_menu_pk.setOnClickListener { onMenuPkClick() }
        iv_menu.setOnClickListener { onMenuClick() }
        oncreat_bg.setOnClickListener { onOncreatBgClick() }
        about_run.toggleIcon.setOnClickListener { onYuepaoCloseClick() }
        route_run.toggleIcon.setOnClickListener { onRouteCloseClick() }
        rv_oncreat_show.findViewById<View>(R.id.iv_toggle).setOnClickListener { onMenuClick() }
        ClickUtils.setOnClickListeners({ finishCurrentActivity() }, iv_return)
        mRefreshshowLayout.setOnRefreshListener { h -> onRefreshLayoutRefresh(h) }
        mRefreshshowLayout.setEnableLoadmore(false)
    }

    /**
     * Same parsing as initTeamInfo, but it updates existing fragments instead of creating new
     * ones. Unlike the first load, it can also show the "more" button again.
     */
    private fun pullTeam(teamId: String) {
        ApiManager.getInstance().newTeamInfo(teamId)
            .subscribe(object : ProgressNetSubscriber<JsonObject?>(this) {
                override fun onNext(obj: JsonObject?) {
                    super.onNext(obj)
                    mRefreshshowLayout.finishRefresh()
                    val result = Gson().fromJson<TeanInInfo>(
                        obj.toString(),
                        object : TypeToken<TeanInInfo>() {}.type
                    )

                    result.info.team_vip = result.team_vip
                    result.info.end_show_time = result.end_show_time
                    team = result.info
                    teamInfo = result
                    tv_title.text = team?.name
                    if(result.general_staff){
                        findViewById<ImageView>(R.id.ivCanmou).setVisibility(View.VISIBLE)
                    }else{
                        findViewById<ImageView>(R.id.ivCanmou).setVisibility(View.GONE)
                    }
                    team?.theme_vip = result.theme_vip
                    Log.e("dev", team.toString())


                    if (team!!.in_team == "0") more!!.visibility = View.GONE
                    else more!!.visibility = View.VISIBLE
                    view_banner!!.setTeamData(result)
                    dakaFragment.setIsVip(team)
                    teamActionFragment.setIsVip(result)
                    routeFragment.setIsVip(team)
                    checkVipc()
                }
            })
    }

    //    判断是不是企业
    fun checkPosition() {
        val instance = ApiManager.getInstance()
        instance.getTeamInfoV3(team_id!!).subscribe(object : ProgressNetSubscriber<TeamInfoV3Bean>(this) {
            override fun onNext(t: TeamInfoV3Bean) {
                super.onNext(t)
                if (t.is_ent == 1) {
                    DataCache.set("is_ent", true)
                } else {
                    DataCache.set("is_ent", false)
                }

            }

            override fun isErrorHandled(e: Throwable?): Boolean {
                return super.isErrorHandled(e)
            }

            override fun handleKsApiException(e: KsApiException?) {
                super.handleKsApiException(e)
            }
        })
    }


    private fun onBannerItemClick(
        bean: TeamBanner,
        userBean: AuthAccount?,
        nickname: String?,
        i: Int
    ) {
        // The banner click is logged with event type 5 and the item id before navigating.
        ActionLogUtils.addData(5, bean.info[i].id)
        val dto = bean.info[i]
        // Type 1 opens the banner in the web view with identity parameters. The token sent is an
        // HMAC of the account token, not the raw token.
        if (dto.type == 1) {
            val web = Web()
            web.setTitle("")
            val token = CryptoUtils.hmacSha(this@TeamInActivity, userBean?.token)
            // Appends with "&" when the URL already has a query and with "?" otherwise. For
            // example, "a?x=1" becomes "a?x=1&isApp=…" and "a" becomes "a?isApp=…".
            if (dto.path_uri.contains("?")) {
                web.setUrl(dto.path_uri + "&isApp=" + userBean?.ksid + "&token=" + token + "&nickname=" + Uri.encode(nickname) + "&version=2")
            } else {
                web.setUrl(dto.path_uri + "?isApp=" + userBean?.ksid + "&token=" + token + "&nickname=" + Uri.encode(nickname) + "&version=2")
            }
            startActivity(
                Intent(
                    this@TeamInActivity,
                    ThousandGroupWebViewActivity::class.java
                )
                    .putExtra("str", JSON.toJSONString(web))
                    .putExtra("type", 4)
            )
        } else {
            val web = Web()
            web.setTitle(dto.title)
            web.setUrl(dto.path_uri)
            web.setGoWeb("JiaMingActivity")
            startActivity(
                Intent(
                    this@TeamInActivity,
                    ActionBannerReportActivity::class.java
                )
                    .putExtra("str", JSON.toJSONString(web))
            )
        }
    }

    fun getBanner() {
        // The banner stays hidden unless the response has code 0 and at least one item.
        banner1.visibility = View.GONE
        val jsonObject = ApiManager.getJsonObj("team.getTeamBannerImg")
        jsonObject["team_id"] = team_id


        ApiManager.getInstance().getNoData(jsonObject)
            .subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
                override fun onNext(obj: JSONObject?) {
                    super.onNext(obj)
                    val bean = GsonUtils.fromJson(obj.toString(), TeamBanner::class.java)
                    if (bean.code == 0 && bean.info != null && bean.info.size > 0) {
                        banner1.visibility = View.VISIBLE
                        var list: MutableList<BannerBean>? = mutableListOf()
                        //                                获取活动列表
                        for (dto in bean.info!!) {
                            list!!.add(BannerBean(dto.path, dto.path_uri, "-1", ""))
                        }
                        banner1.setData(list, null, "")
                        val userBean: AuthAccount? = EpkApp.get().getAuthAccount()
                        val nickname: String? = EpkApp.get().getUserInfo().getNickname()
                        //                                点击列表内容
                        banner1.setBannerClick { position ->
                            onBannerItemClick(bean, userBean, nickname, position)
                        }
                    }
                }
            })
    }

    override fun expressionClick(emoji: String?) {
        showFragment.expressionClick(emoji)
    }

    override fun expressionDeleteClick(view: View?) {
        showFragment.expressionDeleteClick(view)
    }

    /**
     * showFragment is created only after the team request returns, so the isInitialized check is
     * needed for touches before then. When the show page consumes the event, false is returned and
     * the normal dispatch is skipped.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 秀场页消费了该事件时不再继续分发
        return if (this::showFragment.isInitialized && showFragment.dispatchTouchEvent(ev)) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    /*获取消息标签*/
    fun getMsg() {
        val jsonObject = ApiManager.getJsonObj("team.getTeamRequestRedPrompt")
        jsonObject["team_id"] = team_id
        val subscriber: BaseNetSubscriber<JSONObject?> =
            object : BaseNetSubscriber<JSONObject?>(this@TeamInActivity) {
                override fun onNext(obj: JSONObject?) {
                    super.onNext(obj)
                    val bean = GsonUtils.fromJson(obj.toString(), MsgBean::class.java)
                    if (bean.code == 0) {
                        msgBean = bean
                        setMsg(bean)
                    }
                }
            }
        ApiManager.getInstance().getNoData(jsonObject).subscribe(subscriber)
    }

    /*设置消息标签*/
    fun setMsg(bean: MsgBean) {
        if (tabLaout == null) {
            return
        }
        // The right popup is refreshed only while it is open. Otherwise it reads msgBean when it
        // is next created.
        if (rightPopDialog != null && rightPopDialog!!.isShow) {
            Logger2.e("刷新右侧红点")
            rightPopDialog?.refreshHondian(bean)
        }
        val info = bean.info
        if (fragmentList.size == 5) {
            if (info.article_data.status == 1) {
                tabLaout.showDot(1)
            } else {
                tabLaout.hideMsg(1)
            }
            if (info.run_data.status == 1) {
                tabLaout.showDot(2)
            } else {
                tabLaout.hideMsg(2)
            }
        } else if (fragmentList.size == 6) {
            if (info.article_data.status == 1) {
                tabLaout.showDot(2)
            } else {
                tabLaout.hideMsg(2)
            }
            if (info.run_data.status == 1) {
                tabLaout.showDot(3)
            } else {
                tabLaout.hideMsg(3)
            }
        }

        // Any pending task, message, notice, honor or goods item shows an uncounted marker on the
        // "more" icon. A negative badge number is what requests that marker instead of a count.
        if (info.team_task_data.status == 1 || info.msg_data.status == 1 || info.team_notice_data.status == 1
            || info.honor_data.status == 1 || info.goods_data.status == 1
        ) {
            badGeView.setBadgeNumber(-1)
        } else {
            badGeView.hide(false)
        }
    }
    fun getRecoment() {
        val jsonObject = ApiManager.getJsonObj("match.getCustomizationMatch")
        jsonObject["team_id"] = team_id
        // listBean is cleared before the request, so an empty result or any failure leaves the
        // five-tab layout.
        listBean.clear()
        ApiManager.getInstance().getNoData(jsonObject)
            .subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
                override fun onNext(obj: JSONObject?) {
                    // Parse errors, a null body and a non-"0" code are all swallowed. In every
                    // case initTeamInfo still runs, so the page always goes on to load the team.
                    try {
                        val bean: RecomentInfoBean? =
                            obj?.let { GsonUtils.fromJson(it.toString(), RecomentInfoBean::class.java) }
                        if (bean!!.code == "0") {
                            if (bean?.info != null && bean!!.info.isNotEmpty()) {
                                listBean?.addAll(bean!!.info)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    initTeamInfo(team_id!!);
                }

                // Network failure also continues to the team load, without custom tabs.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    initTeamInfo(team_id!!);
                }
            })
    }



    /**
     * All three subscriptions are assigned in onCreate before any network result, so they are
     * initialized by the time the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        hiddenShowSubscription.dispose()
        refreshListSubscription.dispose()
        refreshTeamSubscription.dispose()
    }

    /**
     * Red-dot state is fetched again every time the page returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        getMsg()
    }
    /**
     * 动画隐藏
     */
    fun hiddenGoPathshow() {
        // onclick toggles the panel. When isCurrentState reports it closed, the dim background is
        // removed. Otherwise the background fades in from transparent over 500 ms.
        findViewById<TeamOnCreat>(R.id.rv_oncreat_show).onclick(team)
        if (findViewById<TeamOnCreat>(R.id.rv_oncreat_show).isCurrentState) {
            findViewById<ImageView>(R.id.oncreat_bg).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.oncreat_bg).visibility = View.VISIBLE
            val headAnim = ObjectAnimator.ofFloat(
                    oncreat_bg,
                    "alpha",
                    0f,
                    1f
            )
            headAnim.duration = 500
            headAnim.start()
        }
    }

    fun hiddenGoYuepao() {
        // Same toggle and fade as hiddenGoPathshow, for the run panel.
        findViewById<TeamOnCreatYueP>(R.id.about_run).onclick(team)
        if (findViewById<TeamOnCreatYueP>(R.id.about_run).isCurrentState) {
            findViewById<ImageView>(R.id.oncreat_bg).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.oncreat_bg).visibility = View.VISIBLE
            val headAnim = ObjectAnimator.ofFloat(
                    oncreat_bg,
                    "alpha",
                    0f,
                    1f
            )
            headAnim.duration = 500
            headAnim.start()
        }
    }

    fun hiddenRoute() {
        // Same toggle and fade as hiddenGoPathshow, for the route panel.
        findViewById<TeamOnCreatRoute>(R.id.route_run).onclick(team)
        if (findViewById<TeamOnCreatRoute>(R.id.route_run).isCurrentState) {
            findViewById<ImageView>(R.id.oncreat_bg).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.oncreat_bg).visibility = View.VISIBLE
            val headAnim = ObjectAnimator.ofFloat(
                    oncreat_bg,
                    "alpha",
                    0f,
                    1f
            )
            headAnim.duration = 500
            headAnim.start()
        }
    }


    /**
     * Hiding the add button also collapses the app bar. It shows on the 秀场 page only (its
     * fragment's view is made while the first page stands).
     */
    fun setAddVisible(visible: Int) {
        if (visible == View.GONE || titles.size == 5 && position == 1 || titles.size == 6 && position == 2) rv_oncreat_show.visibility = visible
        if (visible == View.GONE) {
            findViewById<AppBarLayout>(R.id.mAppBarLayout).setExpanded(false)
        }
    }

    fun messageHintInfo(team_id: String) {
        ApiManager.getInstance().messageHintInfo(team_id).compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : BaseNetSubscriber<Badge>(this@TeamInActivity) {
                override fun onNext(t: Badge) {
                    super.onNext(t)
                    view_banner.setnewData(t.msg_hint)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Files picked through this request code go on to route creation only if the path ends
            // in ".kml" or ".gpx". Any other file shows an error toast.
            REQUEST_CODE -> {
                val uri = data?.data
                if (uri != null) {
                    val path = FileUtils.getFileAbsolutePath(this, uri)
                    val file = File(path)

                    if (file.absolutePath.endsWith(".kml") || file.absolutePath.endsWith(".gpx")) {
                        val intent = Intent(this, CreateRouteActivity::class.java)
                        intent.putExtra("filePath", file.absolutePath)
                        intent.putExtra("teamName", team?.name)
                        intent.putExtra("team_id", team_id)
                        startActivity(intent)
                    } else ToastUtils.show("文件类型有误,请重新选择")


                    LogUtils.e("文件路径", file.absolutePath)
                }
            }
            // Result from RunLocationActivity. The "place" extra is JSON for a RunLatlngBean, and
            // the same raw string is passed on to the check-in creation screen.
            1009 -> if (data != null) {
                val place = data.extras?.getString("place")
                // 打卡详细地址
                val intent = Intent(this, CreateCarActvity::class.java)
                intent.putExtra("place", place)
                intent.putExtra("team", team)
                startActivity(intent)

            }
        }
    }

    /**
     * 权限申请
     */

    fun requestPermission(): Boolean {

        // On API 30 and above, all-files access is required. On 23 to 29, runtime read and write
        // permissions are required. When access is missing, the dialog asks for it and the method
        // returns false, so callers act only on true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                true
            } else {
                RequstPermissDialog(this, "开启存储权限", "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册", "开启权限") { openManageStorageSettings() }.showCustom()
                false
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (readPermission == PackageManager.PERMISSION_GRANTED
                    && writePermission == PackageManager.PERMISSION_GRANTED
            ) {
                true
            } else {
                RequstPermissDialog(this, "开启存储权限", "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册", "开启权限") { requestLegacyStoragePermissions() }.showCustom()
                false
            }
        } else {
            true
        }
    }

    /**
     * Pages come straight from fragmentList and titles by index, so the two must stay the same
     * length and order. A "定制" page inserted at 0 needs a matching title at 0.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
