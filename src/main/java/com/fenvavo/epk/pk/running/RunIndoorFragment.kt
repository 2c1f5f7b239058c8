/*
 * Handles the indoor run entry screen. Click handlers wire the start button, the record page and
 * the warm-up video. startRun takes the status of a connected treadmill from DeviceManager. With a
 * status it shows a notice dialog or sends the start message. Without one it sets runType to "6"
 * and calls setTager, which opens RunningActivity directly, or first shows a TagerDialog when a
 * distance or time target is stored. Every route into RunningActivity passes runType as the
 * "running_type" extra.
 */
package com.fenvavo.epk.pk.running

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.Base1Fragment
import com.fenvavo.epk.my.Record1Activity
import com.fenvavo.epk.pk.device.DeviceManager
import com.fenvavo.epk.pk.device.KsDevice
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.show.VideoDetailActivity
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.viewCustom.dialog.TagerDialog
import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest

class RunIndoorFragment : Base1Fragment() {

    /**
     * Refreshed on every startRun; it is null when there is no manager, no connected device or no
     * parsed status.
     */
    private var mStatus: KsDevice.Status? = null // 设备状态
    /**
     * Reset to "2" on each start and switched to "6" when no device status is available.
     */
    private var runType = "2"  //RunningActivity 打开的方式

    // 初始化 View（空实现）
    override fun initView() {
    }

    // 初始化数据（空实现）
    override fun initData() {
    }

    // 初始化 ViewModel（空实现）
    override fun initViewModel() {
    }

    /**
     * The handlers look up views through requireView, so this must run after the view is created.
     */
    override fun onClickListener() {
        // 开始跑步按钮
        requireView().findViewById<RelativeLayout>(R.id.rv_runBtn).setOnClickListener {
            DeviceAppUtils.recordClick(
                activity,
                requireView().findViewById<RelativeLayout>(R.id.rv_runBtn),
                "RunMainRunning",
                "RUN"
            )
            startRun()
        }

        // 跳转到跑步记录页面
        requireView().findViewById<RelativeLayout>(R.id.rv_jilu).setOnClickListener {
            val intent = Intent(activity, Record1Activity::class.java)
            intent.putExtra("type", 0)
            startActivity(intent)
        }

        // 热身视频
        requireView().findViewById<RelativeLayout>(R.id.shipin).setOnClickListener {
            DeviceAppUtils.recordClick(
                activity,
                requireView().findViewById<RelativeLayout>(R.id.shipin),
                "RunMainRunningVideo",
                "跑步姿势视频"
            )
            // The video opens only after WRITE_EXTERNAL_STORAGE is granted; denial does nothing in
            // this callback.
            PermissionRequester.getInstance(activity).request(
                PermissionRequest.Builder().setPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                    .setDeniedMessage("您拒绝权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权")
                    .build(),
                object : PermissionCallback {
                    override fun onGranted() {
                        AnalyticsUtils.onEvent(activity, "warmup")
                        VideoDetailActivity.start(activity, "https://cdn.example/videos/warmup.mp4")
                    }

                    override fun onDenied(permissions: MutableList<String>) {}
                }
            )
        }
    }

    private fun startRun() {
        // The flag set by onZanshiClick is cleared here, so it lasts only until the next start.
        PrefsToastUtils.remove(activity, "for_the_time_being")
        runType = "2"
        // takeIf drops a manager that is not connected, which gives the same null status as having
        // no manager.
        mStatus = DeviceManager.getInstance(null)?.takeIf { it.isConnected }?.parser?.ksDevice?.status

        // 如果有连接蓝牙
        if (DeviceManager.getInstance(null) != null && mStatus != null) {
            showStatusDialog()
        } else {
            runType = "6"
            setTager()
        }
    }

    private var isStart = false

    /**
     * 按下开始按钮时的状态判断
     */
    private fun showStatusDialog() {
        var msg = ""
        // Sleep, running and safety-lock states each show their own tip. With isStart false, any
        // other status shows the start-by-button tip. With isStart true, STATUS_NORMAL sends the
        // start message and returns without a dialog, and any other status shows an empty message.
        when (mStatus) {
            KsDevice.Status.STATUS_DISRUN -> msg = getString(R.string.tip_treadmill_sleep)
            KsDevice.Status.STATUS_RUNNING -> msg = getString(R.string.tip_treadmill_running)
            KsDevice.Status.STATUS_SAFETY -> msg = getString(R.string.tip_treadmill_none_safe_lock)
            else -> {
                if (!isStart) msg = getString(R.string.tip_treadmill_start_bybutton)
                else {
                    when (mStatus) {
                        KsDevice.Status.STATUS_NORMAL -> {
                            DeviceManager.getInstance(null).sendStartMessage()
                            return
                        }

                        else -> {
                            msg = ""
                        }
                    }
                }
            }
        }

        // activity!! throws if the fragment is detached. The dialog cannot be cancelled, so only
        // the OK button closes it.
        AlertDialog.Builder(activity!!)
            .setMessage(msg)
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    fun setTager() {
        // Defaults of 0 mean no target is stored.
        val mileage = PrefsToastUtils.get("RundistanceTager", 0)
        val time = PrefsToastUtils.get("RunTimeTager", 0L)
        // Only when both values are 0 does the run open directly. For example, a distance of 5
        // with time 0 shows the target dialog.
        if (mileage == 0 && time == 0L) {
            startActivity(Intent(activity, RunningActivity::class.java).putExtra("running_type", runType))
        } else {
            // 在这里跳目标跑的弹框
            showInTager(mileage, time)
        }
    }

    /**
     * 目标跑设置弹框
     */
    fun showInTager(distance: Int, time: Long) {
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException.
        val dialog = TagerDialog(activity as MainActivity)
        dialog.setOnClickListener(object : TagerDialog.TagerListener {
            override fun onContinueClick() {
                startActivity(Intent(activity, RunningActivity::class.java).putExtra("running_type", runType))
            }

            // Removing the three target keys means the next setTager call skips this dialog.
            override fun onRemoveClick() {
                PrefsToastUtils.remove(context, "RundistanceTager")
                PrefsToastUtils.remove(context, "RunTimeTager")
                PrefsToastUtils.remove(context, "isRundistanceTager")
                requireView().findViewById<TextView>(R.id.chooseMsg2).setText("")
                startActivity(Intent(activity, RunningActivity::class.java).putExtra("running_type", runType))
            }

            // Sets "for_the_time_being" to 1 for this run; startRun removes it again on the next
            // press.
            override fun onZanshiClick() {
                PrefsToastUtils.set("for_the_time_being", 1)
                startActivity(Intent(activity, RunningActivity::class.java).putExtra("running_type", runType))
            }
        })
        dialog.show()
        // time is narrowed with toInt, so a value beyond the Int range is truncated.
        dialog.setData(time.toInt(), distance)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_run_indoor
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
