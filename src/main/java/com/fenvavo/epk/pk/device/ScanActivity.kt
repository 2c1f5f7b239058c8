/*
 * Lets the user find a treadmill over Bluetooth LE, connect to it and fetch its info, then returns
 * RESULT_OK to the caller. On create it sets up the list and calls handleBleState. If Bluetooth,
 * location permission or location services are missing, it opens the matching system screen or
 * prompt. When that screen returns, handleBleState runs again, until the client is READY and a
 * scan starts. Scan results fill the list on the main thread, and tapping a row connects through
 * DeviceManager.
 */
package com.fenvavo.epk.pk.device

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.polidea.rxandroidble.scan.ScanResult
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.PermissionUtils2
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.scan.ScanSettings
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import toast.ToastUtils

//连接设备
class ScanActivity : BaseActivity2() {
    /**
     * Assigned in setupRecyclerView, which onCreate calls before handleBleState, so scan callbacks
     * and the clear menu can use it.
     */
    private lateinit var resultsAdapter: ScanResultsAdapter
    /**
     * Built once on first need and shown again later; startScan and the permission branch dismiss
     * it.
     */
    private var gpsDialog: AlertDialog? = null
    /**
     * The running scan; startScan replaces it and onDestroy unsubscribes it.
     */
    private var scanSubscription: Subscription? = null

    override fun getContentView(): Int {
        return R.layout.a_scan
    }

    /**
     * Whatever text callers pass, the base dialog is set up with the fixed connecting message.
     */
    override fun initDialog(string: String) {
        super.initDialog("连接中...")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "连接跑步机"
        setupRecyclerView()
        handleBleState()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing ends the BLE scan so it does not outlive the screen.
        if (scanSubscription != null) scanSubscription!!.unsubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3: 开启蓝牙请求, 4: 打开定位设置请求
        if (requestCode == 3) {
            if (resultCode == RESULT_CANCELED) {
                finish()
            } else {
                handleBleState()
            }
        } else if (requestCode == 4) {
            handleBleState()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Location permission is checked again rather than read from grantResults; if it was
        // refused, nothing further happens and no scan starts.
        if (requestCode == 1 && PermissionUtils2.hasLocationPermission(
                this
            )
        ) {
            handleBleState()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.scan_refresh, menu)
        // Clearing only empties the list; the scan subscription keeps running.
        menu.findItem(R.id.scan).setOnMenuItemClickListener { item: MenuItem? ->
            onClearMenuClicked(
                item!!
            )
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun showGpsDialog() {
        // If isGpsDialogNeeded is false, no dialog appears and the location-services state leads
        // to no scan.
        if (isGpsDialogNeeded()) {
            if (gpsDialog != null) {
                gpsDialog?.show()
            } else {
                gpsDialog = AlertDialog.Builder(this)
                    .setTitle("GPS")
                    .setMessage(getString(R.string.tip_gps_unopen))
                    .setCancelable(false)
                    .setNegativeButton(
                        R.string.cancel
                    ) { di: DialogInterface, i: Int ->
                        dismissAndExit(
                            di,
                            i
                        )
                    }
                    .setPositiveButton(
                        R.string.open
                    ) { di: DialogInterface, i: Int ->
                        openLocationSettings(
                            di,
                            i
                        )
                    }
                    .show()
            }
        }
    }

    private fun dismissAndExit(
        di: DialogInterface,
        i: Int
    ) {
        di.dismiss()
        AppManager.getAppManager().finishActivity()
    }

    private fun openLocationSettings(
        di: DialogInterface,
        i: Int
    ) {
        // Request code 4 makes onActivityResult call handleBleState on return; if location is
        // still off, the same dialog is shown again.
        startActivityForResult(
            Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS
            ), 4
        )
    }

    /**
     * 处理蓝牙各种状态
     */
    private fun handleBleState() {
        val rxBleClient = EpkApp.rxBleClient
        // The READY, location-permission, Bluetooth-disabled and location-services branches each
        // start a scan or lead back here through a callback. With Bluetooth and location both off,
        // the first pass asks to enable Bluetooth, the next shows the GPS dialog, and the pass
        // after settings starts the scan.
        when (rxBleClient.state) {
            RxBleClient.State.READY -> startScan()
            RxBleClient.State.BLUETOOTH_NOT_AVAILABLE -> Log.e("TAG", "Bluetooth not available")
            RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED -> {
                // Hidden so it does not cover the permission prompt.
                gpsDialog?.dismiss()
                PermissionUtils2.requestLocationPermissions(this)
            }

            RxBleClient.State.BLUETOOTH_NOT_ENABLED -> {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, 3)
            }

            RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED -> showGpsDialog()
            else -> {}
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerList)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        resultsAdapter = ScanResultsAdapter()
        recyclerView.adapter = resultsAdapter
        // The listener receives only the row view; onDeviceClicked works out which result it is.
        resultsAdapter.setOnAdapterItemClickListener { view ->
            val clickedView = view
            onDeviceClicked(clickedView!!)
        }
    }

    private fun onDeviceClicked(view: View) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerList)
        // Maps the tapped row to its adapter index, which selects the ScanResult for that row.
        val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
        val scanResult = resultsAdapter.getItemAtPosition(childAdapterPosition)
        // The result is looked up before this check, so a tap made after Bluetooth is turned off
        // only shows a toast.
        if (EpkApp.rxBleClient.state == RxBleClient.State.BLUETOOTH_NOT_ENABLED) {
            ToastUtils.show("请打开蓝牙")
            return
        }
        val bleDevice = scanResult.bleDevice
        // A device without a name counts as a failed connection: the list is cleared and scanning
        // starts again.
        if (bleDevice.name == null) {
            ToastUtils.show("连接失败")
            resultsAdapter.clearScanResults()
            startScan()
            return
        }
        // The connection listener is set before establishConnection is called.
        DeviceManager.getInstance(scanResult).setOnDeviceConnectionListener(object :
            DeviceConnectionListener {
            override fun onConnectStart() { //正在连接
                showLoading()
            }

            // Loading stays visible after success; onDeviceInfoListener or onConnectFailed hides
            // it.
            override fun onConnectSuccess() {
                Log.e("TAG", "连接成功")
                //发送连接之后的初始化信息
                DeviceManager.getInstance(scanResult).sendInfoModelMessage()
            }

            override
            fun onConnectFailed(e: Throwable?) {
                Log.e("TAG", "连接失败")
                hideLoading()
                // After a failure the list and the scan stay as they were, so the user can tap
                // another row.
                DeviceManager.getInstance(null).triggerDisconnect()
                Toast.makeText(this@ScanActivity, "连接失败" + e?.message, Toast.LENGTH_SHORT).show()
            }
        })
        DeviceManager.getInstance(scanResult).establishConnection()
        DeviceManager.getInstance(scanResult).setOnFetchDeviceListener(object :
            AbstractDevice.FetchDeviceListener {
            override fun onDeviceStartListener() {}
            override fun onDeviceStopListener(device: KsDevice) {}
            override fun onFetchStateListener(device: KsDevice) {}
            // The device info reply ends this screen: the caller gets RESULT_OK with an empty
            // intent, loading is hidden and the activity is closed.
            override fun onDeviceInfoListener(device: KsDevice) {
                val intent = Intent()
                setResult(RESULT_OK, intent)
                hideLoading()
                AppManager.getAppManager().finishActivity()
                Toast.makeText(this@ScanActivity, "获取跑步机信息成功", Toast.LENGTH_SHORT).show()
            }

            override fun onConnectedStateListener() {}
        })
    }

    private fun isGpsDialogNeeded(): Boolean {
        // 定位的判定
        val manufacturer = Build.MANUFACTURER
        // True only when the manufacturer matches none of the three names, ignoring case, and the
        // API level is at least M (23).
        return !manufacturer.equals("xiaomi", ignoreCase = true) && !manufacturer.equals(
            "huawei",
            ignoreCase = true
        )
                && !manufacturer.equals(
            "vivo",
            ignoreCase = true
        ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    private fun onClearMenuClicked(item: MenuItem): Boolean {
        resultsAdapter.clearScanResults()
        return true
    }

    private fun startScan() {
        // startScan runs only from the READY branch, so the GPS prompt is no longer needed.
        if (gpsDialog != null) {
            gpsDialog!!.dismiss()
        }
        Log.e("TAG", "扫描")
        val rxBleClient = EpkApp.rxBleClient
        // Ending the old scan first keeps repeated calls, such as the restart after a nameless
        // device, from running two scans at once.
        scanSubscription?.unsubscribe()
        scanSubscription = rxBleClient.scanBleDevices(
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: ScanResult -> onScanResult(result) }
            ) { error: Throwable ->
                logError(
                    error
                )
            }
    }

    private fun onScanResult(result: ScanResult) {
        resultsAdapter.addScanResult(result)
    }
}
