/*
 * Runs the run start screen. A two-page pager picks outdoor running (page 0) or indoor running
 * (page 1), shows this month's distances, and puts the overlay and location permission checks in
 * front of the run button. Each time the fragment becomes visible, it reads the monthly totals
 * from the local summary table on a background thread, then builds the pager and location tracker
 * on the UI thread. A server request then replaces those totals and builds the pager again.
 * Pressing run leads to startRunFlow, which sets runningType and either opens a target dialog or
 * starts RunningActivity. Settings screens report back through onActivityResult with request codes
 * 6, 8 and 9.
 */
package com.fenvavo.epk.action

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.google.gson.JsonObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.MonthTotal1
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.device.ConnStageListener
import com.fenvavo.epk.pk.device.DeviceManager
import com.fenvavo.epk.pk.device.KsDevice
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.run.LocationTracker
import com.fenvavo.epk.pk.run.RecordManager
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pk.utils.NumberUtils
import com.fenvavo.epk.run.RunSettingActivity
import com.fenvavo.epk.show.VideoDetailActivity
import com.fenvavo.epk.utils.AlphaPageTransformer
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.GpsUtils
import com.fenvavo.epk.utils.PermissionJumpUtils
import com.fenvavo.epk.utils.PermissionsUtils
import com.fenvavo.epk.utils.TimeFormatUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.view.BasePagerAdapter
import com.fenvavo.epk.view.ViewUtils
import com.fenvavo.epk.viewCustom.dialog.LoctionDialog
import com.fenvavo.epk.viewCustom.dialog.TagerDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import java.text.DecimalFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.f_run.*
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.select
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import toast.ToastUtils
import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest
import logging.Logger2

@SensorsDataFragmentTitle(title = "跑步")
class RunFragment : BaseFragment(), LocationTracker.LocationCallback, ConnStageListener {
    /**
     * Replaced each time initViews runs and stopped in onDestroy; it reports back through
     * onLocationChanged and onLocationError.
     */
    private var runner: LocationTracker? = null
    /**
     * Calendar.MONTH counts from zero, so one is added; January gives 1. Month and year are read
     * once, when the fragment is created, and feed the LIKE pattern in loadRecordData.
     */
    val month = Calendar.getInstance().get(Calendar.MONTH) + 1
    var year = Calendar.getInstance().get(Calendar.YEAR)

    var items: ArrayList<String> = ArrayList()
    private lateinit var bannerAdapter: BannerAdapter
    /**
     * Run mode passed to RunningActivity as running_type. startRunFlow sets "1" for outdoor, "2"
     * while a treadmill is being checked, and "6" for indoor without a connected device; setTager
     * only acts on "1" and "6".
     */
    private var runningType = "1"

    /**
     * Kilometre strings shown on the pager cards. loadRecordData fills them from the database,
     * then loadMonthRunData replaces them with the server values.
     */
    private var outdoorDistance = "0"
    private var indoorDistance = "0"
    /**
     * Set in startRunFlow from the connected device and read by showStatusTip.
     */
    private var deviceStatus: KsDevice.Status? = null
    private var started = false
    private var connectDialog: AlertDialog? = null
    /**
     * Last code passed to onLocationChanged, reset to 0 on a location error.
     */
    private var locationCode = 0

    /**
     * Run targets read from DataCache when the fragment is created; 0 means that target is unset.
     * The distance is divided by 1000 for the kilometre label, so it is held in metres.
     */
    var dis: Int = DataCache.get("RundistanceTager", 0)
    var time: Long = DataCache.get("RunTimeTager", 0L)
    /**
     * This month's outdoor total as read from the database; it is kept so that the indoor figure
     * can be found by subtraction.
     */
    private var distance = 0.0

    /**
     * On page 0, if DeviceManager.getInstance(null) returns an instance, the user is asked whether
     * to disconnect the treadmill; otherwise the device button is hidden. Page 1 always shows the
     * device button.
     */
    private val pagerChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {
                    if (DeviceManager.getInstance(null) != null){
                        showConnectDialog()
                    }else{
                        bannerAdapter.deviceButton.visibility = View.INVISIBLE
                    }
                }
                1 ->{
                    bannerAdapter.deviceButton.visibility = View.VISIBLE
                    DeviceManager.getInstance(null)
                    }
            }

        }
    }

    override fun getLayoutId(): Int {
        ViewUtils.checkHight(activity)
        return R.layout.f_run
    }

    /**
     * Codes 6 and 9 are handled before the RESULT_OK check, so they react to the current GPS and
     * overlay state whatever result the settings screen returns; only code 8 needs RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 6: 定位设置页返回
        if (requestCode == 6 && GpsUtils.isOPen(activity)) {
            startRunFlow()
        }
        // 9: 悬浮窗权限设置页返回
        if (requestCode == 9){
            // Checks the overlay permission again through AppOpsManager. If it is granted, the
            // same path as the run button follows: the outdoor page still asks for run
            // permissions, and the indoor page starts the run directly.
            val appOpsManager = context!!.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val result = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), mActivity.packageName)
            if (result == AppOpsManager.MODE_ALLOWED) {
                DeviceAppUtils.recordClick(activity, rv_runBtn, "RunMainRunning", "RUN")
                if (viewpager.currentItem == 0){
                    requestRunPermissions()
                }else{
                    startRunFlow()
                }

            }else{
                ToastUtils.show("没有开启悬浮窗权限！")
            }
        }
        if (resultCode != RESULT_OK) {
            return
        }
        // 8: 跑步目标设置页返回
        if (requestCode == 8) {
            // Reads the targets just saved. Because of the else-if, a time target wins over a
            // distance target; with neither set, the label is cleared.
            dis = DataCache.get("RundistanceTager", 0)
            time = DataCache.get("RunTimeTager", 0L)
            if (time != 0L){
                val ss = TimeFormatUtils.cal(time.toInt())
                chooseMsg2.text = "目标：$ss"
            }else if (dis != 0){
                // The values 21097 and 42195 get three decimals and all others get two. For
                // example, dis 5000 passes "5.0" with precision 2, while 21097 passes "21.097"
                // with precision 3.
                val ss: String = if (dis == 21097 || dis == 42195) {
                    NumberUtils.numberFormat1((dis / 1000.0).toString(), 3)
                } else {
                    NumberUtils.numberFormat1((dis / 1000.0).toString(), 2)
                }
                chooseMsg2.text = "目标：${ss}公里"
            }else{
                chooseMsg2.text = ""
            }

        }


    }

    /**
     * The status value is not examined; every callback shows the disconnected toast, relabels the
     * device button and refreshes its visibility.
     */
    override fun onConnStageChange(status: Int) {
        ToastUtils.show("蓝牙已断开")
        bannerAdapter.deviceButton.text = "断开设备"
        updateDeviceButton()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        go_mark.setOnClickListener {
            DeviceAppUtils.recordClick(activity,go_mark,"RunMainCameraClick","水印相机点击")
            (activity as MainActivity).startRouterWithCode("/show/RunShowListActivity1", activity as MainActivity, 1009)
        }
        lv_setting.setOnClickListener {
                // Request code 8 brings the saved targets back into onActivityResult.
                startActivityForResult(Intent(activity, RunSettingActivity::class.java), 8)
        }
        // Unlike onActivityResult, both checks run here, so when both targets are set, the
        // distance text written second replaces the time text.
        if (time != 0L){
            val ss = TimeFormatUtils.cal(time.toInt())
            chooseMsg2.text = "目标：$ss"
        }
        if (dis != 0){
            val ss: String = if (dis == 21097 || dis == 42195) {
                NumberUtils.numberFormat1((dis / 1000.0).toString(), 3)
            } else {
                NumberUtils.numberFormat1((dis / 1000.0).toString(), 2)
            }
            chooseMsg2.text = "目标：${ss}公里"
        }
    }

    /**
     * Reads the targets fresh from DataCache rather than from the dis and time fields. If any
     * target is set, a TagerDialog asks what to do with it before the run starts; if none is set,
     * RunningActivity starts at once. Outdoor runs clear RecordManagerImp first; indoor runs do
     * not. A runningType of "2" matches neither branch, so nothing starts.
     */
    fun setTager() {
        val targetDis = DataCache.get("RundistanceTager", 0)
        val targetTime = DataCache.get("RunTimeTager", 0L)
        if (targetDis != 0 || targetTime != 0L) {
            if (runningType == "1") {
                showOutTager(targetDis, targetTime)
            } else if (runningType == "6") {
                showInTager(targetDis, targetTime)
            }
        } else {
            if (runningType == "1") {
                RecordManagerImp.getInstance(context!!).clear()
                val intent = Intent(activity, RunningActivity::class.java).putExtra(
                    "running_type",
                    runningType
                )
                startActivity(intent)
            }else if (runningType == "6") {
                val intent = Intent(activity, RunningActivity::class.java).putExtra(
                    "running_type",
                    runningType
                )
                startActivity(intent)
            }
        }

    }

    /**
     * Each time the page becomes visible, the monthly totals are reloaded off the main thread. The
     * pager is then rebuilt inside uiThread, because initViews touches views.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            DeviceAppUtils.recordClick(activity, lv_root, "RunMainOutSelection", "选择室外跑")
            doAsync {
                loadRecordData()
                uiThread {
                    initViews()
                }
            }
        }
    }

    /**
     * Always two pages: position 0 is outdoor and position 1 is indoor. The view fields are
     * reassigned on every getItemView call, so deviceButton and the others point at the views of
     * whichever page was inflated last.
     */
    private inner class BannerAdapter(list: ArrayList<String>) : BasePagerAdapter<String>() {
        override fun getCount(): Int {
            return 2
        }

        private lateinit var tvType: TextView
        private lateinit var bgImage: ImageView
        private lateinit var titleImage: ImageView
        lateinit var deviceButton: TextView
        lateinit var tv_dist: TextView
        lateinit var tv_tishi: TextView

        override fun getItemView(container: ViewGroup, position: Int): View {
            val context = LayoutInflater.from(activity)
            val view = context.inflate(R.layout.item_run, null)
            tvType = view.findViewById(R.id.tv_tpye)
            bgImage = view.findViewById(R.id.iv_bg)
            titleImage = view.findViewById(R.id.iv_title)
            deviceButton = view.findViewById(R.id.deviceButton)
            tv_dist = view.findViewById(R.id.tv_dist)
            tv_tishi = view.findViewById(R.id.tv_tishi)
            // The distance strings are copied in when the page is inflated; new values appear only
            // after initViews installs a new adapter.
            if (position == 0) {
                tvType.text = "本月户外跑步"
                bgImage.setBackgroundResource(R.drawable.run_huwaipao)
                titleImage.setBackgroundResource(R.drawable.run_huwaipaowenzi)
                tv_dist.text = "${outdoorDistance}km"
                tv_tishi.text = "请在户外空旷地带使用"

            } else if (position == 1) {
                tvType.text = "本月室内跑步"
                bgImage.setBackgroundResource(R.drawable.run_shineipao)
                titleImage.setBackgroundResource(R.drawable.run_shineiwenzi)
                tv_dist.text = "${indoorDistance}km"
                DeviceAppUtils.recordClick(activity, lv_root, "RunMainInSelection", "选择室内跑")
                tv_tishi.text = "为保证数据准确性,请将手机固定在手臂"
            }
            return view
        }
    }

    /**
     * Called on every visibility change and again when the server totals arrive. Each call builds
     * a fresh adapter and a fresh LocationTracker that replaces runner, and setting currentItem to
     * 0 returns the pager to the outdoor page.
     */
    private fun initViews() {
        bannerAdapter = BannerAdapter(items)
        viewpager.adapter = bannerAdapter
        this.viewpager.setOnPageChangeListener(this.pagerChangeListener)
        viewpager.pageMargin = 20
        viewpager.setPageTransformer(true, AlphaPageTransformer())
        viewpager.offscreenPageLimit = 2
        viewpager.currentItem = 0
        val trackerContext = context!!
        // 每次调用时才取记录管理器实例
        val manager = object : RecordManager {
            override fun debugLogger(): Boolean {
                return RecordManagerImp.getInstance(context!!).debugLogger()
            }

            override fun isMockAble(): Boolean {
                return RecordManagerImp.getInstance(context!!).isMockAble()
            }

            override fun mockSource(): String {
                return RecordManagerImp.getInstance(context!!).mockSource()
            }
        }
        runner = LocationTracker(trackerContext,manager,this)
        // Without overlay permission, a warning dialog lets the user ignore it and take the normal
        // path, or open the overlay settings. With the permission, the outdoor page asks for run
        // permissions and the indoor page goes straight to startRunFlow.
        rv_runBtn.setOnClickListener {
            if (!PermissionsUtils.checkFloatPermission(context)){
                AlertDialog.Builder(mActivity).setMessage("由于您当前的操作系统版本会管控后台设置，可能会在运动记录过程中误杀EPK进程，请您开启悬浮窗权限以保证EPK正常运行。").setNegativeButton("忽略"
                ) { _, _ ->
                    DeviceAppUtils.recordClick(activity,rv_runBtn,"RunMainRunning","RUN")
                    if (viewpager.currentItem == 0){
                        requestRunPermissions()
                    }else{
                        startRunFlow()
                    }

                }.setPositiveButton("立即设置") { _, _ ->
                   requestOverlayPermission()
                }
                    .setCancelable(true)
                    .show()
            }else{
                DeviceAppUtils.recordClick(activity,rv_runBtn,"RunMainRunning","RUN")
                if (viewpager.currentItem == 0) {
                    requestRunPermissions()
                } else {
                    startRunFlow()
                }
            }
        }

        rv_jilu.setOnClickListener {
            DeviceAppUtils.recordClick(activity,rv_jilu,"RunMainRunDetailClick","跑步记录详情点击")
            (activity as BaseActivity).startRouterWithObj("/my/RecordActivity", "RunFragment")
        }

        shipin.setOnClickListener {
            AnalyticsUtils.onEvent(activity, "warmup")
            VideoDetailActivity.start(activity, "https://video.example/warmup.mp4")
        }
    }

    /**
     * If PermissionJumpUtils handles the jump, nothing else happens here. Otherwise, Android O and
     * later open the general overlay list, versions M to N open this package's page, and older
     * versions open nothing. Results come back as request 9.
     */
    private fun requestOverlayPermission() {
        if(PermissionJumpUtils.tryJumpToPermissionPage(activity)){
            return
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val i = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            startActivityForResult(i, 9)
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val i = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            i.data = Uri.parse("package:${mActivity.packageName}")
            startActivityForResult(i, 9)
        }
    }

    /**
     * Asks for storage and both location permissions. Once they are granted, the run starts if GPS
     * is on; otherwise the location dialog lets the user open location settings (returning as
     * request 6) or continue without them. onDenied takes no action here.
     */
    private fun requestRunPermissions() {
        val permissionRequest = PermissionRequest.Builder()
            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .setDeniedMessage("您拒绝权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权")
            .build()
        PermissionRequester.getInstance(activity).request(permissionRequest, object : PermissionCallback {
            override fun onGranted() {
                if (GpsUtils.isOPen(activity)) {
                    startRunFlow()
                } else {
                    val locationDialog = LoctionDialog(activity as Context)
                    locationDialog.show()
                    locationDialog.setDialogInterface(LocationDialogListener(this@RunFragment, locationDialog))
                }
            }

            override fun onDenied(permissions: MutableList<String>) {}

        })
    }

    private fun loadRecordData() {
        // The month is zero-padded, so 3 becomes "03", to match the year-month text in the date
        // column.
        val monthText = if (month < 10){
            "0$month"
        }else{
            month.toString()
        }
        DatabaseOpenHelper.getInstance().use {
            // The outdoor total sums dist for types 1, 701, 801 and 901 this month, and
            // DecimalFormat keeps two decimals, so 7.1 gives "7.10". With no matching rows, dist
            // is null and the previous strings stay.
            select(SummaryTable.TABLE_NAME, "sum(dist)").whereArgs(" type in (1,701,801,901) and date LIKE '%$year-$monthText%'").parseOpt(classParser<MonthTotal1>()).let { total ->
                if (total?.dist != null) {
                    distance = total.dist!!
                    val dis = DecimalFormat("######0.00")
                    outdoorDistance = dis.format(distance)
                }
            }
            // The indoor figure is the month total over all types minus the outdoor sum held in
            // distance. An outdoor sum of 7.1 and a total of 10.0 give "2.90".
            select(SummaryTable.TABLE_NAME, "sum(dist)").whereArgs( " date LIKE '%$year-$monthText%'").parseOpt(classParser<MonthTotal1>()).let { total ->
                if (total?.dist != null) {
                    val dis = DecimalFormat("######0.00")
                    indoorDistance = dis.format(total.dist!! - distance)
                }
            }
        }
        // The server request follows the local read, and its result replaces both strings.
        loadMonthRunData()
    }

    private fun loadMonthRunData() {
        // onNext expects an info object holding outdoor_distance and indoor_distance strings;
        // getJSONObject and getString throw if either is missing. On success the pager is rebuilt
        // so the cards show the new values.
        ApiManager.getInstance().getRunDataOfMonth(runningType).subscribe(object : BaseNetSubscriber<JsonObject>(mActivity) {
            override fun onNext(json: JsonObject) {
                super.onNext(json)
                Logger2.e(json)
                val jsonObject = JSONObject(json.toString()).getJSONObject("info")
                outdoorDistance = jsonObject.getString("outdoor_distance")
                indoorDistance = jsonObject.getString("indoor_distance")
                initViews()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onLocationChanged(code: Int, location: AMapLocation) {
        // Only the code is kept; the location itself is not used here.
        locationCode = code
        updateDeviceButton()
    }

    override fun onLocationError() {
        locationCode = 0
    }
    //开始跑步
    fun startRunFlow() {
        // Clears the for_the_time_being flag so that a choice made in an earlier target dialog
        // does not carry into this run.
        DataCache.remove(activity,"for_the_time_being")
        // Page 0 is outdoor (type 1). On page 1 the type starts as "2" and becomes "6" when there
        // is no device, the device is not connected, or its parser chain gives no status. Only a
        // connected device with a status leads to showStatusTip.
        if (viewpager.currentItem == 0) {
            runningType = "1"
            setTager()
        } else {
            runningType = "2"
            val currentDevice = DeviceManager.getInstance(null)
            deviceStatus = currentDevice?.takeIf { it.isConnected }?.parser?.ksDevice?.status
            if (currentDevice == null || deviceStatus == null) {
                runningType = "6"
                setTager()
            } else {
                showStatusTip()
            }
        }
    }
    @SuppressLint("SetTextI18n")
    fun showConnectDialog() {
        // The dialog is built once and reused. Continue removes the listeners, disconnects the
        // treadmill, hides the device button and switches runningType to outdoor. Cancel just
        // closes the dialog, and tapping outside does not dismiss it.
        if (connectDialog == null) {
            connectDialog = AlertDialog.Builder(context!!)
                    .setMessage("是否要断开跑步机设备，切换到户外跑模式?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("继续") { di, _ ->
                        di.dismiss()
                        DeviceManager.getInstance(null).removeAllListener()
                        DeviceManager.getInstance(null).triggerDisconnect()
                        bannerAdapter.deviceButton.visibility = View.INVISIBLE
                        runningType = "1"

                    }
                    .setCancelable(false)
                    .show()
        } else {
            connectDialog?.show()
        }
    }

    private fun updateDeviceButton() {
        // Page 0 removes the button from the layout with GONE; page 1 shows it whether or not a
        // device manager exists.
        if (viewpager.currentItem == 0) {
            bannerAdapter.deviceButton.visibility = View.GONE
        } else if (viewpager.currentItem == 1) {
            if (DeviceManager.getInstance(null) == null) {
                bannerAdapter.deviceButton.visibility = View.VISIBLE
            } else {
                bannerAdapter.deviceButton.visibility = View.VISIBLE


            }
        }
    }

    private fun showStatusTip() {
        var msg = ""
        // The sleeping, running and safety-lock states each show a matching tip. For other states,
        // the start-by-button tip is shown while started is false. Once started is true, a normal
        // status sends the start command and returns without a dialog.
        when (deviceStatus) {
            KsDevice.Status.STATUS_DISRUN -> msg = getString(R.string.tip_treadmill_sleep)
            KsDevice.Status.STATUS_RUNNING -> msg = getString(R.string.tip_treadmill_running)
            KsDevice.Status.STATUS_SAFETY -> msg = getString(R.string.tip_treadmill_none_safe_lock)
            else -> if (!started) {
                msg = getString(R.string.tip_treadmill_start_bybutton)
            } else if (deviceStatus == KsDevice.Status.STATUS_NORMAL) {
                DeviceManager.getInstance(null).sendStartMessage()
                return
            }
        }
        AlertDialog.Builder(mActivity).setMessage(msg)
                .setPositiveButton("确定", { di, _ ->
                    dismissDialog(di, DialogInterface.BUTTON_POSITIVE)
                })
                .setCancelable(false)
                .show()
    }
    private fun dismissDialog(di: DialogInterface, id: Int) {
        di.dismiss()
    }
    override fun onDestroy() {
        // Stops the tracker created by the latest initViews call before the fragment is destroyed.
        runner?.stop()
        super.onDestroy()
    }
    /**
     * Target dialog for outdoor runs. All three choices clear RecordManagerImp and start
     * RunningActivity with the current runningType. Continue keeps the target; remove deletes the
     * target keys and empties the label; onZanshiClick sets for_the_time_being to 1, which
     * startRunFlow clears before the next run.
     */
    fun showOutTager(dis: Int, time: Long) {
        val tagerDialog = TagerDialog(activity as MainActivity)
        tagerDialog.setOnClickListener(object: TagerDialog.TagerListener {
            override fun onContinueClick() {
                RecordManagerImp.getInstance(context!!).clear()
                val intent = Intent(activity, RunningActivity::class.java).putExtra(
                    "running_type",
                    runningType
                )
                startActivity(intent)
            }
            override fun onRemoveClick() {
                DataCache.remove(context,"RundistanceTager")
                DataCache.remove(context,"RunTimeTager")
                DataCache.remove(context,"isRundistanceTager")
                chooseMsg2.text = ""
                RecordManagerImp.getInstance(context!!).clear()
                val intent = Intent(activity, RunningActivity::class.java).putExtra(
                    "running_type",
                    runningType
                )
                startActivity(intent)
            }

            override fun onZanshiClick() {
                DataCache.set("for_the_time_being",1)
                RecordManagerImp.getInstance(context!!).clear()
                val intent = Intent(activity, RunningActivity::class.java).putExtra(
                    "running_type",
                    runningType
                )
                startActivity(intent)
            }

        })
        tagerDialog.show()
        // The data is set after show(), and time is narrowed to Int.
        tagerDialog.setData(time.toInt(),dis)
    }
    /**
     * Offers the same three choices as showOutTager, but never clears RecordManagerImp.
     */
    fun showInTager(dis: Int, time: Long) {

        val tagerDialog = TagerDialog(activity as MainActivity)
        tagerDialog.setOnClickListener(object: TagerDialog.TagerListener {
            override fun onContinueClick() {
                val intent = Intent(activity, RunningActivity::class.java).putExtra(
                    "running_type",
                    runningType
                )
                startActivity(intent)
            }

            override fun onRemoveClick() {
                DataCache.remove(context,"RundistanceTager")
                DataCache.remove(context,"RunTimeTager")
                DataCache.remove(context,"isRundistanceTager")
                chooseMsg2.text = ""
                val intent = Intent(activity, RunningActivity::class.java).putExtra(
                    "running_type",
                    runningType
                )
                startActivity(intent)
            }

            override fun onZanshiClick() {
                DataCache.set("for_the_time_being",1)
                val intent = Intent(activity, RunningActivity::class.java).putExtra(
                    "running_type",
                    runningType
                )
                startActivity(intent)
            }

        })
        tagerDialog.show()
        tagerDialog.setData(time.toInt(),dis)
    }
}
