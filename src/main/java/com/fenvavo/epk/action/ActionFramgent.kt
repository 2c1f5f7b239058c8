/*
 * Runs a discovery screen that shows a banner, the selected day's exercise totals and a day task
 * list picked from a calendar, and hosts two child pages in a ViewPager kept in step with a
 * TabLayout. Visibility callbacks call throttled refresh helpers, which send network requests
 * whose subscribers write straight into views found through a per-hierarchy cache. An account
 * request made in initView stores binding state, may show a binding dialog and one popup, and,
 * when a mi_dong token is present, starts a watch-record sync. The sync lists records, drops those
 * already stored, inserts summaries, downloads each track into the local database with retries,
 * then uploads it while a loading dialog shows progress. The counters and id lists shared by these
 * subscribers (number, idList, uploadingIds, pendingUploads) decide the progress text and when
 * that dialog closes.
 */
package com.fenvavo.epk.action

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.igexin.sdk.Tag
import com.fenvavo.epk.BuildConfig
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.adapter.TaskAdapter
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.ActionBean
import com.fenvavo.epk.bean.BannerBean
import com.fenvavo.epk.bean.Duplicate
import com.fenvavo.epk.bean.HuMiSportsBean
import com.fenvavo.epk.bean.ProblemInfo
import com.fenvavo.epk.my.AllGroupActActivity
import com.fenvavo.epk.my.Record1Activity
import com.fenvavo.epk.my.calendar.EPKCActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.HttpApiException
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.choose.DevelopActivity
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.utils.AccessChecker
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.pk.view.NoTopBottomSpaceTextView
import com.fenvavo.epk.setting.HotActActivity
import com.fenvavo.epk.utils.ActionLogUtils
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.CryptoUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.GeoHash
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.TabLayoutUtils
import com.fenvavo.epk.utils.showCustom
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.view.ActionBannerView
import com.fenvavo.epk.view.LoadingDialog
import com.fenvavo.epk.viewCustom.ViewPagerForScrollView
import com.fenvavo.epk.viewCustom.dialog.ActionDialog
import com.fenvavo.epk.viewCustom.dialog.BindHuaweiDialog
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest
import app.net.convert.RxHelper
import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.fenvavo.epk.bean.DayBean
import com.fenvavo.epk.bean.HuMiSportsDetail
import com.fenvavo.epk.bean.TaskBean
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.utils.CoordinateConverter2
import com.fenvavo.epk.utils.DateUtils2
import java.text.SimpleDateFormat
import java.util.Collections
import java.net.URLEncoder
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import rx.Subscriber
import logging.Logger2

@SensorsDataFragmentTitle(title = "发现")
class ActionFramgent() : BaseFragment() {
     /**
      * Minimum gap in milliseconds between non-forced data refreshes: if the last refresh ran at
      * 100_000 and onVisible fires at 120_000, the 20_000 gap is under 30_000 and the call is
      * skipped.
      */
     private val dataRefreshInterval = 30_000L
     /**
      * Same rule for the banner with a five-minute gap of 300_000 ms.
      */
     private val bannerRefreshInterval = 5 * 60_000L
     /**
      * Stamps from SystemClock.elapsedRealtime of the last refresh that actually ran; they start
      * at 0 and are set before the request is sent, so a failed request still counts toward the
      * gap.
      */
     private var lastCalendarTime = 0L
     private var lastBannerTime = 0L

     /**
      * Maps a view id to the view found for it; filled lazily by findCachedView and emptied in
      * onDestroyView, because the entries belong to the hierarchy being discarded and a new one is
      * built if the fragment comes back.
      */
     private val cachedViews: MutableMap<Int, View> = mutableMapOf()

     /**
      * Returns the cached view for the id, or looks it up under the fragment's root view and
      * caches it. Without a root view the lookup gives null and nothing is cached, so a later call
      * tries again. A cached view of another type comes back as null through the safe cast; most
      * callers apply !!, so they rely on the view existing in R.layout.f_action.
      */
     private fun <T : View> findCachedView(id: Int): T? {
         val cachedView = cachedViews[id]
         if (cachedView != null) {
             @Suppress("UNCHECKED_CAST") return cachedView as? T
         }

         val view = view?.findViewById<T>(id) ?: return null
         cachedViews[id] = view
         return view
     }
    private var dynamicFragment: NewDynamicFramgent? = null
    /**
     * Both pages are lateinit and assigned in initFragments, so the pager adapter and
     * onSwipeRefresh must not run before initView.
     */
    private lateinit var myActFragment: MyActFragment
    private lateinit var mAdvertisingFramgent: AdvertisingFramgent
    private var matchFragment: NewMatchFramgent? = null
    private var informationFragment: NewInformationFramgent? = null
    /**
     * Disk-backed string cache set in onViewCreated; getBanner reads and writes the banner JSON
     * under key find.getScrollImg, and the null-safe calls there skip the cache while it is unset.
     */
    var mCache: DataCache? = null
    /**
     * Last banner list parsed, from the cache or the network; the banner click listener reads it
     * by position at click time.
     */
    var bean: ArrayList<BannerBean>? = null
    var mActionBean: ActionBean? = null
    /**
     * Progress dialog created in initView and shared by the sync steps: shown when the user
     * confirms a sync, its text rewritten as tracks download and upload, and cancelled once the
     * upload id lists are empty.
     */
    protected var loadingDialog: LoadingDialog? = null
        private set

    private var recordIds = ArrayList<Long>()
    /**
     * Checked together with uploadingIds before the loading dialog is cancelled; while it holds
     * ids the dialog stays open.
     */
    private var pendingUploads = ArrayList<Long>()

    /**需要下载的记录id组*/
    internal var idList = ArrayList<Long>()

    /**正在上传记录id组*/
    internal var uploadingIds = ArrayList<Long>()

    /**蹦一下总记录点击对比*/
    var validation = true

    /**
     * Fetches the banner unless a non-forced call comes within bannerRefreshInterval of the last
     * fetch; it returns early when the fragment is not attached, since getBanner needs the
     * activity and views.
     */
    private fun refreshBanner(force: Boolean) {
        if (!isAdded) return
        val now = SystemClock.elapsedRealtime()
        if (!force && now - lastBannerTime < bannerRefreshInterval) return
        lastBannerTime = now
        getBanner()
    }

    /**
     * Same throttle as refreshBanner for the totals and day tasks; both read the calendar's
     * selected day, so a forced call is how a new calendar selection or a swipe refresh skips the
     * 30-second gap.
     */
    private fun refreshData(force: Boolean) {
        if (!isAdded) return
        val now = SystemClock.elapsedRealtime()
        if (!force && now - lastCalendarTime < dataRefreshInterval) return
        lastCalendarTime = now
        getTody()
        getDayData()
    }

    /**
     * Order matters: initFragments needs the pager and tab views, the loading dialog needs the
     * host to be a MainActivity (the cast throws otherwise), and setTopYear can reach
     * loadingDialog through the sync it starts.
     */
    private fun initView() {
        initFragments()
        loadingDialog = LoadingDialog(activity as MainActivity)
        setTopYear()

         // The scan button logs a click event and then goes through the permission checks in
         // scanQrCode.
         findCachedView<ImageButton>(R.id.qr_code)!!.setOnClickListener { view ->
             DeviceAppUtils.recordClick(activity, view, "FindScanButton", "扫一扫按钮")
             scanQrCode()
         }

         TabLayoutUtils.reflex(findCachedView<TabLayout>(R.id.toolbar_tab1))

         // One debounced listener serves four text views; ClickUtils.applyGlobalDebouncing shares
         // one debounce window across them, and the handler dispatches by comparing the clicked
         // view with the cached instances.
         ClickUtils.applyGlobalDebouncing(
             arrayOf<View?>(
                 findCachedView<TextView>(R.id.tvREmen),
                 findCachedView<TextView>(R.id.tvWode),
                 findCachedView<TextView>(R.id.tvGengduo),
                 findCachedView<TextView>(R.id.epkcladar)
             )
         ) { view ->
             if (view == findCachedView<TextView>(R.id.tvREmen)) {
                 findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.setCurrentItem(0)
             } else if (view == findCachedView<TextView>(R.id.tvWode)) {
                 findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.setCurrentItem(1)
             } else if (view == findCachedView<TextView>(R.id.tvGengduo)) {
                 // The more link depends on the page in view: page 0 opens HotActActivity, any
                 // other page AllGroupActActivity.
                 if (findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.currentItem == 0) {
                     startActivity(Intent(context, HotActActivity::class.java))
                 } else {
                     startActivity(Intent(context, AllGroupActActivity::class.java))
                 }
             } else if (view == findCachedView<TextView>(R.id.epkcladar)) {
                 val intent = Intent(mActivity, EPKCActivity::class.java)
                 intent.putExtra("type", 0)
                 startActivity(intent)
             }
         }
    }

    /**
     * Opens the QR route only when storage write and camera permissions are both granted. Storage
     * is asked for first: if both are missing, the storage dialog shows, and once storage is
     * granted requestStoragePermission goes on to the camera dialog, so the user sees two prompts
     * in turn. With only the camera missing, the camera dialog shows directly.
     */
    private fun scanQrCode() {
        val writeIsGranted = PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")
        val cameraIsGranted = PermissionUtils.isGranted("android.permission.CAMERA")
        if (writeIsGranted && cameraIsGranted) {
            (activity as MainActivity).startRouter("/my/QRActivity")
        } else if (!writeIsGranted) {
            (
                RequstPermissDialog(
                    requireContext(), "开启存储权限", "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册", "开启权限"
                ) {
                    requestStoragePermission(this@ActionFramgent)
                }
            ).showCustom()
        } else if (!cameraIsGranted) {
            (
                RequstPermissDialog(
                    requireContext(), "开启相机权限", "使用拍摄照片、录制视频或扫描二维码等功能，需要获取相机权限", "开启权限"
                ) {
                    requestCameraPermission(this@ActionFramgent)
                }
            ).showCustom()
        }
    }

    /**
     * Builds the two pages and wires pager and tab strip to follow each other: page swipes select
     * the tab and restyle the header labels, tab taps move the pager. Each page is built with the
     * pager itself as a constructor argument.
     */
    private fun initFragments() {
        dynamicFragment = NewDynamicFramgent()

        myActFragment = MyActFragment(findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!)
        mAdvertisingFramgent = AdvertisingFramgent(findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!)
        matchFragment = NewMatchFramgent()
        informationFragment = NewInformationFramgent()
        val fragmentManager = childFragmentManager
        val adapter = PagerAdapter(fragmentManager)  //创建适配器
        findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.offscreenPageLimit =
            findCachedView<TabLayout>(R.id.toolbar_tab1)!!.tabCount  //缓存所有页面的fragment（防止切换ViewPager时fragment重新初始化）
        findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.adapter = adapter //设置适配器
        findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findCachedView<TabLayout>(R.id.toolbar_tab1)
            )
        )//联动
        findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Runs on each page change: resizes the pager for the new page through resetHeight,
            // selects the matching tab, and makes the active label bold in #333333 while the other
            // turns normal weight in #666666; any position other than 0 is styled as page 1.
            override fun onPageSelected(position: Int) {
                findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.resetHeight(position)
                val tab: TabLayout.Tab? = findCachedView<TabLayout>(R.id.toolbar_tab1)!!.getTabAt(position)
                tab?.select()
                if (position == 0) {
                    findCachedView<TextView>(R.id.tvREmen)!!.setTypeface(Typeface.DEFAULT_BOLD)
                    findCachedView<TextView>(R.id.tvWode)!!.setTypeface(Typeface.DEFAULT)
                    findCachedView<TextView>(R.id.tvREmen)!!.setTextColor(Color.parseColor("#333333"))
                    findCachedView<TextView>(R.id.tvWode)!!.setTextColor(Color.parseColor("#666666"))
                } else {
                    findCachedView<TextView>(R.id.tvWode)!!.setTypeface(Typeface.DEFAULT_BOLD)
                    findCachedView<TextView>(R.id.tvREmen)!!.setTypeface(Typeface.DEFAULT)
                    findCachedView<TextView>(R.id.tvWode)!!.setTextColor(Color.parseColor("#333333"))
                    findCachedView<TextView>(R.id.tvREmen)!!.setTextColor(Color.parseColor("#666666"))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Tab taps scroll the pager with animation. Selecting an already selected tab, or setting
        // the pager to its current item, raises no further selection callback, so this listener
        // and the one above do not loop.
        findCachedView<TabLayout>(R.id.toolbar_tab1)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.setCurrentItem(position, true)

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // setOnPageChangeListener fills ViewPager's single legacy listener slot, separate from the
        // list fed by addOnPageChangeListener, so the listeners added above still run; this one
        // only logs a click event per page.
        findCachedView<ViewPagerForScrollView>(R.id.viewpager1)!!.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> DeviceAppUtils.recordClick(activity, findCachedView<LinearLayout>(R.id.rv_root), "FindDynamicButton", "动态按钮点击")
                    1 -> DeviceAppUtils.recordClick(activity, findCachedView<LinearLayout>(R.id.rv_root), "FindAdvertisingButton", "活动")
                    2 -> DeviceAppUtils.recordClick(activity, findCachedView<LinearLayout>(R.id.rv_root), "FindMatchButton", "赛事按钮点击")
                    3 -> DeviceAppUtils.recordClick(activity, findCachedView<LinearLayout>(R.id.rv_root), "FindInformationButton", "资讯按钮点击")
                    else -> {
                    }
                }
            }
        })
        // Copies the current user's flag, stored under their ks_id and defaulting to false, into
        // the shared automatic key.
        PrefsToastUtils.setNoClearBoolean("automatic", PrefsToastUtils.getNoClearBoolean(EpkApp.get().userInfo.ks_id, false))

        // The debug entry stays hidden unless AccessChecker reports a super user for this
        // activity.
        if (AccessChecker.INSTANCE.isSuper(activity as MainActivity)) {
            findCachedView<TextView>(R.id.debug_action)!!.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    startActivity(Intent(mActivity, DevelopActivity::class.java))
                }
            }
        }

    }

    /**
     * Returns the two fragment instances created in initFragments: position 0 is the advertising
     * page and every other position the user's page; getCount fixes the page count at 2.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return if(position==0){
                mAdvertisingFramgent
            }else{
                myActFragment
            }
        }
        override fun getCount(): Int {
            return 2
        }
    }

    //重复记录
    var duplicatelist: ArrayList<Duplicate> = arrayListOf()
    /**
     * Adapter for the day task list; DayTaskSubscriber replaces its items and onTaskChildClick
     * reads them back by position.
     */
    var tasktAdapter = TaskAdapter()

    /**
     * Filled by setTopYear from hua_mi: the token as received and the track id with three zeros
     * appended.
     */
    var mNormeZoFirst = ""
    var mNormezo_token = ""

    /**
     * 查询云端是否已有数据
     *
     * @param list
     */
    fun checkDiffRecord(list: List<Duplicate>) {
        // An empty list sends no request.
        if (list.size == 0){
            return
        }
        // For each entry in the response marked repeat, a modal dialog shows its start and its
        // distance to two decimals, so three repeats stack three dialogs.
        ApiManager.getInstance().checkDiffRecord(list).subscribe(object : BaseNetSubscriber<JsonArray>(activity) {
            override fun onNext(jsonObject: JsonArray?) {
                super.onNext(jsonObject)
                Logger2.e(jsonObject)
                // Clears the field that HuMiSportsSubscriber adds to, so the next sync queues from
                // an empty list.
                duplicatelist.clear()
                // The anonymous TypeToken subclass keeps the List<Duplicate> element type at
                // runtime so Gson builds Duplicate objects rather than maps.
                val duplicates = Gson().fromJson<List<Duplicate>>(jsonObject.toString(), object : TypeToken<List<Duplicate>>() {

                }.type)
                for (de in duplicates) {
                    if (de.repeat) {
                        AlertDialog.Builder(activity as MainActivity).setMessage(resources.getString(R.string.repeat_time, de.start, FormatUtils.numberFormat1(de.dist, 2))).setPositiveButton("确定") { dialog, which -> dialog.dismiss() }.show().setCanceledOnTouchOutside(false)
                    }
                }
            }
        })
    }

    /**
     * 删除本地数据库中缓存的记录
     */
    fun deleteCacheRecord(id: Long) {
        // Drops a record's summary and its points in one use block; HuMiSportsDetailSubscriber
        // calls this once a track download has failed past its retry limit.
        DatabaseOpenHelper.getInstance().use {
            // The record's summary row and its track points are matched on their rid.
            delete(SummaryTable.TABLE_NAME, SummaryTable.ID + "=?", arrayOf(id.toString()))
            delete(PointTable.TABLE_NAME, PointTable.RID + "=?", arrayOf(id.toString()))
        }
    }

    /**
     * Only the finish button is registered as a child click. A task of type 1, the daily check-in
     * built by DayTaskSubscriber, posts ChildPositionHolder(2) on RxBus; any other task opens the
     * AboutRunInfoActivity route with its id.
     */
    private fun onTaskChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        when (view.id) {
            R.id.tvFinish -> if (tasktAdapter.getItem(i).type == 1) RxBus.getDefault().post(ChildPositionHolder(2)) else
                startRouterWithObj("/show/AboutRunInfoActivity", tasktAdapter.getItem(i).id, "")
        }
    }

    /**
     * Forces the totals and tasks, asks both pages to reload, and closes the pull indicator after
     * 1000 ms whether or not the requests have finished; the banner keeps its own five-minute
     * throttle.
     */
    private fun onSwipeRefresh() {
        refreshData(true)
        mAdvertisingFramgent.onRefresh()
        myActFragment.onRefresh()
        findCachedView<SmartRefreshLayout>(R.id.mRefreshaLayout)!!.finishRefresh(1000)
    }

    private fun onRecordClick(it: View) = startActivity(Intent(mActivity, Record1Activity::class.java))

    /**
     * The first time the fragment becomes visible both throttles are bypassed; later visibility
     * changes go through them.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        refreshBanner(force = true)
        refreshData(force = true)
    }

    override fun onVisible() {
        super.onVisible()
        refreshBanner(force = false)
        refreshData(force = false)
    }

    //滚动图片
    fun getBanner() {
        // The cached JSON, if any, is shown at once so the banner is filled while the network call
        // runs; the fresh reply then overwrites both the cache and the shown data.
        val o = mCache?.getAsString("find.getScrollImg")
        if (o != null && !o.isEmpty()) {
            bean = Gson().fromJson(o, object : TypeToken<ArrayList<BannerBean>>() {}.type)
            findCachedView<ActionBannerView>(R.id.banner1)?.setData(bean, EpkApp.get().authAccount, EpkApp.get().userInfo.nickname)
            // A click logs action type 3 with the banner's id, read from bean at click time, so
            // after the network reply it indexes the newer list. This listener is attached only on
            // the cached path.
            findCachedView<ActionBannerView>(R.id.banner1)!!.setBannerClick(object : ActionBannerView.OnBannerItemClickListener {
                override fun onClick(position: Int) {
                    val item = bean?.get(position)
                    ActionLogUtils.addData(3, item?.id)
                }
            })
        }
        // The subscription is added to mSubscriptions held by the base fragment.
        mSubscriptions.add(ApiManager.getInstance().scrollImg.compose(RxHelper.rxSchedulerHelper()).subscribe(object : BaseNetSubscriber<JsonArray>(activity) {
            override fun onNext(jsonArray: JsonArray?) {
                super.onNext(jsonArray)
                if (jsonArray != null) {
                    Logger2.e(jsonArray)
                    // The raw array text is cached rather than the parsed beans, so the next load
                    // parses it the same way as a network reply.
                    mCache?.put("find.getScrollImg", jsonArray.toString())
                    bean = Gson().fromJson(jsonArray.toString(), object : TypeToken<ArrayList<BannerBean>>() {}.type)
                    findCachedView<ActionBannerView>(R.id.banner1)?.setData(bean, EpkApp.get().authAccount, EpkApp.get().userInfo.nickname)
                }
            }
        }))
    }


    /**
     * Posts calendar.home with the calendar's selected day as yyyy-MM-dd; DayTaskSubscriber gets
     * the same date string to decide whether the check-in task applies.
     */
    fun getDayData() {
        val jsonObject = ApiManager.getJsonObj("calendar.home")
        val date = TimeUtils.millis2String(findCachedView<CalendarView>(R.id.calendarView)!!.selectedCalendar.timeInMillis, "yyyy-MM-dd")
        jsonObject!!.put("date", date)
        ApiManager.getInstance().getDataJsonData(jsonObject).subscribe(DayTaskSubscriber(date, this, context))
    }

    /**
     * Asks for records from humiStartTime, a millisecond timestamp in text, up to now, both
     * formatted by DateTimeUtils.getcurrent; a non-numeric string throws NumberFormatException
     * here before any request.
     */
    fun getMiDongSports(humiStartTime: String) {
        mSubscriptions.add(ApiManager.getInstance().midong_sports(DateTimeUtils.getcurrent(humiStartTime.toLong()), DateTimeUtils.getcurrent()).subscribe(HuMiSportsSubscriber(humiStartTime, this)))
    }

    /**
     * 获取今日走过的卡路里和里程
     */
    fun getTody() {
        // Requests the selected day's totals, which are today's only when today is selected on the
        // calendar.
        val jsonObject = ApiManager.getJsonObj("find.getTodayExerciseData")
        val date = TimeUtils.millis2String(
            findCachedView<CalendarView>(R.id.calendarView)!!.selectedCalendar.timeInMillis,
            "yyyy-MM-dd"
        )
        jsonObject.put("date", date)
        ApiManager.getInstance().getInfoJson(jsonObject).subscribe(object : BaseNetSubscriber<JSONObject>(context) {
            override fun onNext(jsonObject: JSONObject) {
                super.onNext(jsonObject)
                // Any exception while reading or showing the figures is swallowed, so the earlier
                // values stay on screen.
                try {
                    val xiaohao = jsonObject.getString("consume")
                    val licheng = jsonObject.getString("dist")
                    val bushu = jsonObject.getString("steps")
                    findCachedView<NoTopBottomSpaceTextView>(R.id.tvAllDIST)!!.text = licheng
                    findCachedView<TextView>(R.id.tvXiaohao)!!.text = xiaohao
                    findCachedView<TextView>(R.id.tvBushu)!!.text = bushu
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Requests one track's detail by its end time in seconds and a device string. time is in
     * milliseconds and integer division drops the remainder: 90_500 becomes 90. The default IntRef
     * starts the retry count at 0; retries pass the same IntRef back in so the count carries over.
     */
    fun getmidongSportDetail(humiFirstTime: Long, time: Long, device: String, alt: Ref.IntRef = Ref.IntRef()) {
        val humiEndPoint: Long =  (time / 1000)
        mSubscriptions.add(
            ApiManager.getInstance().midong_sportDetail(humiEndPoint.toString(), device).subscribe(
                HuMiSportsDetailSubscriber(humiFirstTime, this, alt, time, device)
            )
        )
    }

    /**蹦一下总记录*/
    var number = 0

    /**
     * One summary row is inserted per entry, each in its own use block; an empty list inserts
     * nothing. Each insert goes on to fetch that record's track (SummaryInsertAction).
     */
    fun inmiDongSertSummery(bean: List<HuMiSportsBean>, humiStartTime: String) {
        // One GeoHash instance serves every insert in the loop.
        val zGeo = GeoHash()
        for (ii in bean.indices) {
            DatabaseOpenHelper.getInstance().use(SummaryInsertAction(Ref.LongRef(), bean[ii], this, zGeo))
        }
    }

    /**
     * Maps an activity type and device to a code: on AMAZFIT_BIP the CALORIE_RUN to DISTANCE_RUN
     * group gives 802 and the MOUNTAINEER to TRAILRUN group 801; on other devices they give 702
     * and 701. Unlisted types give 802 on both branches, so SWIMMING on any device yields 802.
     */
    fun judgeMiDongType(type: String, device: String): String {
        if (device == "AMAZFIT_BIP") {
            when (type) {
                "CALORIE_RUN", "TREADMILL", "TIME_RUN", "INTERVAL_RUN", "DISTANCE_RUN" -> return "802"
                "MOUNTAINEER", "OUTDOOR_RUN", "WALKING", "TRAILRUN" -> return "801"
                else -> return "802"
            }
        } else {
            when (type) {
                "CALORIE_RUN", "TREADMILL", "TIME_RUN", "INTERVAL_RUN", "DISTANCE_RUN" -> return "702"
                "MOUNTAINEER", "OUTDOOR_RUN", "WALKING", "TRAILRUN" -> return "701"
                else -> return "802"
            }
        }
    }

     /**
      * Same table as judgeMiDongType except that unlisted types give 0, which HuMiSportsSubscriber
      * treats as a record to skip; SWIMMING yields 0 here but 802 there.
      */
     fun judgeType(type: String, device: String): String {
        if (device == "AMAZFIT_BIP") {
            when (type) {
                "CALORIE_RUN", "TREADMILL", "TIME_RUN", "INTERVAL_RUN", "DISTANCE_RUN" -> return "802"
                "MOUNTAINEER", "OUTDOOR_RUN", "WALKING", "TRAILRUN" -> return "801"
                else -> return "0"
            }
        } else {
            when (type) {
                "CALORIE_RUN", "TREADMILL", "TIME_RUN", "INTERVAL_RUN", "DISTANCE_RUN" -> return "702"
                "MOUNTAINEER", "OUTDOOR_RUN", "WALKING", "TRAILRUN" -> return "701"
                else -> return "0"
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.f_action

    /**
     * Kotlin runs the primary constructor and property initializers, including showDialog = false
     * below, before this body, so the passed value is the one that stays.
     */
    constructor(showDialog: Boolean) : this() {
        this.showDialog = showDialog
    }

    /**
     * When false, setTopYear still configures the first unseen popup but does not show it.
     */
    private var showDialog = false
    /**
     * Refreshes through the throttles only while userVisibleHint marks this fragment as the one
     * shown, so a hidden page does not fetch on resume.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            refreshData(force = false)
            refreshBanner(false)
        }
    }

    /**
     * mCache is set before anything can call getBanner, and the task list's finish button is
     * registered before the adapter is attached. The calendar listener refreshes only on user
     * clicks (isClick), so programmatic selections send no requests.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCache = DataCache.get(context)
        initView()
        tasktAdapter.addChildClickViewIds(R.id.tvFinish)
        tasktAdapter.setOnItemChildClickListener { adapter, view, position -> onTaskChildClick(adapter, view, position) }
        findCachedView<RecyclerView>(R.id.taskRv)!!.adapter = tasktAdapter

        refreshBanner(force = true)

        findCachedView<SmartRefreshLayout>(R.id.mRefreshaLayout)!!.setOnRefreshListener { onSwipeRefresh() }
        refreshData(force = true)

        ClickUtils.applyGlobalDebouncing(findCachedView<TextView>(R.id.tvAllrecord)) { onRecordClick(it) }

         findCachedView<CalendarView>(R.id.calendarView)!!.apply {
            setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar?) {
                }

                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    if (isClick && calendar != null) {
                        refreshData(force = true)
                    }

                }
            })
        }
    }

    var huaminumber = 0

    /**
     * Loads the account settings and acts on them in order: saves them, may show the binding
     * dialog, stores tokens and binding flags, handles at most one popup, then starts the mi_dong
     * sync when that token is present.
     */
    fun setTopYear() {
        val topYearObservable = ApiManager.getInstance().pullTopYear()
        mSubscriptions.add(topYearObservable.subscribe(object : BaseNetSubscriber<JsonObject>(mActivity) {
            override fun onNext(jsonObject: JsonObject) {
                super.onNext(jsonObject)
                val problemInfo = Gson().fromJson<ProblemInfo>(jsonObject.toString(), object : TypeToken<ProblemInfo>() {

                }.type)
                // Kept both in preferences under problem and in the package-level problemInfo
                // property.
                PrefsToastUtils.set("problem", problemInfo)
                com.fenvavo.epk.action.problemInfo = problemInfo
                if (problemInfo.health_reload_bind){
                    // The dialog reaches its callback through an ObjectRef, together with the
                    // fragment.
                    var bindDialog = BindHuaweiDialog(this@ActionFramgent.mActivity!!)
                    bindDialog.show()
                    bindDialog.setDialogInterface(HuaweiBindCallback(Ref.ObjectRef<BindHuaweiDialog>().apply { element = bindDialog },this@ActionFramgent))

                }
                if (problemInfo.user_tag.size != 0) {
                    val tags = arrayOfNulls<Tag>(problemInfo.user_tag.size)
                    for (i in 0 until problemInfo.user_tag.size) {
                        val tag = Tag()
                        tag.setName(problemInfo.user_tag[i])
                        tags[i] = tag
                        AppLogger.e("PushService调用打标签的方法" + problemInfo.user_tag[i])
                    }
                }
                // An empty token leaves earlier saved values untouched. A token is saved with a
                // Bearer prefix, and the track id gets three zeros appended, which multiplies its
                // numeric value by 1000: 42 is stored as 42000.
                if (problemInfo.hua_mi.access_token == "") {
                } else {
                    PrefsToastUtils.set("access_token_normezo", "Bearer " + problemInfo.hua_mi.access_token)
                    PrefsToastUtils.set("id_normezo",problemInfo.hua_mi.user_id)
                    PrefsToastUtils.set("time_normezo", problemInfo.hua_mi.trackId + "000" )
                }

                if (problemInfo.mi_dong.access_token == "") {
                } else {
                    PrefsToastUtils.set("access_token_midong", "Bearer " + problemInfo.mi_dong.access_token)
                    PrefsToastUtils.set("id_midong", problemInfo.mi_dong.user_id)
                    PrefsToastUtils.set("time_midong", problemInfo.mi_dong.trackId + "000")
                }
                // The three binding flags are stored as 1 when bound and 2 when not.
                if (problemInfo.jia_ming.bind) {
                    PrefsToastUtils.set("access_token_jiaming", "1")
                } else {
                    PrefsToastUtils.set("access_token_jiaming", "2")
                }

                if (problemInfo.e_zon.isBind) {
                    PrefsToastUtils.set("access_token_yizhun", "1")
                } else {
                    PrefsToastUtils.set("access_token_yizhun", "2")
                }
                if (problemInfo.ks_fit.isBind) {
                    PrefsToastUtils.set("access_token_smith", "1")
                } else {
                    PrefsToastUtils.set("access_token_smith", "2")
                }

                // Picks the first popup whose key, tankuang plus pop_id, still reads back as -1,
                // builds its link and stops after it, so at most one popup is handled per call.
                for (tanKuang in problemInfo.tan_kuang) {
                    val key = "tankuang" + tanKuang.pop_id
                    if (PrefsToastUtils.get(key, "-1") != "-1") continue
                    val actionDialog = ActionDialog(activity as MainActivity)
                    // Link rules: type 1, with mode 3 or not, appends the ksid; type 5 adds isApp,
                    // the token passed through CryptoUtils.hmacSha and the UTF-8 URL-encoded
                    // nickname (empty when null), starting with & when the path already holds ?
                    // and with ? otherwise, so page?a=1 gets &isApp=… while page gets ?isApp=….
                    // Other types keep the path as is.
                    val d = if (tanKuang.mode == "3" && tanKuang.type == "1") {
                        tanKuang.path_uri + EpkApp.get().authAccount!!.ksid
                    } else if (tanKuang.type == "1") {
                        tanKuang.path_uri + EpkApp.get().authAccount!!.ksid
                    } else if (tanKuang.type == "5") {
                        if (tanKuang.path_uri.contains("?")) {
                            tanKuang.path_uri + "&isApp=" + EpkApp.get().authAccount!!.ksid + "&token=" + CryptoUtils.hmacSha(activity, EpkApp.get().authAccount!!.token) + "&nickname=" + URLEncoder.encode(EpkApp.get().userInfo!!.nickname ?: "", "UTF-8")
                        } else {
                            tanKuang.path_uri + "?isApp=" + EpkApp.get().authAccount!!.ksid + "&token=" + CryptoUtils.hmacSha(activity, EpkApp.get().authAccount!!.token) + "&nickname=" + URLEncoder.encode(EpkApp.get().userInfo!!.nickname ?: "", "UTF-8")
                        }
                    } else {
                        tanKuang.path_uri
                    }
                    actionDialog.setPath(tanKuang.title, tanKuang.path, d, tanKuang.pop_id, tanKuang.type, EpkApp.get().authAccount!!.ksid)
                    if (showDialog) {
                        actionDialog.show()
                    }
                    break
                }
                // These fields mirror hua_mi even when its token is empty.
                mNormezo_token = problemInfo.hua_mi.access_token
                mNormeZoFirst = problemInfo.hua_mi.trackId + "000"
               // A non-empty mi_dong token starts the sync from its track id in milliseconds.
               if (problemInfo.mi_dong.access_token != "") {
                     val humiStartTime = problemInfo.mi_dong.trackId+"000"
                       getMiDongSports(humiStartTime)
                } else if (problemInfo.hua_mi.access_token == "") {

                }
            }
        }))
    }

    /**
     * Applies the DIN condensed face from FontUtils.
     */
    fun setTypece(textView: TextView) {
        val dinCond = FontUtils.getDINCond(context)
        textView.typeface = dinCond
    }

    /**
     * Uploads one stored record and updates progress. On success the rid leaves uploadingIds and
     * the text shows number minus the ids left: with number 5 and 3 still uploading it reads item
     * 2. The dialog closes only when uploadingIds and pendingUploads are both empty. A null call
     * from RunRecordDao sends nothing and changes no list.
     */
    fun uploadMiDongRecord(rid: Long) {
        val personRecordCall = RunRecordDao.uploadRecord(rid)
        personRecordCall?.subscribe(object : BaseNetSubscriber<RecordResponse>(context) {
            override fun onNext(recordResponse: RecordResponse) {
                uploadingIds.remove(rid)
                loadingDialog!!.setContext("总计" + number + "条跑表数据，正在转换第" + (number - uploadingIds.size) + "条。")
                if (uploadingIds.size == 0 && pendingUploads.size == 0) {
                    loadingDialog!!.cancel()
                }
            }

            // An HttpApiException goes to handleHttpApiCode and keeps the rid in uploadingIds; any
            // other error removes it. Returning true reports the error as handled to
            // BaseNetSubscriber.
            override fun isErrorHandled(e: Throwable?): Boolean {
                if (e is HttpApiException) {
                    handleHttpApiCode(e)
                } else {
                    uploadingIds.remove(rid)
                    if (uploadingIds.size == 0 && pendingUploads.size == 0) {
                        loadingDialog!!.cancel()
                    }
                }
                return true
            }

            // Also removes the rid and may close the dialog before the base handling runs.
            override fun onError(e: Throwable?) {
                uploadingIds.remove(rid)
                if (uploadingIds.size == 0 && pendingUploads.size == 0) {
                    loadingDialog!!.cancel()
                }
                super.onError(e)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
    }

    //查询数据库中有无跑动数据
    fun selectRid(data: String): Boolean {
        // Returns the value RidExistenceLookup leaves in the BooleanRef for this date string,
        // which HuMiSportsSubscriber reads as not yet stored. It runs on that subscriber's
        // background thread. Any exception gives false, except one whose text is exactly
        // kotlin.KotlinNullPointerException, which gives true.
        var isRecord = false
        try {
            // True while no summary row with a rid exists for the record's date.
            val exists = Ref.BooleanRef()
            DatabaseOpenHelper.getInstance().use(RidExistenceLookup(data, exists))
            isRecord = exists.element
        }catch (e:Exception){
            if(e.toString() == "kotlin.KotlinNullPointerException"){
                isRecord = true
            }
        }


        return isRecord
    }

    /**获取运动记录列表Subscriber*/
    inner class HuMiSportsSubscriber(private val startTime: String, private val fragment: ActionFramgent) : Subscriber<JsonObject>() {
        /**
         * Completion and errors of the list request are ignored, so a failed list starts no sync.
         */
        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
        }

        override fun onNext(json: JsonObject?) {
            if (json != null) {
                // Parsing, filtering and the database lookups run off the main thread; only the
                // dialog and the inserts go back through uiThread.
                doAsync {
                    val gson = Gson()
                    val list = gson.fromJson(json["items"].toString(), HuMiSportsListTypeToken().type) as List<HuMiSportsBean>
                    val beanList: MutableList<HuMiSportsBean> = arrayListOf()
                    // A record is kept when its distance is at least 0.1, it started after
                    // startTime, judgeType gives a non-zero code and selectRid reports it as not
                    // stored; with startTime 1000, a record of distance 0.08 or one starting at
                    // exactly 1000 is dropped.
                    list.forEach { bean: HuMiSportsBean ->
                        if (bean.distance >= 0.1 && bean.startTime > startTime.toLong() && judgeType(bean.type, bean.device) != "0") {
                            val rid = DateTimeUtils.stampToDate(bean.startTime)
                            val notUploaded = selectRid(rid)
                            if (notUploaded) {
                                // Each kept record is also queued in duplicatelist with its start,
                                // end and distance as text for the server check at the end.
                                duplicatelist.add(Duplicate(DateTimeUtils.stampToDate(bean.startTime), DateTimeUtils.stampToDate(bean.endTime), bean.distance.toString()))
                                beanList.add(bean)
                            }
                        }
                    }
                    if (beanList.size > 0) {
                        // Newest record first; see HuMiSportsTimeComparator.
                        Collections.sort(beanList, HuMiSportsTimeComparator())
                    }
                    uiThread {
                        if (beanList.size > 0) {
                            // number fixes the total used by the progress texts of the download
                            // and upload steps.
                            number = beanList.size
                            // Only the first sync after the fragment is created asks for
                            // confirmation; validation then stays false, so later syncs insert at
                            // once without showing the loading dialog.
                            if (validation) {
                                validation = false
                                AlertDialog.Builder(context!!).setMessage("您有（$number）条未同步的跑表记录，是否开始同步？").setNegativeButton("取消", null).setPositiveButton("同步") { dialog, which ->
                                    inmiDongSertSummery(beanList, startTime)
                                    loadingDialog!!.show()
                                    loadingDialog!!.setContext("总计" + number + "条数据，正在下载第1条。")
                                    dialog.dismiss()
                                }.setCancelable(false).show()
                            } else {
                                inmiDongSertSummery(beanList, startTime)
                            }

                        } else {
                            mNormezo_token.equals("")
                        }
                    }
                    // Runs on the background thread right after the UI work is posted, so the
                    // server check goes out whether or not the user confirms; with nothing queued
                    // it returns without a request.
                    checkDiffRecord(duplicatelist)
                }
            }
        }

    }

    /**比较器*/
    class HuMiSportsTimeComparator : Comparator<HuMiSportsBean> {
        override fun compare(o1: HuMiSportsBean, o2: HuMiSportsBean): Int {
            // Sorts newest first. Equal start times return 0.
            return o2.startTime.compareTo(o1.startTime)
        }
    }

    /**获取虎米运动详情的集合TypeToken*/
    class HuMiSportsListTypeToken : TypeToken<List<HuMiSportsBean>>()

    /**获取运动详情Subscriber*/
    inner class HuMiSportsDetailSubscriber(
        private val rid: Long,
        private val fragment: ActionFramgent,
        var retries: Ref.IntRef,
        private val startTime: Long,
        private val humiStartTime: String
    ) : Subscriber<JsonObject>() {
        /**
         * Called when each detail stream ends: the id leaves idList and the text shows number
         * minus the ids still listed, with 0 shown as 1; with number 3, two ids left gives 1 and
         * none left gives 3.
         */
        override fun onCompleted() {
            //每一条记录结束
            idList.remove(rid)
            val index = if (number - idList.size == 0) 1 else number - idList.size
            loadingDialog!!.setContext("总计" + number + "条跑表数据，正在下载第" + index + "条。")
        }

        /**
         * Retries while the shared count is at most 3, incrementing after each new request, so
         * from 0 there are four retries and the fifth failure gives up: the id leaves
         * uploadingIds, its stored summary and points are deleted, and the dialog closes once
         * uploadingIds is empty. rid, startTime and humiStartTime go back to getmidongSportDetail
         * in the positions they came from, so the retry repeats the same request.
         */
        override fun onError(error: Throwable?) {
            if (retries.element <= 3) {
                getmidongSportDetail(rid, startTime, humiStartTime, retries)
                retries.element = retries.element + 1
            } else {
                uploadingIds.remove(rid)
                deleteCacheRecord(rid)
                if (uploadingIds.size == 0) loadingDialog!!.cancel()
            }
        }

        /**
         * Decodes the track string into stored points on a background thread, then starts the
         * upload on the UI thread.
         */
        override fun onNext(json: JsonObject?) {
            Logger2.e(json)
            if (json != null) {
                doAsync {
                    val gson = Gson()
                    val bean = gson.fromJson(json.toString(), HuMiSportsDetailTypeToken().type) as HuMiSportsDetail
                    val string = bean.latitudeLongitude
                    // Points are separated by ; and each holds two comma-separated integers; a
                    // piece with fewer than two fields, such as the empty one after a trailing ;,
                    // is skipped.
                    val longList = string.split(";")
                    var m: Long = 0
                    var n: Long = 0
                    for (i in 0 until longList.size) {
                        val latLongList = longList[i].split(",")
                        if (latLongList.size >= 2) {
                            //坐标按增量存放，逐点累加
                            m += latLongList[0].toLong()
                            n += latLongList[1].toLong()
                            // Running sums are in units of 1e-8 degree: pairs
                            // 3000000000,11600000000 then 100,-200 give 30.0, 116.0 and then
                            // 30.000001, 115.999998. m goes first and n second into
                            // CoordinateConverter2.toGCJ02Point, whose latitude and longitude are
                            // stored.
                            val pairMap = CoordinateConverter2.toGCJ02Point(m / 100000000.0, n / 100000000.0)
                            // Point(rid) supplies every other column; only latitude and longitude
                            // come from the track.
                            val point = Point(rid)
                            // Each point is inserted in its own use block, one statement per
                            // point.
                            DatabaseOpenHelper.getInstance().use { insert(PointTable.TABLE_NAME, PointTable.LAT to pairMap.latitude, PointTable.LNG to pairMap.longitude, PointTable.STATE to point.state, PointTable.ALT to point.alt, PointTable.PREALT to point.prealt, PointTable.PRETIME to point.pretime, PointTable.BPM to point.bpm, PointTable.PREDIST to point.predist, PointTable.PREENERGY to point.preenergy, PointTable.PRESP to point.presp, PointTable.TIME to point.time, PointTable.DIST to point.dist, PointTable.STEPS to point.steps, PointTable.PRESTEPS to point.presteps, PointTable.PRESTEPF to point.prestepf, PointTable.RID to point.rid) }
                        }
                    }
                    // The upload starts only after every point for this rid has been inserted.
                    uiThread { uploadMiDongRecord(rid) }
                }
            }
        }
    }

    /**
     * Like the other TypeToken subclasses below, it lets Gson see the full target type at runtime.
     */
    class HuMiSportsDetailTypeToken : TypeToken<HuMiSportsDetail>()

    class BannerListCacheTypeToken : TypeToken<ArrayList<BannerBean>>()

    class BannerListTypeToken : TypeToken<ArrayList<BannerBean>>()

    class DuplicateListTypeToken : TypeToken<List<Duplicate>>()

    /**
     * Builds the task list for one date. A reply with a non-zero code, or one with no runs for a
     * day where the check-in is not added, yields an empty list, which clears the adapter.
     */
    class DayTaskSubscriber(var date: String, private val fragment: ActionFramgent, context: Context?) : BaseNetSubscriber<JsonObject>(context) {
        override fun onNext(t: JsonObject) {
            super.onNext(t)
            var list = arrayListOf<TaskBean>()
            val bean: DayBean = GsonUtils.fromJson(t.toString(), DayBean::class.java)
            if (bean.code == 0) {
                // The check-in task is added only when isDateOneBigger(date, today) is false. The
                // else below belongs to the rate test, so a rate above 0 marks it done and an
                // empty, null or non-positive rate adds it undone: rate 0.5 gives done, 0 gives
                // undone.
                if (!DateUtils2.isDateOneBigger(date, TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd"))))
                    if (!bean.info.target_info.rate.isNullOrEmpty() && bean.info.target_info.rate.toFloat() > 0)
                        list.add(TaskBean(1, true, "每日运动打卡"))
                    else
                        list.add(TaskBean(1, false, "每日运动打卡"))
                // Each run becomes a type 2 task, marked done only when its status is 3; a null
                // run list adds none.
                bean.info.index_run_list?.let { it ->
                    it.forEach {
                        if (it.status == 3) list.add(TaskBean(2, true, it.run_id, it.run_title))
                        else list.add(TaskBean(2, false, it.run_id, it.run_title))
                    }
                }
            }
            // setList replaces the adapter's items.
            fragment.tasktAdapter.setList(list)
        }
    }

    /**
     * Private companion helpers chain the permission prompts started by scanQrCode.
     */
    companion object {
        /**
         * After storage is granted the camera dialog shows next; a denial does nothing.
         */
        private fun requestStoragePermission(fragment: ActionFramgent) {
            PermissionRequester.getInstance(fragment.mActivity)
                .request(PermissionRequest.Builder()
                    .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                    .build(), object : PermissionCallback {
                    override fun onGranted() {
                        (
                            RequstPermissDialog(
                                fragment.requireContext(), "开启相机权限", "使用拍摄照片、录制视频或扫描二维码等功能，需要获取相机权限", "开启权限"
                            ) {
                                requestCameraPermission(fragment)
                            }
                        ).showCustom()
                    }
                    override fun onDenied(denied: MutableList<String>?) {
                    }
                })
        }

        /**
         * Opens the QR route once the camera is granted; a denial does nothing and the scan button
         * has to be tapped again.
         */
        private fun requestCameraPermission(fragment: ActionFramgent) {
            PermissionRequester.getInstance(fragment.mActivity)
                .request(PermissionRequest.Builder()
                    .setPermissions("android.permission.CAMERA")
                    .build(), object : PermissionCallback {
                    override fun onGranted() {
                        (fragment.activity as MainActivity).startRouter("/my/QRActivity")
                    }
                    override fun onDenied(denied: MutableList<String>?) {
                    }
                })
        }
    }
}
