/*
 * Hosts a six-page pager of running-mode screens (outdoor, indoor, cross-country, walking,
 * cycling, skipping) with matching custom tabs, and routes the run button into the right start
 * flow. Swiping pages updates a shared runType code and a header icon and label. On the indoor
 * page the run button goes through activity-recognition permission, then checkTimes, then
 * tryStartRun, which either drives a connected treadmill or opens RunningActivity after an
 * optional distance or time target dialog. Every other page goes through location permission and
 * then opens BeforOutRunningActivity with the current runType.
 */
package com.fenvavo.epk.action

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ui.TextColorHelper
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.Base1Fragment
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.MatchAllBean
import com.fenvavo.epk.my.Record1Activity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.device.DeviceManager
import com.fenvavo.epk.pk.device.KsDevice
import com.fenvavo.epk.pk.running.BeforOutRunningActivity
import com.fenvavo.epk.pk.running.NewRunOutFragment
import com.fenvavo.epk.pk.running.RunIndoorFragment
import com.fenvavo.epk.pk.running.RunningActivity
import com.fenvavo.epk.pk.running.SkippingFragment
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pkact.StudyActivity
import com.fenvavo.epk.run.RunSettingActivity
import com.fenvavo.epk.run.SkipTargetActivity
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.fenvavo.epk.viewCustom.dialog.StepsDialog
import com.fenvavo.epk.viewCustom.dialog.TagerDialog
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.lxj.xpopup.XPopup

class Run1Fragment: Base1Fragment() {
    private lateinit var tabLayoutMediator: TabLayoutMediator
    /**
     * Treadmill status captured by tryStartRun and read by showStartTip. It stays null when no
     * connected device reports a status.
     */
    private var deviceStatus: KsDevice.Status? = null
    private val tabTitles = arrayListOf("户外跑", "室内跑", "越野跑","健走","骑行","跳绳")
    /**
     * Activity code sent to the next screen. It is rewritten on every page change and inside
     * tryStartRun; the default "1" matches page 0, which is shown first.
     */
    private var runType: String = "1"

    override fun getLayoutResId() = R.layout.fragment_run1
    override fun initData() {}
    override fun initViewModel() {}
    private val pageFragments: MutableList<Fragment> = mutableListOf()
    override fun initView() {
        // The insertion order fixes the page indices used elsewhere: 1 is indoor (tryStartRun and
        // the run button) and 5 is skipping (the settings button). The order must also line up
        // with tabTitles and the when in onPageSelected.
        pageFragments.add( NewRunOutFragment.getInstance(1))
        pageFragments.add(RunIndoorFragment())
        pageFragments.add(NewRunOutFragment.getInstance(2))
        pageFragments.add(NewRunOutFragment.getInstance(3))
        pageFragments.add(NewRunOutFragment.getInstance(4))
        pageFragments.add(SkippingFragment())

        //viewpager2和tablayout关联
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager_runFg)
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        var offscreenPageLimit = 6
        // With six pages, a limit of 6 keeps every page created and retained instead of rebuilding
        // pages as the user swipes.
        viewPager.offscreenPageLimit = offscreenPageLimit
        viewPager.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {

            override fun createFragment(position: Int): Fragment {
                // Returns the prebuilt instances from pageFragments rather than creating new ones,
                // so each position always maps to the same fragment object.
                return pageFragments[position]
            }

            override fun getItemCount() = pageFragments.size
        }
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout_runFg)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each tab's customView is the TextView built by createTabView, so it can be
                // styled directly here. A selected tab grows to 15sp and turns bold.
                val tvTitle = tab?.customView as TextView
                tvTitle.textSize = 15f
                TextColorHelper.setTextColor(tvTitle, resources.getColor(R.color.white))
                tvTitle.typeface = Typeface.DEFAULT_BOLD
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tvTitle = tab?.customView as TextView
                tvTitle.textSize = 14f
                TextColorHelper.setTextColor(tvTitle, resources.getColor(R.color.white))
                tvTitle.typeface = Typeface.DEFAULT
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                val tvTitle = tab?.customView as TextView
                tvTitle.textSize = 15f
                TextColorHelper.setTextColor(tvTitle, resources.getColor(R.color.white))
                tvTitle.typeface = Typeface.DEFAULT_BOLD
            }
        })
        // Passing true as autoRefresh makes the mediator rebuild the tabs if the adapter's data
        // changes. attach() must run after the adapter is set, or there is no item count to build
        // tabs from.
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
            customizeTab(tab, position)
        }
        tabLayoutMediator.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Maps each page to its header icon, label and runType code. For example, swiping to
            // page 2 sets runType to "7", and page 5 sets it to "8".
            override fun onPageSelected(position: Int) {
                when(position){
                    0 ->{
                        requireView().findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running)
                        requireView().findViewById<TextView>(R.id.tvRunName2).text = "跑步"
                        runType ="1"
                    }
                    1 ->{
                        requireView().findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_indoor)
                        requireView().findViewById<TextView>(R.id.tvRunName2).text = "室内跑"
                        runType ="2"
                    }
                    2 ->{
                        requireView().findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_crosscountry)
                        requireView().findViewById<TextView>(R.id.tvRunName2).text = "越野跑"
                        runType ="7"
                    }
                    3->{
                        requireView().findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_onfoot)
                        requireView().findViewById<TextView>(R.id.tvRunName2).text = "健走"
                        runType ="4"
                    }
                    4 ->{
                        requireView().findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_riding)
                        requireView().findViewById<TextView>(R.id.tvRunName2).text = "骑行"
                        runType ="5"
                    }
                    5-> {
                        requireView().findViewById<ImageView>(R.id.ivRuntype).setImageResource(R.mipmap.ic_running_skipping)
                        requireView().findViewById<TextView>(R.id.tvRunName2).text = "跳绳"
                        runType ="8"
                    }
                }

            }

        })

    }

    private fun customizeTab(tab: TabLayout.Tab, position: Int) {
        tab.customView = createTabView(position)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Request 1101 is the activity-recognition request made from the run button, and from
        // StepsDialog's ok button on a retry.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1101: activity recognition request made from the run button
        if (requestCode == 1101){
            // Rechecks the live permission state instead of reading grantResults. A denial opens
            // StepsDialog; a grant continues to checkTimes.
            if(ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACTIVITY_RECOGNITION
                    ) != PackageManager.PERMISSION_GRANTED){
                val dialog = StepsDialog(requireContext())
                dialog.show()
                dialog.setDialogInterface(object : StepsDialog.StepsCallback{
                    override fun cancle() {
                        dialog.dismiss()
                    }

                    override fun ok() {
                        // When the system will no longer show a rationale, asking again would not
                        // show a prompt, so the app's settings page is opened instead. Otherwise
                        // the permission is requested again with 1101, which returns to this
                        // method.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACTIVITY_RECOGNITION)) {
                            AppUtils.launchAppDetailsSettings()
                        } else {
                            requestPermissions(arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), 1101)
                        }
                    }
                })
            } else checkTimes()
        }else
        checkTimes()
    }

    private fun createTabView(position: Int): View {
        val txtView = TextView(requireContext())
        // The position indexes tabTitles directly, so the list must hold one title per page in
        // pageFragments.
        txtView.text = tabTitles[position]
        TextColorHelper.setTextColor(txtView, resources.getColor(R.color.white))
        return txtView
    }

    override fun onClickListener() {
        requireView().findViewById<TextView>(R.id.tvAddDevice).setOnClickListener {
            DeviceAppUtils.recordClick(
                    activity,
                    it as TextView?,
                    "MyMainEquipmentDetail",
                    "我的设备"
            )
            (activity as BaseActivity).startRouter("/my/MyEquipment")
        }
        requireView().findViewById<LinearLayout>(R.id.lv_setting).setOnClickListener {
            val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager_runFg)
            val currentPagePosition = viewPager.currentItem
            // The skipping page (index 5) has its own target screen. The other pages open
            // RunSettingActivity with the page index as choicePos and request code 8.
            if(currentPagePosition == 5){
                openActivity(SkipTargetActivity::class.java)
            }else {
                startActivityForResult(
                        Intent(activity, RunSettingActivity::class.java).putExtra(
                                "choicePos",
                                viewPager.currentItem
                        ), 8)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rv_runBtn).setOnClickListener {
            // ACTIVITY_RECOGNITION is a runtime permission only on API 29 and above, so the
            // permission step is skipped on older systems. On those, the indoor page goes straight
            // to checkTimes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                // Only the indoor page needs step counting. Every other page needs location and
                // takes goOnLocationNext.
                if (requireView().findViewById<ViewPager2>(R.id.viewPager_runFg).currentItem == 1){
                    if (ContextCompat.checkSelfPermission(
                                    context!!,
                                    Manifest.permission.ACTIVITY_RECOGNITION
                            ) != PackageManager.PERMISSION_GRANTED){
                        // If the user agrees in the explanation dialog, requestActivityPermission
                        // runs, and the result arrives in onRequestPermissionsResult under code
                        // 1101.
                        showCustom(RequstPermissDialog(requireContext(),"想访问您的健身运动","用于跑步功能获取跑步步数。附近跑步路线。为实现上述功能，EPK会在以下场景使用定位权限，若您拒绝，将影响上述功能的使用，但不会影响EPK其他基本功能。\n" +
                                "健康运动使用场景:\n" +
                                "1、首页-跑步-户外跑\n" +
                                "2、首页-跑步-室内跑","同意开启"){
                            requestActivityPermission()
                        })
                    }else checkTimes()
                }else goOnLocationNext()
            }else{
                val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager_runFg)
                if (viewPager.currentItem == 1) {
                    checkTimes()
                }else goOnLocationNext()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rv_jilu).setOnClickListener {
            val intent = Intent(activity, Record1Activity::class.java)
            // A type of 0 is passed to the record screen.
            intent.putExtra("type",0)
            startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.shipin).setOnClickListener { startActivity(Intent(requireContext(),StudyActivity::class.java)) }
    }

    private fun requestActivityPermission() {
        // Uses the fragment's own requestPermissions, so the result is delivered to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(
                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                1101
        )
    }

    // Indoor run: start on the connected treadmill when its status is known, otherwise run without device
    private fun tryStartRun() {
        // Clears the "for the time being" flag that showInTager's onZanshiClick sets, so it
        // applies to only one run.
        PrefsToastUtils.remove(activity, "for_the_time_being")
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager_runFg)
        val currentPagePosition = viewPager.currentItem
        // Only the indoor page has a start action here. On any other page this method does
        // nothing.
        if (currentPagePosition == 1) {
            runType = "2"
            val mDeviceManager = DeviceManager.getInstance(null)
            // The status is read only if the device manager reports a connection. A missing
            // manager, a disconnected device, or a null parser, device or status all leave
            // deviceStatus null.
            deviceStatus = mDeviceManager?.takeIf { it.isConnected }?.parser?.ksDevice?.status
            if (mDeviceManager == null || deviceStatus == null) {
                // With no usable treadmill the run uses code "6" instead of "2" and goes through
                // the target check in setTager.
                runType = "6"
                setTager()
            } else {
                showStartTip()
            }
        }
    }

    fun changeViewPager(index: Int) {
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager_runFg)
        // The page switch is deferred by 50 ms, so a caller can request a page before the pager
        // has settled.
        viewPager.postDelayed({
            viewPager.currentItem = index
        }, 50)
    }

    fun checkTimes() {
        // Asks the server for the user's scoring time window. Both a failed request and a normal
        // response end in tryStartRun, so a network error never blocks the run.
        ApiManager.getInstance().getInfoJson(ApiManager.getJsonObj("match.getUserMatchTimeAll")).subscribe(
            object : ProgressNetSubscriber<JSONObject>(
                    requireContext()
            ) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    tryStartRun()
                }

                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    val bean: MatchAllBean = GsonUtils.fromJson(
                            jsonObject.toString(),
                            MatchAllBean::class.java
                    )
                    // Type 1 means a team scoring window with known start and end times. Type 2
                    // means the user is outside the window. In both cases, tryStartRun runs only
                    // if the user confirms; the other button does nothing. Any other type starts
                    // immediately.
                    if(bean.type == 1){
                        // In XPopup's asConfirm, the fifth argument is the confirm action and the
                        // final false keeps the cancel button visible.
                        XPopup.Builder(requireContext())
                                .asConfirm(
                                        "",
                                        "你所在"+bean.team_name+"跑团设置了积分时段"+bean.start+"～"+bean.end+"，请于"+bean.end+"前结束运动，超时结束不计分。",
                                        "取消运动",
                                        "继续运动",
                                        { tryStartRun() }
                                        , {}, false)
                                .show()
                    }else if(bean.type == 2){
                        XPopup.Builder(requireContext())
                                .asConfirm(
                                        "",
                                        "你所在"+bean.team_name+"跑团设置了积分时段，不在积分时段运动，运动结束不计分。",
                                        "取消运动",
                                        "继续运动",
                                        { tryStartRun() }
                                        , {}, false)
                                .show()
                    }else{
                        tryStartRun()
                    }
                }
            })
    }


    val REQUEST_CODE_PERMISSIONS = 101
    fun goOnLocationNext() {
        // Both coarse and fine location must already be granted to skip the explanation dialog.
        if(PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)) {
            goStart()
        }else{
            showCustom(RequstPermissDialog(requireContext(),"使用你的位置","使用跑步路线、地区排行榜、跑团等本地相关的功能，需要授权定位信息",
                "同意开启",{requestLocationPermission()}))
        }
    }
    private  fun requestLocationPermission() {
        PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).callback(
                object : PermissionUtils.SimpleCallback{
                    override fun onGranted() {
                        // The logger is initialised at most once, the first time location is
                        // granted through this path, before the pre-run screen opens.
                        if (!EpkApp.get().initLoger) EpkApp.get().initLogger()
                        goStart()
                    }

                    override fun onDenied() {
                        XPopup.Builder(requireContext())
                                .asConfirm(
                                        "提示",
                                        "您拒绝定位权限申请，Epk部分功能将不能正常使用，您可以去设置页面重新授权",
                                        {
                                            fun openSettingsOrNext() {
                                                // If the system still allows a rationale for both
                                                // location permissions, the flow restarts from the
                                                // explanation dialog. Otherwise the user is sent to
                                                // the app settings page.
                                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) == true && ActivityCompat.shouldShowRequestPermissionRationale(
                                                                activity!!,
                                                                Manifest.permission.ACCESS_FINE_LOCATION
                                                        ) == true
                                                ) {
                                                    goOnLocationNext()
                                                } else {
                                                    AppUtils.launchAppDetailsSettings()
                                                }
                                            }

                                            openSettingsOrNext()
                                        }
                                ).show()
                    }


                }
        ).request()
    }

    fun goStart(){
        // Carries the runType of the page currently showing, as last set by onPageSelected.
        var activi  = Intent(context,BeforOutRunningActivity::class.java)
        activi.putExtra("type",runType)
        startActivity(activi)
    }

    fun setTager() {
        // Stored targets default to 0 and 0L, so "no target set" means both are zero.
        val tager: Int = PrefsToastUtils.get("RundistanceTager", 0)
        val timetager: Long = PrefsToastUtils.get("RunTimeTager", 0L)
        if (tager != 0 || timetager != 0L) {
            // On the path from tryStartRun, runType has just been set to "6", so this check passes
            // there.
            if (runType == "6") {
                showInTager(tager, timetager)
            }
        } else {
            // With no stored target, the run opens directly in RunningActivity.
            if (runType == "6") {
                startActivity(
                        Intent(
                                activity,
                                RunningActivity::class.java
                        ).putExtra("running_type", runType)
                )
            }
        }
    }

    fun showInTager(tag: Int, timetager: Long) {
        // Assumes the host activity is MainActivity. All three buttons open RunningActivity with
        // the same runType.
        val dialog = TagerDialog(activity as MainActivity)
        dialog.setOnClickListener(object : TagerDialog.TagerListener {
            override fun onContinueClick() {
                startActivity(
                        Intent(
                                activity,
                                RunningActivity::class.java
                        ).putExtra("running_type", runType)
                )
            }

            // Deletes both stored targets and the related flag before starting, so the next run
            // finds no target and skips this dialog.
            override fun onRemoveClick() {
                PrefsToastUtils.remove(context, "RundistanceTager")
                PrefsToastUtils.remove(context, "RunTimeTager")
                PrefsToastUtils.remove(context, "isRundistanceTager")
                startActivity(
                        Intent(
                                activity,
                                RunningActivity::class.java
                        ).putExtra("running_type", runType)
                )
            }

            // Keeps the stored targets but sets a one-off flag. tryStartRun removes the flag again
            // before the next start.
            override fun onZanshiClick() {
                PrefsToastUtils.set("for_the_time_being", 1)
                startActivity(
                        Intent(
                                activity,
                                RunningActivity::class.java
                        ).putExtra("running_type", runType)
                )
            }
        })
        dialog.show()
        // setData is called after show(). The Long time target is narrowed with toInt(), which
        // keeps only its low 32 bits if the value exceeds the Int range.
        dialog.setData(timetager.toInt(), tag)
    }

    private  fun showStartTip() {

        // The default message applies to any status not matched below.
        var msg: String = getString(R.string.tip_treadmill_start_bybutton)

        //开始显示弹窗
        deviceStatus?.let {
            //根据状态弹窗

            if (it == KsDevice.Status.STATUS_DISRUN) {
                // A sleeping treadmill, a running treadmill, or a missing safety lock each replace
                // the message and still end in the dialog below.
                msg = getString(R.string.tip_treadmill_sleep)
            } else if (it == KsDevice.Status.STATUS_RUNNING) {
                //跑步机在跑状态，不允许开跑
                msg = getString(R.string.tip_treadmill_running)
            } else if (it == KsDevice.Status.STATUS_SAFETY) {
                msg = getString(R.string.tip_treadmill_none_safe_lock)
            }else if (it == KsDevice.Status.STATUS_NORMAL) {
                // A treadmill in normal status gets the start command and no dialog; the early
                // return skips the AlertDialog.
                DeviceManager.getInstance(null).sendStartMessage()
                return
            }
        }

        // The dialog is not cancelable, so it can only be closed with the positive button.
        AlertDialog.Builder(context!!)
                .setMessage(msg)
                .setPositiveButton("确定") { dialog, which ->
                    dismissDialog(dialog, which)
                }
                .setCancelable(false)
                .show()
    }

    private  fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
