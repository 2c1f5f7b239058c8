/*
 * Lets the user choose an outdoor or indoor run from a two-item carousel, checks GPS signal and
 * treadmill connection, and then launches RunningActivity with a "running_type" extra. onCreate
 * wires up the device button, the run button, a scroll listener that restyles the screen when the
 * carousel comes to rest, and a LocationTracker. Location callbacks set gpsLevel and refresh the
 * prompts through updateChooseMessages. A successful scan result registers this activity with
 * DeviceManager, whose fetch reports fill deviceStatus and isNewModel for startWithDeviceCheck.
 * Throughout, DeviceManager.getInstance(null) being null is read as "no treadmill connected".
 */
package com.fenvavo.epk.pk.choose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.amap.api.location.AMapLocation
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.device.KsDevice
import com.fenvavo.epk.pk.device.ScanActivity
import com.fenvavo.epk.pk.device.AbstractDevice
import com.fenvavo.epk.pk.device.DeviceManager
import com.fenvavo.epk.pk.device.ConnStageListener
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.run.LocationTracker
import com.fenvavo.epk.pk.run.RecordManager
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.view.CircleZoomLayoutManager
import com.fenvavo.epk.pk.view.CustomLayoutManager
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.view.CircleProgressButton

import toast.ToastUtils

/**
 * Acts as its own listener for location fixes, device fetch and start events, and connection-stage
 * changes, so all of these callbacks write into the same fields that the run button reads.
 */
class RunChooseActivity : BaseActivity2(), ViewPager.OnPageChangeListener,
    LocationTracker.LocationCallback, AbstractDevice.FetchDeviceListener, ConnStageListener {

    /**
     * Drawable ids handed to the adapter; index 0 is outdoor and index 1 is indoor, matching the
     * currentPosition checks elsewhere.
     */
    private val runModes = ArrayList<Int>()
    /**
     * Sent to RunningActivity as a String; "6" is set only when the user confirms an indoor run
     * without a usable device.
     */
    private var runningType = "1" //跑步模式  室外：1，室内：2，传感器记录：6

    /**
     * Its currentPosition decides the mode: 0 means outdoor and 1 means indoor, for the run
     * button, the scroll handler and updateChooseMessages.
     */
    private lateinit var layoutManager: CircleZoomLayoutManager
    private lateinit var locationEngine: LocationTracker
    /**
     * Set by onLocationChanged and forced back to 0 by onLocationError; a value of 0 makes the
     * outdoor run ask for confirmation before starting.
     */
    private var gpsLevel = 0 //gps信号等级  0：无信号
    /**
     * Built on the first swipe back to outdoor while a device is connected, then only re-shown, so
     * its positive action keeps the views captured when it was first built.
     */
    private var confirmDialog: AlertDialog? = null
    /**
     * Stays null until onFetchStateListener reports, and is reset to null after each new scan
     * result; null is handled like "not connected" when an indoor run starts.
     */
    private var deviceStatus: KsDevice.Status? = null
    /**
     * Reported by the device fetch; it selects between sending a start command and asking the user
     * to press the treadmill's button.
     */
    private var isNewModel = false

    override fun getContentView(): Int = R.layout.a_run_choose2

    override fun onBackPressed() {
        // With no device this is an ordinary back; otherwise the user must confirm before the
        // connection is dropped.
        if (DeviceManager.getInstance(null) == null) super.onBackPressed()
        else {
            AlertDialog.Builder(this)
                .setMessage("确定断开当前连接的设备并退出?")
                .setNegativeButton("取消", null)
                .setPositiveButton("继续") { dialog, _ ->
                    DeviceManager.getInstance(null).removeAllListener()
                    DeviceManager.getInstance(null).triggerDisconnect()
                    // Closes through AppManager, the same route every launch path here uses to end
                    // this screen.
                    AppManager.getAppManager()
                        .finishActivity(RunChooseActivity::class.java)
                }
                .setCancelable(false)
                .show()
        }
    }

    override fun onConnStageChange(stage: Int) {
        // Stage 3 is handled as a disconnect: a toast is shown and the prompts are refreshed for
        // the current page.
        if (stage == 3) {
            ToastUtils.show("蓝牙已断开")
            findViewById<Button>(R.id.deviceButton).text = "断开设备"
            updateChooseMessages()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_return_white)

        findViewById<Button>(R.id.deviceButton).setOnClickListener {
            // With no device, the scanner opens with request code 5, and onActivityResult handles
            // its result; with a device, a confirmed disconnect refreshes the prompts straight
            // away.
            if (DeviceManager.getInstance(null) == null) {//未连接设备
                startActivityForResult(Intent(this, ScanActivity::class.java), 5)
            } else {//已经连接设备
                AlertDialog.Builder(this)
                    .setMessage("是否要断开跑步机设备?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("继续") { dialog, _ ->
                        DeviceManager.getInstance(null).removeAllListener()
                        DeviceManager.getInstance(null).triggerDisconnect()
                        updateChooseMessages()
                    }
                    .setCancelable(false)
                    .show()
            }
        }

        findViewById<CircleProgressButton>(R.id.runBtn).setClickListener {
            // Position 0 starts an outdoor run, type "1". Without GPS the user is only warned, and
            // the type stays "1" even though the warning mentions sensor recording.
            if (layoutManager.currentPosition == 0) {//选择室外跑
                runningType = "1"//室外跑
                if (gpsLevel == 0) {//无信号
                    AlertDialog.Builder(this)
                        .setMessage("当前GPS信号弱，将暂时采用传感器记录，待信号稳定后自动恢复使用GPS记录，是否继续？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("继续") { dialog, _ ->
                            dialog.dismiss()
                            // Every launch path follows the same order: finish this screen, clear
                            // RecordManagerImp, then start RunningActivity.
                            AppManager.getAppManager()
                                .finishActivity(RunChooseActivity::class.java)
                            RecordManagerImp.getInstance(this).clear()
                            startActivity(
                                Intent(this, RunningActivity::class.java).putExtra(
                                    "running_type", runningType
                                )
                            )
                        }
                        .setCancelable(false)
                        .show()
                } else {//有信号
                    AppManager.getAppManager().finishActivity(RunChooseActivity::class.java)
                    RecordManagerImp.getInstance(this).clear()
                    startActivity(
                        Intent(this, RunningActivity::class.java).putExtra(
                            "running_type", runningType
                        )
                    )
                }
            } else {//选择室内跑
                runningType = "2"//室内跑
                // A connected device whose status has not yet arrived counts as unusable, just
                // like having no device at all.
                if (DeviceManager.getInstance(null) == null || deviceStatus == null) {//未连接
                    AlertDialog.Builder(this)
                        .setMessage("未连接跑步设备，将采用传感器记录，为保证数据的准确性，请将手机固定在手臂部位。")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("继续") { dialog, _ ->//采用传感器记录
                            dialog.dismiss()
                            // The switch to "6" happens only on confirmation; cancelling leaves
                            // runningType at "2".
                            runningType = "6"
                            AppManager.getAppManager()
                                .finishActivity(RunChooseActivity::class.java)
                            RecordManagerImp.getInstance(this).clear()
                            startActivity(
                                Intent(this, RunningActivity::class.java).putExtra(
                                    "running_type", runningType
                                )
                            )
                        }
                        .setCancelable(false)
                        .show()
                } else {
                    //连接成功
                    startWithDeviceCheck()
                }
            }
        }

        // The order matters, because the carousel position is used directly as the mode index.
        runModes.add(R.drawable.el_outdoor_outdoor)
        runModes.add(R.drawable.el_outdoor_indoor)

        layoutManager = CircleZoomLayoutManager(this)
        findViewById<RecyclerView>(R.id.chooseRecycler).layoutManager = layoutManager

        // When a fling or drag comes to rest, the nearest item is snapped to the centre and the
        // background, button colour, icons and prompts are restyled for the chosen mode.
        findViewById<RecyclerView>(R.id.chooseRecycler)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Set after an idle event has been handled, and cleared whenever a drag or settle
                // begins, so only the first IDLE after some motion is processed.
                private var ignoreScroll = false

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val mLayoutManager = recyclerView.layoutManager
                    // Only a CustomLayoutManager provides the centring offset and position; any
                    // other manager turns the handling off.
                    if (mLayoutManager !is CustomLayoutManager) {
                        ignoreScroll = true
                        return
                    }
                    if (!ignoreScroll) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Read the offset before resetTargetPosition, then scroll horizontally
                            // by that distance to bring the nearest item to the centre.
                            val offset = mLayoutManager.offsetCenterView
                            mLayoutManager.resetTargetPosition()
                            recyclerView.smoothScrollBy(offset, 0)
                            if (mLayoutManager.currentPosition == 0) {//切换到户外跑
                                runningType = "1"//室外跑
                                // While a treadmill is connected, the outdoor page cannot be kept:
                                // the carousel jumps back to indoor and the user is asked to
                                // disconnect first.
                                if (DeviceManager.getInstance(null) != null) {//在连接室内跑步机情况下切换
                                    mLayoutManager.scrollToPosition(1)
                                    runningType = "2"
                                    if (confirmDialog == null) {
                                        confirmDialog = AlertDialog.Builder(this@RunChooseActivity)
                                            .setMessage("是否要断开跑步机设备，切换到户外跑模式?")
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("继续") { dialog, _ ->
                                                dialog.dismiss()
                                                DeviceManager.getInstance(null).removeAllListener()
                                                DeviceManager.getInstance(null).triggerDisconnect()

                                                // After the disconnect is confirmed, the carousel is
                                                // moved to outdoor and the outdoor styling is
                                                // applied, the same as in the branch where no device
                                                // is connected.
                                                mLayoutManager.scrollToPosition(0)
                                                // Assumes both items are attached as children 0 and
                                                // 1, and that each item's first child is an
                                                // ImageView; otherwise the casts throw.
                                                val o1 = recyclerView.getChildAt(0)
                                                val poseIv1 =
                                                    (o1 as ViewGroup).getChildAt(0) as ImageView
                                                poseIv1.setImageResource(R.drawable.el_outdoor_outdoor)
                                                val o2 = recyclerView.getChildAt(1)
                                                val poseIv2 =
                                                    (o2 as ViewGroup).getChildAt(0) as ImageView
                                                poseIv2.setImageResource(R.drawable.el_outdoor_indoor)
                                                findViewById<ImageView>(R.id.chooseBg).setImageResource(R.drawable.bg_outdoor)
                                                findViewById<Button>(R.id.deviceButton).visibility =
                                                    View.INVISIBLE
                                                findViewById<ImageView>(R.id.arcImageView).setImageResource(
                                                    R.drawable.el_outdoor
                                                )
                                                findViewById<CircleProgressButton>(R.id.runBtn).setCircleBackgroundResource(
                                                    R.drawable.circle_border_blue
                                                )
                                                runningType = "1" //室外跑模式
                                                // With no GPS signal, both prompts are blanked
                                                // instead of showing the ready message.
                                                if (gpsLevel == 0) {
                                                    findViewById<TextView>(R.id.chooseMsg1).text = ""
                                                    findViewById<TextView>(R.id.chooseMsg2).text = ""
                                                } else {
                                                    findViewById<TextView>(R.id.chooseMsg1).text = ""
                                                    findViewById<TextView>(R.id.chooseMsg2).text =
                                                        "做好热身，准备跑步。"
                                                }
                                            }
                                            .setCancelable(false).show()
                                    } else confirmDialog?.show()
                                } else {//未连接室内跑步机
                                    val o1 = recyclerView.getChildAt(0)
                                    val poseIv1 = (o1 as ViewGroup).getChildAt(0) as ImageView
                                    poseIv1.setImageResource(R.drawable.el_outdoor_outdoor)
                                    val o2 = recyclerView.getChildAt(1)
                                    val poseIv2 = (o2 as ViewGroup).getChildAt(0) as ImageView
                                    poseIv2.setImageResource(R.drawable.el_outdoor_indoor)
                                    findViewById<ImageView>(R.id.chooseBg).setImageResource(R.drawable.bg_outdoor)
                                    findViewById<Button>(R.id.deviceButton).visibility =
                                        View.INVISIBLE
                                    findViewById<ImageView>(R.id.arcImageView).setImageResource(
                                        R.drawable.el_outdoor
                                    )
                                    findViewById<CircleProgressButton>(R.id.runBtn).setCircleBackgroundResource(
                                        R.drawable.circle_border_blue
                                    )
                                    runningType = "1" //室外跑模式
                                    if (gpsLevel == 0) {
                                        findViewById<TextView>(R.id.chooseMsg1).text = ""
                                        findViewById<TextView>(R.id.chooseMsg2).text = ""
                                    } else {
                                        findViewById<TextView>(R.id.chooseMsg1).text = ""
                                        findViewById<TextView>(R.id.chooseMsg2).text = "做好热身，准备跑步。"
                                    }
                                }
                            } else {//室内跑
                                val o1 = recyclerView.getChildAt(0)
                                val poseIv1 = (o1 as ViewGroup).getChildAt(0) as ImageView
                                // The indoor page swaps both item icons to their indoor variants,
                                // so each icon reflects which mode is selected.
                                poseIv1.setImageResource(R.drawable.el_indoorr_outdoor)
                                val o2 = recyclerView.getChildAt(1)
                                val poseIv2 = (o2 as ViewGroup).getChildAt(0) as ImageView
                                poseIv2.setImageResource(R.drawable.el_indoorr_indoor)
                                findViewById<ImageView>(R.id.chooseBg).setImageResource(R.drawable.bg_indoor)
                                // The connect/disconnect button is visible only on the indoor
                                // page.
                                findViewById<Button>(R.id.deviceButton).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.arcImageView).setImageResource(R.drawable.el_indoor)
                                findViewById<CircleProgressButton>(R.id.runBtn).setCircleBackgroundResource(
                                    R.drawable.circle_border_purple
                                )
                                runningType = "2" //室内跑模式
                                // The prompt and the button label depend on whether DeviceManager
                                // currently holds a device.
                                if (DeviceManager.getInstance(null) == null) {
                                    findViewById<TextView>(R.id.chooseMsg1).text = "未连接设备"
                                    findViewById<TextView>(R.id.chooseMsg2).text = "请打开蓝牙连接跑步机。"
                                    findViewById<Button>(R.id.deviceButton).text = "连接设备"
                                } else {
                                    findViewById<TextView>(R.id.chooseMsg1).text =
                                        "已连接:${DeviceManager.getInstance(null).name}"
                                    findViewById<TextView>(R.id.chooseMsg2).text = "做好热身，准备跑步。"
                                    findViewById<Button>(R.id.deviceButton).text = "断开设备"
                                }
                            }
                        }
                        // Marks this idle as handled until the next drag or settle clears the
                        // flag.
                        ignoreScroll = true
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) ignoreScroll =
                        false
                }
            })
        // The adapter is set after the layout manager and scroll listener are in place.
        findViewById<RecyclerView>(R.id.chooseRecycler).adapter = MyAdapter(this, runModes)

        // The tracker takes its debug and mock-location settings from RecordManagerImp through
        // this forwarding RecordManager, and reports back to this activity.
        locationEngine = LocationTracker(this, object : RecordManager {
            override fun debugLogger(): Boolean =
                RecordManagerImp.getInstance(this@RunChooseActivity).debugLogger()

            override fun isMockAble(): Boolean =
                RecordManagerImp.getInstance(this@RunChooseActivity).isMockAble()

            override fun mockSource(): String =
                RecordManagerImp.getInstance(this@RunChooseActivity).mockSource()

        }, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the scanner (request code 5) changes anything.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 5) {
            findViewById<Button>(R.id.deviceButton).text = "断开设备"
            findViewById<TextView>(R.id.chooseMsg1).text =
                "已连接:${DeviceManager.getInstance(null).name}"
            findViewById<TextView>(R.id.chooseMsg2).text = "做好热身，准备跑步。"
            // Clears the previous device's values, so a stale status cannot start a run before the
            // new device reports.
            deviceStatus = null
            isNewModel = false
            // Removes all listeners before registering this activity, so only this screen receives
            // fetch and connection-stage callbacks.
            DeviceManager.getInstance(null).removeAllListener()
            DeviceManager.getInstance(null).setOnFetchDeviceListener(this)
            DeviceManager.getInstance(null).setOnConnStateChangeListener(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Maps page 0 to outdoor ("1") and any other page to indoor ("2").
        if (position == 0) runningType = "1" else runningType = "2"
    }

    override fun onDestroy() {
        // The tracker is stopped before the superclass teardown.
        locationEngine.stop()
        super.onDestroy()
    }

    /**
     * Only the first fix is used: the level is stored, the prompts are refreshed, and tracking
     * stops, so gpsLevel keeps that first reading afterwards.
     */
    override fun onLocationChanged(level: Int, location: AMapLocation) {
        gpsLevel = level
        updateChooseMessages()
        locationEngine.stop()
    }

    override fun onLocationError() {
        // An error does not stop tracking, so a later fix can still raise the level.
        gpsLevel = 0
        updateChooseMessages()
    }

    override fun onConnectedStateListener() {}

    override fun onFetchStateListener(ksDevice: KsDevice) {
        AppLogger.d(ksDevice.toString())
        // Caches the values that startWithDeviceCheck reads when the run button is pressed.
        deviceStatus = ksDevice.status
        isNewModel = ksDevice.isNewModel
    }

    override fun onDeviceInfoListener(ksDevice: KsDevice) {}

    override fun onDeviceStartListener() {
        AppLogger.e("^r^", "isNew: $isNewModel")
        // The fetch listener is dropped before leaving, then the run is launched with both the
        // mode and the model flag.
        DeviceManager.getInstance(null).removeOnFetchDeviceListener()
        AppManager.getAppManager().finishActivity(RunChooseActivity::class.java)
        RecordManagerImp.getInstance(this).clear()
        startActivity(
            Intent(
                this, RunningActivity::class.java
            ).putExtra("running_type", runningType)
                .putExtra("isNewModel", isNewModel)
        )
    }

    override fun onDeviceStopListener(ksDevice: KsDevice) {}

    /**更新设备连接或GPS信号状态*/
    private fun updateChooseMessages() {
        // Positions other than 0 or 1 leave the text as it is. Outdoor shows the ready prompt only
        // when gpsLevel is non-zero; indoor shows either the connected device name or a request to
        // connect.
        if (layoutManager.currentPosition == 0) {
            if (gpsLevel == 0) {
                findViewById<TextView>(R.id.chooseMsg1).text = ""
                findViewById<TextView>(R.id.chooseMsg2).text = ""
            } else {
                findViewById<TextView>(R.id.chooseMsg1).text = ""
                findViewById<TextView>(R.id.chooseMsg2).text = "做好热身，准备跑步。"
            }
        } else if (layoutManager.currentPosition == 1) {
            if (DeviceManager.getInstance(null) == null) {
                findViewById<TextView>(R.id.chooseMsg1).text = "未连接设备"
                findViewById<TextView>(R.id.chooseMsg2).text = "请打开蓝牙连接跑步机。"
                findViewById<Button>(R.id.deviceButton).text = "连接设备"
            } else {
                findViewById<TextView>(R.id.chooseMsg1).text =
                    "已连接:${DeviceManager.getInstance(null).name}"
                findViewById<TextView>(R.id.chooseMsg2).text = "做好热身，准备跑步。"
                findViewById<Button>(R.id.deviceButton).text = "断开设备"
            }
        }
    }

    private fun startWithDeviceCheck() {
        // Sleep, running and safety-lock statuses each produce a tip, and any other status on an
        // older model asks the user to start from the treadmill's button. For a new model in
        // STATUS_NORMAL, a start command is sent and the method returns without a dialog, leaving
        // the launch to onDeviceStartListener. A new model in any other state ends up with an
        // empty message.
        val message = when (deviceStatus) {
            KsDevice.Status.STATUS_DISRUN -> getString(R.string.tip_treadmill_sleep)
            KsDevice.Status.STATUS_RUNNING -> getString(R.string.tip_treadmill_running)
            KsDevice.Status.STATUS_SAFETY -> getString(R.string.tip_treadmill_none_safe_lock)
            else -> {
                if (!isNewModel) getString(R.string.tip_treadmill_start_bybutton)
                else {
                    if (deviceStatus == KsDevice.Status.STATUS_NORMAL) {
                        DeviceManager.getInstance(null).sendStartMessage()
                        return
                    } else ""
                }
            }
        }
        // This dialog only dismisses itself; it never starts a run.
        AlertDialog.Builder(this@RunChooseActivity)
            .setMessage(message)
            .setPositiveButton("继续") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }
}
