/*
 * Handles the entry screen for starting a run, opening the run records, and playing a video once
 * storage permission is granted. Starting a run reads saved progress markers from DataCache. If
 * both the count and the time are zero, RunningActivity opens directly; otherwise TagerSkipDialog
 * offers three choices. All three choices open RunningActivity with the same running type and
 * differ only in what they do to the cache first.
 */
package com.fenvavo.epk.pk.running

import android.content.Intent
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.Base1Fragment
import com.fenvavo.epk.my.Record1Activity
import com.fenvavo.epk.pk.device.DeviceManager
import com.fenvavo.epk.pk.device.KsDevice
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.show.VideoDetailActivity
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.viewCustom.dialog.TagerSkipDialog
import kotlinx.android.synthetic.main.fragment_skipping.*
import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest
import java.util.Calendar

class SkippingFragment : Base1Fragment() {

private var deviceStatus: KsDevice.Status? = null
/**
 * This value is sent as the "running_type" extra on every RunningActivity launch from this screen.
 */
private var runningType: String = "8"
    val month = Calendar.getInstance()[Calendar.MONTH] + 1
    var year = Calendar.getInstance()[Calendar.YEAR]

    var items = ArrayList<String>()
    /**
     * These fields are read once, when the fragment is created; setTager reads the cache again
     * instead of using them.
     */
    var count: Int = DataCache.get("RunSkipTager", 0)
    var time: Long = DataCache.get("RunTimeTager", 0L)


    override fun getLayoutResId(): Int = R.layout.fragment_skipping

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initViewModel() {

    }

    override fun onClickListener() {
        rv_runBtn.setOnClickListener {
            DeviceAppUtils.recordClick(activity,rv_runBtn,"RunMainRunning","RUN")
            startRunning()
        }

        rv_jilu.setOnClickListener {
            val intent = Intent(activity, Record1Activity::class.java)
            // Record1Activity is opened with type 4.
            intent.putExtra("type", 4)
            startActivity(intent)
        }

        shipin.setOnClickListener {
            DeviceAppUtils.recordClick(activity,shipin,"RunMainRunningVideo","跑步姿势视频")
            // The video opens only after WRITE_EXTERNAL_STORAGE is granted, and a "warmup"
            // analytics event is logged at the same time. If permission is denied, nothing more
            // happens here.
            PermissionRequester.getInstance(activity)
                .request(
                    PermissionRequest.Builder()
                        .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setDeniedMessage("您拒绝权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权")
                        .build(),
                    object : PermissionCallback {
                        override fun onGranted() {
                            AnalyticsUtils.onEvent(activity, "warmup")
                            VideoDetailActivity.start(activity, "https://media.example/videos/warmup.mp4")
                        }

                        override fun onDenied(permissions: List<String>) {

                        }
                    })
        }
    }

    private fun startRunning() {
        // The "for_the_time_being" flag is cleared on every start, so it is set again only when
        // onZanshiClick runs.
        DataCache.remove(activity, "for_the_time_being")
        // The run starts only when DeviceManager.getInstance(null) returns null or deviceStatus is
        // null.
        if (DeviceManager.getInstance(null) == null || deviceStatus == null) {
            setTager()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * 设置标记
     */
    fun setTager(){
        // The values are read fresh at click time. For example, count 0 with time 0 launches the
        // run directly, while count 5 with time 0 shows the dialog.
        val count = DataCache.get("RunSkipTager", 0)
        val time = DataCache.get("RunTimeTager", 0L)
        if (count==0&&time==0L){
            startActivity(Intent(activity, RunningActivity::class.java).putExtra("running_type",runningType))
        }else{
            showInTager(count,time)
        }
    }
    /**
     * 显示标记
     */
    fun showInTager(count: Int, time: Long){
        // The cast requires the host activity to be a MainActivity.
        val dialog = TagerSkipDialog(activity as MainActivity)
        dialog.setOnClickListener(object : TagerSkipDialog.TagerSkipListener {
            override fun onContinueClick() {
                startActivity(Intent(activity, RunningActivity::class.java).putExtra("running_type",runningType))
            }

            // Removing all four marker keys means the next start sees count 0 and time 0 and skips
            // the dialog.
            override fun onRemoveClick() {
                DataCache.remove(context, "RundistanceTager")
                DataCache.remove(context, "RunSkipTager")
                DataCache.remove(context, "RunTimeTager")
                DataCache.remove(context, "isRundistanceTager")
                startActivity(Intent(activity, RunningActivity::class.java).putExtra("running_type",runningType))
            }

            override fun onZanshiClick() {
                // The flag is set to 1, but the saved markers are kept.
                DataCache.set("for_the_time_being", 1)
                startActivity(Intent(activity, RunningActivity::class.java).putExtra("running_type",runningType))

            }

        })
        dialog.show()
        // The data is set after show(), and the Long time is narrowed with toInt(), which keeps
        // only its low 32 bits.
        dialog.setData(time.toInt(), count)
    }

}
