/*
 * Takes a GPX or KML route file handed to the activity through an intent, copies it into the app's
 * track folder, parses it in the background and draws the route and its statistics on an AMap map
 * view. A logged-in cached account is required; without one the activity only routes to the
 * sign-in screen. onCreate copies the file and calls jieXi, which parses on a worker thread and
 * hands the points to addRoute on the UI thread. The save button takes a map screenshot and then
 * opens CreateRouteActivity with the copied file's path.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.UriUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.action.SplashActivity
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.MapOverlayManager
import com.fenvavo.epk.pk.utils.loadRoute
import com.fenvavo.epk.pk.utils.TimeUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.FileUtils2
import kotlinx.android.synthetic.main.activity_test_wechat.*
import track.TrackAnalyzer
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TestWechatActivity : BaseActivity2() {

    /**
     * Created in onCreate before any parsing starts, so addRoute can place the start and end
     * markers through it.
     */
    lateinit var mapManager: MapOverlayManager
    /**
     * Path of the copied route file; it keeps its initial empty string when no file arrived, and
     * that is what the save button forwards.
     */
    var filePath: String? = ""
    /**
     * One analyzer serves every parse; its fields (coordinates, distance, climb, success flag) are
     * read after parseGPX or parseKml returns.
     */
    val readKml = TrackAnalyzer()
    var picPath = ""

    override fun getContentView(): Int {
        return R.layout.activity_test_wechat;
    }

    /**
     * After the default back handling, the splash screen is started again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val startIntent = Intent(this, SplashActivity::class.java)
        startActivity(startIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs each lifecycle event forwarded by hand; the same pattern follows in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState)

        mapManager = MapOverlayManager(this, mapView.getMap())
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(com.fenvavo.epk.R.id.nav_host_fragment)) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 将系统栏的 WindowInsets 作为内边距应用到该视图
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }
        // With no cached account, nothing from the intent is read, so any incoming file is
        // ignored.
        val cacheUser = DataCache.get("auth_account", AuthAccount::class.java, null)
        if (cacheUser == null) {
            startRouter("/login/SignInActivity")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            val intent = intent
            if (intent != null) {
                // 获取Intent中携带的Uri数据
                val uri = intent.getData()
                if (uri != null) {
                    // The MIME type picks the extension of the copy, and jieXi later chooses the
                    // parser from that extension alone.
                    if (getIntent().getType() == "application/gpx") {
                        val file = UriUtils.uri2File(uri)
                        if (file != null && file.exists()) {
                            // The copy is named by the current time in milliseconds, for example
                            // kmlDir/1700000000000.gpx.
                            filePath = FileUtils2.kmlDir + "/" + System.currentTimeMillis() + ".gpx"
                            FileUtils.copy(
                                file.absolutePath,
                                filePath
                            )
                            jieXi()
                        }
                    } else if (getIntent().getType() == "application/vnd.google-earth.kml+xml") {
                        val file = UriUtils.uri2File(uri)
                        if (file != null && file.exists()) {
                            filePath = FileUtils2.kmlDir + "/" + System.currentTimeMillis() + ".kml"
                            FileUtils.copy(
                                file.absolutePath,
                                filePath
                            )
                            jieXi()
                        }
                    }
                }
            }
        }
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        tvSave.setOnClickListener {
            mapView.getMap()
                .getMapScreenShot(object : AMap.OnMapScreenShotListener {
                    override fun onMapScreenShot(bitmap: Bitmap) {

                    }

                    // Only this two-argument callback does the work; the one-argument version is
                    // left empty.
                    override fun onMapScreenShot(bitmap: Bitmap, status: Int) {
                        val sdRoot: String = FileUtils2.onMapScreenShot(bitmap, status)
                        picPath = sdRoot
                        val intent =
                            Intent(this@TestWechatActivity, CreateRouteActivity::class.java)
                        intent.putExtra("filePath", filePath)
                        startActivity(intent)
                        // Finishing here means leaving CreateRouteActivity does not return to this
                        // screen.
                        this@TestWechatActivity.finish()
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    /**
     * Called from the worker thread in jieXi, so all view updates are posted to the UI thread.
     */
    fun addRoute(pointList: List<LatLng>) {
        runOnUiThread {
            mapView.loadRoute(pointList.toMutableList(), readKml.boundsBuilder)
            // Distance, climb and descent are divided by 1000 before formatting, so 12345 becomes
            // 12.345 before numberFormat rounds it to two places.
            dist.text =
                FormatUtils.numberFormat(readKml.dist / 1000, 2)
            value.text = TimeUtils.formatTime(readKml.runTimeSecond)
            tvClimb.text =
                FormatUtils.numberFormat(readKml.climb / 1000, 2)
            tvSubclimb.text =
                FormatUtils.numberFormat(readKml.subClimb / 1000, 2)
            // An empty coordinate list would make last() throw, so markers are only placed when
            // points exist.
            if (readKml.coordinateList.size > 0) {
                mapManager.setStartPoint2(readKml.coordinateList[0])
                mapManager.setEndPoint2(readKml.coordinateList.last(), true)
            }
            // 延迟隐藏loading
            mapView.postDelayed({
                hideLoading()
            }, 200)
        }
    }


    /**
     * The loading indicator is shown after 200 ms, while the parse runs at once on a background
     * thread; on success addRoute hides it again 200 ms after drawing.
     */
    fun jieXi() {
        // 延迟显示loading
        mapView.postDelayed({
            showLoading()
        }, 200)
        doAsync {
            if (filePath!!.endsWith(".gpx")) {
                val title = readKml.parseGPX(filePath!!)
                uiThread {
                    routeName.text = title
                }
                // The analyzer's success flag, not the returned title, decides whether the route
                // is drawn or an error toast is shown.
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList)
                } else {
                    uiThread {
                        Toast.makeText(this@TestWechatActivity, "解析出错", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                val title = readKml.parseKml(filePath!!)
                uiThread {
                    routeName.text = title
                }
                if (readKml.addSampleSuccess) {
                    addRoute(readKml.coordinateList)
                } else {
                    uiThread {
                        Toast.makeText(this@TestWechatActivity, "解析出错", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            LogUtils.e("海拔", readKml.climb, "下跌", readKml.subClimb)
        }
    }
}
