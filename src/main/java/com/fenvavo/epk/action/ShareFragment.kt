/*
 * Builds one image card for a finished run that the user can save to the album or share. The pos
 * argument picks the card: 0 is a route map over the run, 1 to 4 are a picture background with one
 * of four data panels. onViewCreated reads the arguments and wires the buttons, then loadData
 * fetches the KSOldRecord on a worker thread and hands it to setData, which fills the texts and
 * starts the extra loads for the current pos. The share popup is built once by showSharePopupMenu
 * and must exist before onShare shows it; its platform items read sharePath, which has to hold the
 * saved card image before one is picked. ksOldRecord, sharePath, topicItem and the two visibility
 * flags are shared by the loaders, the click handlers and the share code.
 */
package com.fenvavo.epk.action

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.ProblemInfo
import com.fenvavo.epk.bean.RunInfo
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.ResultMileLatLng
import com.fenvavo.epk.pk.result.EpkTypeConfig
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RouteOverlayManager
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.pkact.ShareActivity
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.DateUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.ShareTextUtils
import java.util.Random
import kotlinx.android.synthetic.main.fragment_share.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * One instance serves one card, so all state below belongs to that card and is set from the
 * fragment arguments in onViewCreated.
 */
class ShareFragment : BaseFragment() {

    /**
     * Set in onViewCreated before loadData reads rid, deitalid and userId from it, so no loader
     * may run earlier.
     */
    private lateinit var recordMini: RecordMini
    private lateinit var runner: RunInfo.UserBean
    /**
     * Card index taken from the arguments: 0 selects the map card, 1 to 4 select which data panel
     * is visible and which extra data setData loads.
     */
    internal var pos: Int = 0
    /**
     * Written on the worker thread by loadData and read on the main thread once setData runs; it
     * stays null if no record is found, and setData then fills only the avatar, background and
     * names.
     */
    var ksOldRecord: KSOldRecord? = null
    var topicItem: TopicItemBean? = null
    /**
     * Whether the background line overlay is shown on the map; applied after the route is drawn
     * and flipped by tvCMap.
     */
    var resultVisibility: Boolean = false
    private lateinit var popupWindow: PopupWindow
    private lateinit var popshare: LinearLayout
    private lateinit var popupView: View
    private lateinit var upAnim: TranslateAnimation

    override fun getLayoutId(): Int {
        return R.layout.fragment_share
    }

    var changtu = false

    /**
     * 随机展示的分享文案
     */
    var yuList: List<String> = listOf(
        "跑步练耐力，慢跑练耐心",
        "跑出你的美丽",
        "启跑，见证改变",
        "团队，无限可能",
        "积跬步，至千里",
        "坚持跑步便是成功",
        "没有什么事是跑步不能解决的",
        "跑步正是品味生命的时刻",
        "跑步让我学会不抛弃、不放弃",
        "停止跑步，才会变老",
        "努力奔跑，奋勇向前",
        "不断奔跑，超越自我",
        "读书、跑步、努力工作",
        "健康作息，规律生活",
        "跑步一时，健康一生",
        "跑步不是为了快，是为了快乐",
        "跑出属于自己的路",
        "今天不想跑，所以才去跑",
        "跑步即生活",
        "腿在移动，思想在漫游",
        "磨炼意志，跑出自我",
        "黑暗中艰苦训练，跑道上尽显光芒",
        "不与他人较量，与自己内心斗争",
        "人生就像马拉松，不在快而在长远",
        "一个人快，一群人远",
        "有勇气开始，才会出现奇迹",
        "付出汗水，回报健康",
        "心动不如行动",
        "跑下去，让软弱离开身体",
        "山中越野，不受羁绊",
        "跑步，去享受别人到不了的世界",
        "跑出去，把自己找回来",
        "点燃心中火，才能坚持跑",
        "生活就像长跑",
        "再忙，也要跑步",
        "跑步，不只是运动，而是感动",
        "跑步是一生的运动",
        "跑步，遇见更好的自己",
        "跑步中独处，专注中思考",
        "把握自己的节奏，找到跑步的乐趣",
        "崩溃，坚持，这就是马拉松",
        "奉献、自律、努力，实现梦想",
        "命运的低谷，就是人生的转折",
        "跑步就是一场旅行，看尽沿途风景",
        "人生最困难的事情是认识自己",
        "每天都是一年中最美好的日子",
        "越努力，越幸运",
        "天道酬勤",
        "人生路上，我们都在奔跑",
        "聚是一团火，散是满天星",
        "让我们能够实现梦想的是我们的心",
        "拼上所有的努力",
        "受伤会让我们更强大",
        "战胜你的恐惧",
        "战胜你的身体",
        "赢的意义在于战胜自我",
        "且跑且珍惜",
        "每天一跑，磨砺心性",
        "跑步的秘密就是心的力量",
        "一跑入魂",
        "美景中奔跑，直到双腿无力",
        "每一次比赛都是和自己在战斗",
        "身体融入自然，意志超越环境",
        "跑步释放自由的天性",
        "比赛不是跑步的全部",
        "跑步，治愈糟糕的心情",
        "跑步，给予长久的精神滋养",
        "跑步，让人释放压力",
        "跑步，似乎有种魔力",
        "让身心焕然一新",
        "锻炼“精神肌肉”，增大精神力量",
        "有人陪伴，可以跑得更远",
        "团队之力，无限可能",
        "有所突破，感受快乐",
        "乐趣来源于实际体验",
        "思想如天马行空一般任意驰骋",
        "坚不可摧的团队才能承担艰巨的任务",
        "保持觉知，感受当下",
        "使命感就是团队团结在一起的凝聚力",
        "挑战自己，跑一次马拉松",
        "凝视自己，跑出巅峰",
        "跑道相遇，互相加油",
        "用脚步品味人生",
        "专注跑步，简约生活",
        "生命因简单而不再超负荷运行",
        "生命富有生机",
        "乐趣来自生活",
        "因喜欢享受清晨而爱上跑步",
        "持之以恒",
        "规律生活，内心稳定",
        "心灵愉悦，精神放松",
        "快乐和体会才是跑步真正要寻找的宝藏",
        "生命在于运动，运动重塑生命",
        "越跑步离自己的内心就越近",
        "与更好的自己相遇",
        "优秀、卓越不是单一的举动，而是习惯",
        "好习惯是推动我们人生前进的力量",
        "行动，努力，不拖延",
        "努力的奔跑，那一边就不再遥远",
        "坚持下去，跨越山海",
        "当你开始行动时，也就成功了一半",
        "生命需要顽强的毅力去坚持",
        "保持乐观积极的心态"
    )

    var mapPic: String = ""
    /**
     * PixelBean JSON copied from EpkTypeConfig.sharpixelStr; while it is empty loadThumber draws
     * nothing.
     */
    var pixeStr: String = ""
    /*
      分享图像的本地保存地址
     */
    var sharePath: String = ""
    /**
     * Whether the per-kilometre markers are shown; defaults to true when the argument is absent.
     */
    var kmVisibility = true

    /**
     * Record type of the loaded run, replaced from summary.type in setData and matched against the
     * EpkTypeConfig sets there.
     */
    var type = "1"
    /**
     * Only created by initMap, which only runs for pos 0, so only the map card may use it.
     */
    lateinit var aMapHelper: RouteOverlayManager

    /**
     * Shows how many days lie between the stored registration date and this run, e.g. "EPK伴我运动 12
     * 天"; with no registration date the count is left blank.
     */
    fun getData() {
        val bean = PrefsToastUtils.get("problem", ProblemInfo::class.java, ProblemInfo())
        val reg_date = bean.reg_date

        val s = interval(reg_date)
        sunday1.setText("EPK" + "伴我" + "运动" + " " + s + " " + "天")
    }

    /**
     * Cache-then-network: a cached reply for this flag is shown at once, then the server reply
     * replaces both the cache and the view. flag is setData's showType, so each sport kind gets
     * its own key, e.g. 4 gives "runDataOfMonth4".
     */
    private fun loadMonthRunData(flag: Int) {
        val cache = DataCache.get(context)
        val cCache = cache.getAsString("runDataOfMonth$flag")

        if (!cCache.isNullOrBlank()) {
            setRunData(cCache)
        }
        addSubscription(ApiManager.getInstance().getRunDataOfMonth(flag.toString())
            .subscribe(object : BaseNetSubscriber<JsonObject>(mActivity) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    cache.put("runDataOfMonth$flag", t.toString())
                    setRunData(t.toString())
                }
            }))
    }

    /**
     * 计算注册日期到本次运动日期的天数
     */
    fun interval(s: String): String {
        if (s == "") {
            return ""
        }
        val bdate = DateUtils.dateToStamp(s)
        val times = bdate.toLong()
        // Without a loaded record the count is left empty as well.
        val differenceValue = TimeUtils.string2Millis(ksOldRecord?.summary?.date ?: return "") - times
        val timesResult = (differenceValue / 1000 / 86400).toString()
        return timesResult
    }

    /**
     * 计算并展示最快配速
     */
    fun checkFast() {
        ksOldRecord?.points?.let { points ->
            doAsync {
                // 轨迹点中最快（数值最小）的配速
                val fastest = points.map { it.presp.toDouble() }.filter { it > 0 }.minOrNull()
                uiThread {
                    if (fastest != null) {
                        tvfastPace.text = FormatUtils.paceFormatByTime(fastest)
                    }
                }
            }
        }
    }

    /**
     * 获取连续运动天数
     *
     */
    fun getReachDay() {
        // continuous_clock is read as a nullable Integer, so a reply without it shows 0.
        addSubscription(ApiManager.getInstance().reachDay
            .subscribe(object : BaseNetSubscriber<JSONObject>(requireContext()) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    val continuous_clock = t.getInteger("continuous_clock")
                    signday.setText((if (continuous_clock == null) 0 else continuous_clock).toString())
                }
            }))
    }

    /**
     * Switches off the location button, the location dot and the rotate, tilt and zoom controls,
     * so the route keeps its framing. It must run before setData's map branch, which uses
     * aMapHelper.
     */
    fun initMap() {
        val aMap = mapView?.map
        aMap?.uiSettings?.isMyLocationButtonEnabled = false // 不显示默认定位按钮
        aMap?.uiSettings?.isRotateGesturesEnabled = false
        aMap?.uiSettings?.isScaleControlsEnabled = false
        aMap?.uiSettings?.isTiltGesturesEnabled = false
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.isMyLocationEnabled = false // 隐藏定位蓝点并不进行定位
        aMap?.uiSettings?.logoPosition = 3
        aMapHelper = RouteOverlayManager(requireContext(), aMap)
    }

    /**
     * The lookup and any download block the worker thread; setData is posted back to the main
     * thread only after ksOldRecord is assigned, so an exception from the download stops the task
     * before setData runs.
     */
    fun loadData() {
        doAsync {
            val recordDB = RunDataManager()

            val deitalid = recordMini.deitalid
            // A detail id of null or 0 means the record is looked up by rid only, with no
            // download.
            ksOldRecord = if (deitalid != null && deitalid != 0L) {
                // A run this phone keeps no copy of by its detail id (read from the server, or
                // kept under its rid) is downloaded and kept, as the result screen does.
                recordDB.getKOoldRecord(deitalid.toString())
                    ?: RunRecordDao.downloadRecord(recordMini.rid, deitalid, recordMini.userId).toBlocking().first()
            } else {
                recordDB.getKOoldRecordWithRid(recordMini.rid.toString())
            }
            uiThread {
                setData()
            }
        }
    }

    /**
     * 缩略图
     *
     */
    fun loadThumber() {
        if (pixeStr != "") {
            val sharpixel = JSON.parseObject(pixeStr, PixelBean::class.java)
            if (sharpixel == null) {
                return
            }
            val mPixeList = sharpixel.pixellist2
            if (mPixeList.size <= 0) {
                return
            }
            doAsync {
                // 将像素轨迹绘制成缩略图
                val maxX = mPixeList.flatten().maxOfOrNull { it.x } ?: 0
                val maxY = mPixeList.flatten().maxOfOrNull { it.y } ?: 0
                val bitmap = Bitmap.createBitmap(maxX + 1, maxY + 1, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.WHITE
                paint.style = Paint.Style.STROKE
                // Each line starts with moveTo on its first point, so separate lines are not
                // joined to each other.
                for (line in mPixeList) {
                    val path = Path()
                    line.forEachIndexed { index, point ->
                        if (index == 0) {
                            path.moveTo(point.x.toFloat(), point.y.toFloat())
                        } else {
                            path.lineTo(point.x.toFloat(), point.y.toFloat())
                        }
                    }
                    canvas.drawPath(path, paint)
                }
                uiThread {
                    image.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * The map view needs every lifecycle event forwarded to it, including onLowMemory, onPause and
     * onResume below.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    /**
     * Forwarded before super so the map view is still attached when it is destroyed.
     */
    override fun onDestroyView() {
        mapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    /**
     * 打开窗口
     *
     */
    fun onShare() {
        popupWindow.setFocusable(false)
        popupWindow.showAtLocation(
            run_result_root,
            Gravity.CENTER,
            0,
            0
        )
        popshare.startAnimation(upAnim)
    }

    /**
     * 填充本次运动的数据
     *
     */
    fun setData() {
        val summary = ksOldRecord?.summary
        val recordType: String
        var name: String
        var name1: String
        var showType = 1
        // Without a summary the type "1" is still matched against the indoor set below, so the map
        // card still chooses between the indoor image and the route.
        if (summary == null) {
            recordType = "1"
        } else {
            type = summary.type
            recordType = summary.type
            tvavaName.setText("平均配速")
            tvfastPaceName.setText("最快配速")
            tvPace2.setText(FormatUtils.paceFormatByTime(summary.pace.toDouble()))
            // Speed-style text from maxsp; the pos 3 card replaces it with the pace from checkFast
            // unless the run is cycling.
            tvfastPace.setText(FormatUtils.numberFormat(summary.maxsp, 2))

            // The overlay shows on the map card and is hidden again for indoor runs below.
            if (pos == 0) {
                mengban.setVisibility(View.VISIBLE)
            }
            //用于判断界面展示的固定文案
            name = "户外跑"
            name1 = "跑步"
            showType = 1
            // A type found in none of the sets keeps the outdoor texts and showType 1 set just
            // above.
            if (EpkTypeConfig.huwai.contains(type)) {
                name = "户外跑"
                name1 = "跑步"
                showType = 1
            } else if (EpkTypeConfig.shinei.contains(type)) {
                mengban.setVisibility(View.GONE)
                name = "室内跑"
                name1 = "跑步"
                showType = 1
            } else if (EpkTypeConfig.yueYe.contains(type)) {
                //越野跑
                name = "越野跑"
                name1 = "越野"
                showType = 2
            } else if (EpkTypeConfig.tubu.contains(type)) {
                //徒步
                name = "健走"
                name1 = "健走"
                showType = 3
            } else if (EpkTypeConfig.qixing.contains(type)) {
                //骑行
                tvavaName.setText("平均时速")
                tvfastPaceName.setText("最快时速")
                // Average speed as dist * 3600 / time: a dist of 10 and a time of 1800 give
                // "20.00", i.e. km/h when dist is in km and time in seconds.
                tvPace2.setText(
                    FormatUtils.numberFormat(
                        summary.dist * 3600 / summary.time,
                        2
                    )
                )
                tvfastPace.setText(FormatUtils.numberFormat(summary.maxsp, 2))

                name = "骑行"
                name1 = "骑行"
                showType = 4
            }

            tvTime1.setText(name + " " + summary.date)
            tvTime2.setText(name + " " + summary.date)
            tvType1.setText("累计" + name1 + " ")
            tvType2.setText("本次" + name1 + " ")
            tvType3.setText(name1 + " ")
            tvDist1.setText(FormatUtils.numberFormat1(summary.dist.toString(), 2))
            tvDist2.setText(FormatUtils.numberFormat1(summary.dist.toString(), 2))
            tvDist3.setText(FormatUtils.numberFormat1(summary.dist.toString(), 2))
            tvUserT1.setText(DateTimeUtils.formatTime(summary.time))
            tvPace1.setText(FormatUtils.paceFormatByTime(summary.pace.toDouble()))
            if (!EpkTypeConfig.qixing.contains(type) && pos == 3) {
                checkFast()
            }
        }
        if (pos == 0) {
            GlideUtils.get().pkBg(requireContext(), runner.avatar, avatar1)
            // Indoor runs have no route, so a fixed picture stretched with FIT_XY replaces the
            // map.
            if (EpkTypeConfig.shinei.contains(recordType)) {
                image.setImageResource(R.drawable.shineibg)
                image.setScaleType(ImageView.ScaleType.FIT_XY)
            } else {
                val points = ArrayList<ResultLatLng>()
                val markerList = ArrayList<ResultMileLatLng>()
                mapView.setVisibility(View.VISIBLE)
                // Point and marker lists are built off the main thread from the record's points
                // and mps before the route is drawn.
                doAsync {
                    ksOldRecord?.points?.let {
                        for (p in it) {
                            points.add(ResultLatLng(p.lat, p.lng, p.state, p.presp.toDouble()))
                        }
                    }
                    ksOldRecord?.mps?.let {
                        for (mp in it) {
                            markerList.add(ResultMileLatLng(mp.lat, mp.lng, mp.km))
                        }
                    }
                    aMapHelper.loadRouteLine2(points, markerList)
                    // The flags are applied 200 ms after the lines are loaded, so they act on
                    // overlays that already exist.
                    mapView.postDelayed(
                        {
                            aMapHelper.setBgLineOverLayVisible(
                                resultVisibility
                            )
                            aMapHelper.setRoadSignVisible(kmVisibility)
                            AppLogger.e("resultVisibility" + resultVisibility + "kmVisibility" + kmVisibility)
                        },
                        200
                    )
                }
            }
            getData()
        } else {
            if (pos == 1) {
                loadMonthRunData(showType)
            }
            if (pos == 2) {
                getReachDay()
            }
            if (pos == 4) {
                doAsync { loadThumber() }
            }
            GlideUtils.get().pkBg(requireContext(), runner.avatar, avatar2)
            // With no topic images a bundled asset is used: nextInt(75) + 1 gives p1 to p75.
            // Otherwise a random entry of topicItem.img is used.
            if (topicItem == null || topicItem?.img.isNullOrEmpty()) {
                val random = Random()
                val i = random.nextInt(75) + 1
                GlideUtils.get().pkBg(requireContext(), "file:///android_asset/shareimages/p$i.webp",
                    image
                )
            } else {
                val random = Random()
                val i = random.nextInt(topicItem!!.img!!.size)
                GlideUtils.get().pkBg(requireContext(), topicItem!!.img!![i],
                    image
                )
            }
        }
        tvName1.setText(runner.nickname)
        tvName2.setText(runner.nickname)
    }

    /**
     * Parsed with org.json; optString gives "" when all_distance is missing.
     */
    fun setRunData(json: String) {
        // Only all_distance is shown. A reply without an "info" object (an error reply) leaves
        // it as it is.
        val obj = org.json.JSONObject(json.toString()).optJSONObject("info") ?: return
        val all_distance = obj.optString("all_distance")

        sumDist.setText(all_distance)

    }

    /**
     * 图像分享埋点
     *
     */
    fun shareTongji(type: Int) {
        val jsonObject = ApiManager.getJsonObj("user.recordShareInfoV2")
        jsonObject["record_type"] = "1"
        jsonObject["position"] = "1"
        jsonObject["share_type"] = type.toString()
        jsonObject["topic_type"] = topicItem?.topic_type
        jsonObject["topic_id"] = topicItem?.id

        ApiManager.getInstance().getNoData(jsonObject).subscribe(object :
            BaseNetSubscriber<JSONObject>(requireContext()) {
            override fun onNext(jsonObject: JSONObject) {
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map view needs onCreate before its map is used by initMap.
        mapView.onCreate(savedInstanceState)
        // recordMini and runner are required arguments: a missing one makes this cast throw.
        // topicItem is optional and becomes null through as?.
        recordMini = requireArguments().getSerializable("recordMini") as RecordMini
        runner = requireArguments().getSerializable("runner") as RunInfo.UserBean
        pos = requireArguments().getInt("pos")
        mapPic = requireArguments().getString("mapPic", "")
        resultVisibility = requireArguments().getBoolean("resultVisibility", false)
        kmVisibility = requireArguments().getBoolean("kmVisibility", true)
        // Pixel data comes from the shared EpkTypeConfig value, not from the arguments.
        pixeStr = EpkTypeConfig.sharpixelStr
        topicItem = requireArguments().getSerializable("topicItem") as? TopicItemBean
        Glide.with(this).load(topicItem?.logo).into(preLogo)
        // setData is posted back from a worker thread, so it runs after this method returns, and
        // therefore after initMap has created aMapHelper.
        loadData()
        // The change-background button is shown on every data card and hidden again for the map
        // card.
        layoutChange.setVisibility(View.VISIBLE)
        if (pos == 0) {
            //轨迹图
            fl1.setVisibility(View.VISIBLE)
            fl2.setVisibility(View.GONE)
            layoutChange.setVisibility(View.GONE)
            layoutC.setVisibility(View.INVISIBLE)
            initMap()
        } else {
            tvWenan1.setVisibility(View.VISIBLE)
            tvWenan2.setVisibility(View.GONE)
            fl1.setVisibility(View.GONE)
            fl2.setVisibility(View.VISIBLE)
            // Exactly one of the four data panels is visible; the pos 4 card also uses the second
            // slogan view in place of the first.
            when (pos) {
                1 -> {
                    shuju1.setVisibility(View.VISIBLE)
                    shuju2.setVisibility(View.GONE)
                    shuju3.setVisibility(View.GONE)
                    shuju4.setVisibility(View.GONE)
                }

                2 -> {
                    shuju1.setVisibility(View.GONE)
                    shuju2.setVisibility(View.VISIBLE)
                    shuju3.setVisibility(View.GONE)
                    shuju4.setVisibility(View.GONE)
                }

                3 -> {
                    shuju1.setVisibility(View.GONE)
                    shuju2.setVisibility(View.GONE)
                    shuju3.setVisibility(View.VISIBLE)
                    shuju4.setVisibility(View.GONE)
                }

                4 -> {
                    shuju1.setVisibility(View.GONE)
                    shuju2.setVisibility(View.GONE)
                    shuju3.setVisibility(View.GONE)
                    shuju4.setVisibility(View.VISIBLE)
                    tvWenan1.setVisibility(View.GONE)
                    tvWenan2.setVisibility(View.VISIBLE)
                }
            }
        }

        // Save, share and change share a 1000 ms debounce, so a quick double tap does not render
        // or save the card twice.
        ClickUtils.applyGlobalDebouncing(
            arrayOf<ViewGroup>(
                fmSave,
                fmShare,
                layoutChange
            ),
            1000
        ) { view1: View? ->
            if (view1 == fmSave) {
                (activity as ShareActivity).showLoading("保存中")
                // The card is saved to the album; the task hides the loading when it is written.
                doAsync {
                    // The save report (share_type 7) is sent only after the screenshot task
                    // returns.
                    SaveScreenshotTask(this@ShareFragment)(this)
                    uiThread {
                        shareTongji(7)
                    }
                }
            } else if (view1 == fmShare) {
                (activity as ShareActivity).showLoading("保存中")
                // The card is rendered and saved first (sharePath), then the platforms open.
                doAsync(task = ShareFragmentScreenshotAsync(this))
            } else if (view1 == layoutChange) {
                // Change picks a new background and slogan the same way setData and the end of
                // this method do; both slogan views get the same text so the visible one always
                // matches.
                if (topicItem == null || topicItem?.img.isNullOrEmpty()) {
                    val random = Random()
                    val i = random.nextInt(75) + 1
                    GlideUtils.get().pkBg(requireContext(), "file:///android_asset/shareimages/p$i.webp",
                        image
                    )
                } else {
                    val random = Random()
                    val i = random.nextInt(topicItem!!.img!!.size)
                    GlideUtils.get().pkBg(requireContext(), topicItem!!.img!![i],
                        image
                    )
                }
                if (topicItem == null || topicItem?.slogan_content.isNullOrEmpty()) {
                    val random = Random()
                    val no = random.nextInt(yuList.size)
                    tvWenan1.setText(yuList.get(no))
                    tvWenan2.setText(yuList.get(no))
                } else {
                    val random = Random()
                    val no = random.nextInt(topicItem!!.slogan_content!!.size)
                    tvWenan1.setText(topicItem!!.slogan_content?.get(no))
                    tvWenan2.setText(topicItem!!.slogan_content?.get(no))
                }
            }
        }

        // Each tap passes the new state to the helper, then flips the flag, then relabels the
        // button. With resultVisibility false a tap shows the overlay, sets the flag to true and
        // the label reads "显示地图".
        ClickUtils.applyGlobalDebouncing(
            arrayOf<TextView>(
                tvCMap,
                tvCMile
            )
        ) { view1: View? ->
            if (view1 == tvCMap) {
                aMapHelper.setBgLineOverLayVisible(!resultVisibility)
                resultVisibility = !resultVisibility
                tvCMap.setText(if (!resultVisibility) "隐藏地图" else "显示地图")
            } else if (view1 == tvCMile) {
                aMapHelper.setRoadSignVisible(!kmVisibility)
                kmVisibility = !kmVisibility
                tvCMile.setText(if (kmVisibility) "隐藏里程数字" else "显示里程数字")
            }
        }

        // Builds the share popup once per view, before any share button can open it.
        showSharePopupMenu()

        // First slogan: a random topic slogan if the topic has any, otherwise a random entry of
        // yuList.
        if (topicItem == null || topicItem?.slogan_content.isNullOrEmpty()) {
            val random = Random()
            val no = random.nextInt(yuList.size)
            tvWenan1.setText(yuList.get(no))
            tvWenan2.setText(yuList.get(no))
        } else {
            val random = Random()
            val no = random.nextInt(topicItem!!.slogan_content!!.size)
            tvWenan1.setText(topicItem!!.slogan_content?.get(no))
            tvWenan2.setText(topicItem!!.slogan_content?.get(no))
        }
    }

    /**
     * Inflates a full-screen, focusable popup; popshare is the panel animated by onShare. Tapping
     * the cancel button or the background outside the panel closes it, and the Weibo and show
     * items are forced visible.
     */
    private fun showSharePopupMenu() {
        val order = LayoutInflater.from(requireContext())
        popupView = order.inflate(R.layout.popupwindow_share, null, true)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popshare = popupView.findViewById<View>(R.id.popup_share) as LinearLayout
        val bottomDistance = DensityUtils.dip2px(requireContext(), 90f)
        upAnim = TranslateAnimation(0f, 0f, bottomDistance.toFloat(), 0f)
        upAnim.setFillAfter(true)
        upAnim.setDuration(300)

        popupView.findViewById<View>(R.id.rl_share_qq).setOnClickListener(View.OnClickListener { view1: View? ->
            onSharePlatformClicked(view1!!)
        })

        popupView.findViewById<View>(R.id.rl_share_weibo).setVisibility(View.VISIBLE)
        popupView.findViewById<View>(R.id.rl_share_showFiled).setVisibility(View.VISIBLE)

        popupView.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(View.OnClickListener { view1: View? ->
            onSharePlatformClicked(view1!!)
        })
        popupView.findViewById<View>(R.id.rl_share_weibo).setOnClickListener(View.OnClickListener { view1: View? ->
            onSharePlatformClicked(view1!!)
        })
        // Opens OnCreatShowActivity with the saved card image and the topic. detail_id is deitalid
        // times 7 as text, and the string "null" when deitalid is null.
        popupView.findViewById<View>(R.id.rl_share_showFiled).setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
            val intent = Intent(mActivity, OnCreatShowActivity::class.java)
            intent.putExtra("path", sharePath)
            intent.putExtra("detail_id", recordMini.deitalid?.times(7).toString())
            intent.putExtra("team_id", "-1")
            intent.putExtra("team_name", "")
            intent.putExtra("uid", "")
            intent.putExtra("is_thank", "0")
            intent.putExtra("topicItem", topicItem)
            startActivity(intent)
            shareTongji(1)
        })
        val rlWechatMoments = popupView.findViewById<View>(R.id.rl_share_wechat_moments)
        rlWechatMoments.setOnClickListener(View.OnClickListener { view1: View? ->
            onSharePlatformClicked(view1!!)
        })

        popupView.findViewById<View>(R.id.share_cancel).setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
        })
        (popupView.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener(View.OnClickListener {
            popupWindow.dismiss()
        })
    }

    /**
     * Closes the popup, sends the report for the chosen item and calls
     * ShareTextUtils.copyTopicText with the topic's content, topic and publicity_url for that
     * platform. Any item that is not QQ, WeChat or Weibo is handled as WeChat Moments.
     */
    private fun onSharePlatformClicked(view: View) {
        popupWindow.dismiss()
        val platformName = if (view.getId() == R.id.rl_share_qq) {
            shareTongji(5)
            topicItem?.let {
                ShareTextUtils.copyTopicText(
                    it.content,
                    it.topic, QQ.NAME, it.publicity_url
                )
            }
            QQ.NAME
        } else if (view.getId() == R.id.rl_share_wechat) {
            shareTongji(2)
            topicItem?.let {
                ShareTextUtils.copyTopicText(
                    it.content,
                    it.topic, Wechat.NAME, it.publicity_url
                )
            }
            Wechat.NAME
        } else if (view.getId() == R.id.rl_share_weibo) {
            shareTongji(4)
            topicItem?.let {
                ShareTextUtils.copyTopicText(
                    it.content,
                    it.topic, SinaWeibo.NAME, it.publicity_url
                )
            }
            SinaWeibo.NAME
        } else {
            shareTongji(3)
            topicItem?.let {
                ShareTextUtils.copyTopicText(
                    it.content,
                    it.topic, WechatMoments.NAME, it.publicity_url
                )
            }
            WechatMoments.NAME
        }

        if (TextUtils.isEmpty(platformName)) {
            return
        }

        // The ShareSDK platform for the name shares the params built from sharePath.
        ShareSDKUtils.getSharePlatform(requireContext(), platformName)
            .share(buildShareParams(platformName))
    }

    /**
     * Every platform gets an empty title and sharePath as the image. QQ gets nothing more; the
     * others get the image share type and the topic content as text. For Weibo the text becomes
     * copyTopicText's result, or WbKeyHolder.getWbKey() when the topic has no content.
     */
    private fun buildShareParams(platformName: String): Platform.ShareParams {
        val shareParams = Platform.ShareParams()
        shareParams.setTitle("")
        if (platformName == QQ.NAME) {
            shareParams.setImagePath(sharePath)
        } else {
            shareParams.setShareType(Platform.SHARE_IMAGE)
            shareParams.setImagePath(sharePath)
            shareParams.setText(topicItem?.content)
            if (platformName == SinaWeibo.NAME) {
                val content = topicItem?.content
                if (content.isNullOrEmpty()) {
                    shareParams.setText(WbKeyHolder.getWbKey())
                } else {
                    shareParams.setText(
                        ShareTextUtils.copyTopicText(
                            topicItem!!.content,
                            topicItem!!.topic,
                            SinaWeibo.NAME,
                            topicItem!!.publicity_url
                        )
                    )
                }
            }
        }
        return shareParams
    }
}
