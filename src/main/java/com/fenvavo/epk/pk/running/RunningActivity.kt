package com.fenvavo.epk.pk.running

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.BanlistInfoBean
import com.fenvavo.epk.bean.RouteUpBean
import com.fenvavo.epk.bean.RunPBbEAN
import com.fenvavo.epk.bean.YuepaoLocallBean
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.run.newrun.RunningEngine
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.IntStatusHolder
import com.fenvavo.epk.utils.RunningKeeper
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.TargetReachedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.a_running_out.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import track.TrackAnalyzer
import kotlin.jvm.internal.Ref

/**
 * The live run screen that every start path opens ("running_type": 1 outdoor, 2 indoor with a
 * treadmill, 4 walk, 5 ride, 6 indoor, 7 trail, 8 jump rope). When no run is live it starts one:
 * the live status goes to 2 (start) before RunningService comes up, and the service's engine
 * records the run. When a run is live (resumed after the app was killed, back from the lock
 * screen or the notification) it only shows it. It shows three figures the runner picks
 * (ChooseDataShowDialog), the track, the GPS signal and, in a companion run, how far ahead or
 * behind each companion is; pause, continue and end drive the engine, and the end opens the
 * run's result.
 */
class RunningActivity : BaseActivity2() {

    private var runningType = "1"
    private var banpanBean: RunPBbEAN? = null
    private var runId: String? = null
    private var showing = intArrayOf(1, 0, 7)
    private val titles = intArrayOf(R.string.time, R.string.distance, R.string.consume, R.string.current_speed,
            R.string.current_pace, R.string.steps, R.string.average_speed, R.string.average_pace, R.string.stepf,
            R.string.fast_speed, R.string.current_elevation, R.string.max_elevation, R.string.total_climb, R.string.total_drop)
    private var track: Polyline? = null
    private lateinit var tickDisposable: Disposable
    private lateinit var targetDisposable: Disposable

    /** The companions' gaps, set on the UI thread by UpdateUiSetListAction. */
    val adapterInfo = object : BaseQuickAdapter<BanlistInfoBean, BaseViewHolder>(R.layout.item_chaoyue) {
        override fun convert(holder: BaseViewHolder, item: BanlistInfoBean) {
            holder.setText(R.id.tvText, item.info).setTextColor(R.id.tvText, item.color)
        }
    }

    override fun getContentView() = R.layout.a_running_out

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
        val live = RunningLiveInfo.sIntance
        runningType = intent.getStringExtra("running_type") ?: live.runningInfoBean.type
        banpanBean = intent.getSerializableExtra("banpanBean") as RunPBbEAN?
        runId = intent.getStringExtra("run_id")
        if (live.runningInfoBean.runningStatus == 3) {
            RecordManagerImp.getInstance(this).runningInfo.type = runningType
            live.setRuningType(runningType)
            RunningEngine.sIntance.onRunningStatusChange(2)
            RunningKeeper.startRunningService(this)
        } else {
            runningType = live.runningInfoBean.type
        }
        DataCache.set("typeRun", RunningKeeper.getRunningTypeName(runningType) + "进行中")
        tv_running_type.text = RunningKeeper.getRunningTypeName(runningType) + "进行中"
        when (runningType) {
            "5" -> showing = intArrayOf(1, 0, 3)
            "8" -> showing = intArrayOf(5, 0, 8)
        }
        if (runningType == "2" || runningType == "6") ll_running_gps.visibility = View.GONE

        val slots = arrayOf(runData1, runData2, runData3)
        slots.forEachIndexed { index, view ->
            view.setOnClickListener {
                startActivityForResult(Intent(this, ChooseDataShowDialog::class.java)
                        .putExtra("positionSrc", index).putExtra("defaultShowingArray", showing), 10)
            }
        }
        pauseBtn.setOnClickListener { RunningEngine.sIntance.onRunningStatusChange(1); updateUi() }
        goOnBtn.setOnClickListener { RunningEngine.sIntance.onRunningStatusChange(0); updateUi() }
        stopBtn.setOnClickListener { confirmStop() }

        rvInfo.adapter = adapterInfo
        if (!runId.isNullOrEmpty()) {
            layoutYuepaoInfo.visibility = View.VISIBLE
            layoutYuepaoInfo.setOnClickListener {
                startActivity(Intent(this, RunningMapsActivity::class.java).putExtra("run_id", runId)
                        .putExtra("title", intent.getStringExtra("title")))
            }
        } else {
            layoutYuepaoInfo.visibility = View.GONE
        }
        intent.getStringExtra("filePath")?.let { drawRoute(it) }

        tickDisposable = RxBus.getDefault().register(IntStatusHolder::class.java,
                Consumer<IntStatusHolder> { updateUi() }, AndroidSchedulers.mainThread())
        targetDisposable = RxBus.getDefault().register(TargetReachedEvent::class.java,
                Consumer<TargetReachedEvent> { updateUi() }, AndroidSchedulers.mainThread())
        updateUi()
    }

    /** Refreshes the figures, buttons, GPS signal, track and companion list from the live run. */
    private fun updateUi() {
        val record = RecordManagerImp.getInstance(this)
        arrayOf(runData1, runData2, runData3).forEachIndexed { index, view -> view.text = value(showing[index]) }
        arrayOf(runData1Unit, runData2Unit, runData3Unit).forEachIndexed { index, view -> view.setText(titles[showing[index]]) }
        val paused = RunningLiveInfo.sIntance.runningInfoBean.runningStatus == 1
        pauseBtn.visibility = if (paused) View.GONE else View.VISIBLE
        goOnBtn.visibility = if (paused) View.VISIBLE else View.GONE
        stopBtn.visibility = if (paused) View.VISIBLE else View.GONE
        tv_runningActivity_gps.text = if (record.runningInfo.locationSignal == 1) "强" else "弱"
        tv_runningActivity_gps.setTextColor(resources.getColor(
                if (record.runningInfo.locationSignal == 1) R.color.gps_icon_green else R.color.gps_icon_red))
        updateTrack(record)
        updateBanpao(record)
    }

    /** The figure shown for each of ChooseDataShowDialog's 14 choices. */
    private fun value(index: Int): String {
        val record = RecordManagerImp.getInstance(this)
        val info = record.runningInfo
        return when (index) {
            0 -> DateTimeUtils.formatTime(info.second)
            1 -> FormatUtils.numberFormat1((record.meter / 1000.0).toString(), 2)
            2 -> FormatUtils.numberFormat(record.calorie / 1000.0, 1)
            3 -> FormatUtils.numberFormat(record.currentSpeed, 2)
            4 -> FormatUtils.paceFormatByTime(record.currentPace.toDouble())
            5 -> record.steps.toString()
            6 -> FormatUtils.numberFormat(record.averageSpeed, 2)
            7 -> FormatUtils.paceFormatByTime(record.averagePace.toDouble())
            8 -> record.stepf.toString()
            9 -> FormatUtils.numberFormat(info.infoPresp, 2)
            10 -> FormatUtils.numberFormat(info.nowClimb, 1)
            11 -> FormatUtils.numberFormat(info.mostClimb, 1)
            12 -> FormatUtils.numberFormat(info.climb, 1)
            else -> FormatUtils.numberFormat(info.subclimb, 1)
        }
    }

    private fun updateTrack(record: RecordManagerImp) {
        val points = try {
            record.runningInfo.pointList.toList().filter { it.lat != 0.0 || it.lng != 0.0 }.map { LatLng(it.lat, it.lng) }
        } catch (e: ConcurrentModificationException) {
            return
        }
        if (points.isEmpty()) return
        if (track == null) {
            track = mapView.map.addPolyline(PolylineOptions().addAll(points).width(12f).color(Color.parseColor("#409EFF")))
        } else {
            track!!.points = points
        }
        mapView.map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.last(), 17f))
    }

    /**
     * In a companion run each companion's gap is worked out from its average pace (BanlistInfoBean)
     * off the UI thread; the companion plan is kept under "banpanBean" with this run's id, which
     * the result screen reads to upload the companion record.
     */
    private fun updateBanpao(record: RecordManagerImp) {
        val bean = banpanBean
        val second = record.runningInfo.second
        val meter = record.meter
        doAsync {
            if (bean?.banGroupItem?.group_list.isNullOrEmpty()) {
                uiThread(UpdateUiHideInfoAction(this@RunningActivity))
                return@doAsync
            }
            val rid = RunningLiveInfo.sIntance.getRid()
            if (rid != 0L && bean!!.rid != rid) {
                bean.rid = rid
                SPStaticUtils.put("banpanBean", GsonUtils.toJson(bean))
            }
            val list = Ref.ObjectRef<List<BanlistInfoBean>>()
            list.element = bean!!.banGroupItem.group_list.map { item ->
                BanlistInfoBean().also { it.item = item; it.curDist(second, meter) }
            }
            uiThread(UpdateUiSetListAction(this@RunningActivity, list))
        }
    }

    /** The route chosen before the start, drawn under the track. */
    private fun drawRoute(filePath: String) {
        doAsync {
            val analyzer = TrackAnalyzer()
            if (filePath.endsWith(".gpx")) analyzer.parseGPX(filePath) else analyzer.parseKml(filePath)
            if (analyzer.addSampleSuccess) uiThread {
                mapView.map.addPolyline(PolylineOptions().addAll(analyzer.coordinateList).width(12f).color(Color.GRAY))
            }
        }
    }

    private fun confirmStop() {
        AlertDialog.Builder(this)
                .setMessage("确定结束本次运动?")
                .setNegativeButton("取消", null)
                .setPositiveButton("结束") { _, _ -> stopRun() }
                .show()
    }

    /**
     * Ends the run. Its id and type are read first: stopping saves the record and then clears the
     * live state (the id goes back to 0). The group run and the route the run had are kept under
     * "yuepao" and "route_line" with its id, which the upload reads. The result screen uploads the
     * saved record.
     */
    private fun stopRun() {
        val rid = RunningLiveInfo.sIntance.getRid()
        val type = RunningLiveInfo.sIntance.runningInfoBean.type
        RunningEngine.sIntance.onRunningStatusChange(3)
        if (!runId.isNullOrEmpty()) SPStaticUtils.put("yuepao", GsonUtils.toJson(YuepaoLocallBean(rid.toString(), runId)))
        intent.getStringExtra("route_id")?.let { SPStaticUtils.put("route_line", GsonUtils.toJson(RouteUpBean(rid.toString(), it))) }
        DataCache.remove(this, "typeRun")
        startActivity(Intent(this, NewRunResultActivity::class.java)
                .putExtra("recordMini", RecordMini(rid, null, 1, type, EpkApp.get().userInfo.ks_id)))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            data?.getIntArrayExtra("defaultShowingArray")?.let { showing = it }
            updateUi()
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        updateUi()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        tickDisposable.dispose()
        targetDisposable.dispose()
        mapView.onDestroy()
        super.onDestroy()
    }
}
