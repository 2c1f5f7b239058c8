/*
 * Shows a permission setup screen with a horizontal list of step captions and matching mipmap
 * images picked by device type, plus three buttons for location permission, battery-optimization
 * exemption and the auto-start settings page. init runs once from onCreate to fill the parallel
 * items and itemImage lists and wire the clicks. onResume calls setbattery and setGps, so the
 * button labels match the real state each time the user comes back from a system screen or
 * permission dialog. The inner Adapter reads both lists at the same position, so they must be
 * filled in step.
 */
package com.fenvavo.epk.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DeviceUtils
import com.fenvavo.epk.utils.PermissionUtils2
import kotlinx.android.synthetic.main.a_permission.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/setting/PermissionsActivity")
class PermissionsActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.a_permission
    /**
     * Step captions shown by Adapter; entry i pairs with the image name at itemImage[i].
     */
    var items = ArrayList<String>()
    /**
     * Mipmap resource names, turned into ids only at bind time via getIdentifier; each add here
     * must match an add to items.
     */
    var itemImage = ArrayList<String>()
    var PHONE_HAWEI = ""
    var PHONE_XIAOMI = ""

    fun init() {
        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rc_view.layoutManager = layoutManager
        // The adapter keeps a reference to this same items list, so the entries added below are
        // the ones it counts and binds.
        rc_view.adapter = Adapter(this, items)

        // Only two device-type strings fill the lists; any other type leaves both empty, and the
        // list shows no steps.
        if (DeviceUtils.getMobileType().equals("HUAWEI")) {
            items.add("应用启动管理")
            items.add("关闭EPK开关")
            items.add("打开允许自启动")
            itemImage.add("hw_1")
            itemImage.add("hw_2")
            itemImage.add("hw_3")
        } else if (DeviceUtils.getMobileType().equals("Xiaomi")) {
            items.add("找到权限管理")
            items.add("点击启动管理")
            items.add("打开EPK开关")
            itemImage.add("mi_1")
            itemImage.add("mi_2")
            itemImage.add("mi_3")
        }

        iv_return.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }

        tv_gps.setOnClickListener {
            // The request is made only while location is not granted. setGps uses the same
            // check, so the button only acts while it reads "快速设置".
            if (!PermissionUtils2.hasLocationPermission(this)) {
                PermissionUtils2.requestLocationPermissions(this)
            }
        }

        battery.setOnClickListener {
            // The system exemption request opens only while the app is not yet exempt; once
            // exempt, tapping does nothing.
            if (!ignoreBatteryOptimization(this)) {
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = android.net.Uri.parse("package:" + packageName)
                startActivity(intent)
            }
        }

        backstage.setOnClickListener {
            DeviceUtils.jumpStartInterface(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onResume() {
        super.onResume()
        setbattery()
        setGps()
    }

    /**
     * Switches tv_gps between the grey 快速设置 style while location is not granted and the white 已开启
     * style once it is; the click handler tests the same condition.
     */
    fun setGps() {
        if (!PermissionUtils2.hasLocationPermission(this)) {
            tv_gps.setBackgroundResource(R.drawable.permission_gay_15)
            tv_gps.setTextColor(resources.getColor(R.color.color_5))
            tv_gps.text = "快速设置"
        } else {
            tv_gps.setBackgroundResource(R.color.white)
            tv_gps.setTextColor(resources.getColor(R.color.color_15))
            tv_gps.text = "已开启"
        }
    }

    /**
     * Returns true when the system already exempts this package from battery optimization. The
     * activity argument only supplies the package name, while the PowerManager comes from this
     * activity. NewApi is suppressed because isIgnoringBatteryOptimizations needs API 23.
     */
    @SuppressLint("NewApi")
    fun ignoreBatteryOptimization(activity: Activity): Boolean {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        return powerManager.isIgnoringBatteryOptimizations(activity.packageName)
    }

    /**
     * 电池优化设置
     */
    fun setbattery() {
        // For this device type the method returns after logging, so the battery label keeps its
        // layout text and never shows 已开启, although the click handler still runs.
        if (DeviceUtils.getMobileType().equals("Meizu")) {
            AppLogger.e("您好，魅族手机需要自己前往手机设置见面设置")
            return
        }

        if (ignoreBatteryOptimization(this)) {
            battery.setBackgroundResource(R.color.white)
            battery.setTextColor(resources.getColor(R.color.color_15))
            battery.text = "已开启"
        } else {
            battery.setBackgroundResource(R.drawable.permission_gay_15)
            battery.setTextColor(resources.getColor(R.color.color_5))
            battery.text = "快速设置"
        }
    }

    inner class Adapter(
        private val context: Context,
        private val items: ArrayList<String>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holderItem = holder as PermissionsItemHolder
            val s = items[position]
            // position indexes itemImage as well as items, so every caption needs an image name at
            // the same index.
            var drawableId= resources.getIdentifier(itemImage.get(position),"mipmap",packageName)
            holderItem.iv_bg.setImageResource(drawableId)
            holderItem.tv_title.text= s
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this.context).inflate(R.layout.item_permissions, parent, false)
            return PermissionsItemHolder(view)
        }


    }

    /**
     * Holds the two child views of item_permissions so binding does not search the view tree
     * again.
     */
    private class PermissionsItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_bg: ImageView = itemView.findViewById(R.id.iv_bg)
        internal var tv_title: TextView = itemView.findViewById(R.id.tv_title)
    }
}
