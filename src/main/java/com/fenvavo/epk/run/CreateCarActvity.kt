/*
 * Builds a team check-in running event, either new or edited, and submits it as one JSON request.
 * onCreate fills fields and views from intent extras: a place JSON string, an existing event bean
 * and the team. It then wires click listeners that open date and pace pickers, name dialogs, image
 * pickers and other activities. onActivityResult sends their results back into the fields by
 * request code. createData reads what the views show, validates it, takes a map screenshot, and
 * only inside that callback fills and posts the request, which CreateSubscriber handles. The
 * MapView has to get every lifecycle call from the activity.
 */
package com.fenvavo.epk.run

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.DakaDetailsBean
import com.fenvavo.epk.bean.DakaItemBean
import com.fenvavo.epk.bean.RunLatlngBean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.RunLocationActivity
import com.fenvavo.epk.team.EditActivity
import com.fenvavo.epk.team.TeamPKAddActivity
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.wheel.WheelTimePicker
import com.fenvavo.epk.viewCustom.calendar.CalendarViewFragment
import toast.ToastUtils
import org.jetbrains.anko.doAsync
import java.text.SimpleDateFormat
import java.util.Calendar

class CreateCarActvity : BaseActivity2() {

    /**
     * Last parsed location from the "place" extra or from result 1009; only its fields are copied
     * into lat, lng, province, city, adName and address.
     */
    private var place: RunLatlngBean? = null

    /**
     * Taken from the "team" extra. Its theme_vip decides whether the medal section is shown and
     * whether a medal name is required, and its teamid is sent as team_id.
     */
    var team: Team? = null

    //true:修饰图标,false:修改分享照片
    var isclickDiangliang = false

    /**
     * Only match_status is read, in setEditPermisstion; the value 2 locks most inputs while
     * editing.
     */
    var itemBean: DakaItemBean? = null

    /**
     * Pace bounds as minutes plus seconds. createData sends each as total seconds, so the defaults
     * 3:00 and 15:00 become "180" and "900".
     */
    var minMinute = 3
    var minSecond = 0
    var maxMinute = 15
    var maxSecond = 0
    /**
     * Kept as a two-decimal km string only to prefill CustomDisActivity in metres; createData
     * sends the text of tv_run_min instead.
     */
    var run_mindistance = "5.00"//单位km
    /**
     * Stay 0.0 until a place extra, a 1009 result or the edit bean supplies a location; sent as
     * lat and lng.
     */
    private var lat = 0.0
    private var lng = 0.0
    /**
     * Centre for the marker, circle and camera in addMapMarker, so it must be updated before that
     * call.
     */
    var marklatLng = LatLng(0.0, 0.0)
    /**
     * onCreate moves it to tomorrow, and the time picker overwrites it when the start date is
     * chosen. Only its displayed text is submitted.
     */
    var startCalendar: Calendar = Calendar.getInstance()//比赛开始时间
    /**
     * onCreate moves it 28 days ahead of now, and the time picker overwrites it when the end date
     * is chosen.
     */
    var endCalendar: Calendar = Calendar.getInstance()//比赛结束时间
    /**
     * Used only by setData to format the two calendars.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    var groupType: String = CalendarViewFragment.groupTypeTwo //比赛类型
    var deadlineCalendar: Calendar = Calendar.getInstance()//报名截止时间
    /**
     * Default intro, replaced by the 1006 result or the edit bean's desc.
     */
    var mIntro = "一个人跑可以很快，一群人跑可以很远"//比赛简介
    /**
     * Sent as province; city, adName and address below are sent as city, area and address.
     */
    var province = ""
    var dakaBean: DakaDetailsBean?=null
    var city = ""
    var adName = ""
    var address = ""
    /**
     * Base64 of the medal image, with base64p2 holding the cover. An empty value means nothing was
     * picked yet: createData then refuses to submit without a medal when the medal section is
     * visible, and uses a map screenshot as the cover.
     */
    var base64p1 = ""
    var base64p2 = ""
    /**
     * Read from the "isEdit" extra. It selects editThemeMatch over createThemeMatch, adds
     * match_id, changes the title and turns on the lock in setEditPermisstion.
     */
    var isEdit = false
    /**
     * Checks run in order (empty, over 20, under 2, leading or trailing spaces) and the first
     * failure toasts and returns false. On success the name is also written into tv_team_name2, so
     * callers only dismiss their dialog. Example: " abc" passes the length checks but fails the
     * trim check.
     */
    private fun checkTeamName(mName: String): Boolean {
        if (mName.isEmpty()) {
            ToastUtils.show("名称不能为空")
            return false
        } else if (mName.length > 20) {
            ToastUtils.show("输入不能超过20个文字！")
            return false
        } else if (mName.length < 2) {
            ToastUtils.show("请输入至少2个文字！")
            return false
        } else if (mName != mName.trim()) {
            ToastUtils.show("格式错误，前后不能包含空格")
            return false
        } else {
            findViewById<TextView>(R.id.tv_team_name2).text = mName
            return true
        }
    }

    /**
     * Same checks as checkTeamName but with a limit of 10, and the valid name is written into
     * action_time_daxue.
     */
    private fun checkMedalName(mName: String): Boolean {
        if (mName.isEmpty()) {
            ToastUtils.show("名称不能为空")
            return false
        } else if (mName.length > 10) {
            ToastUtils.show("输入不能超过10个文字！")
            return false
        } else if (mName.length < 2) {
            ToastUtils.show("请输入至少2个文字！")
            return false
        } else if (mName != mName.trim()) {
            ToastUtils.show("格式错误，前后不能包含空格")
            return false
        } else {
            findViewById<TextView>(R.id.action_time_daxue).text = mName
            return true
        }
    }

    /**
     * Created in setupTimePicker during onCreate, before any listener that shows it can fire.
     */
    lateinit var mTimerPicker: WheelTimePicker
    /**
     * One picker serves both dates. The click listeners set selectDateType before showing it, and
     * the callback uses that value to decide which calendar and label receive the timestamp. The
     * range runs from today 00:00 to the end of 2099, and only the date part is shown.
     */
    private fun setupTimePicker() {
        mTimerPicker = WheelTimePicker(this, object : WheelTimePicker.OnTimeSelectedListener {
            override fun onTimeSelected(timestamp: Long) {
                // Any value other than 1 or 2 ignores the selection.
                if (selectDateType == 1) {
                    startCalendar.setTimeInMillis(timestamp)
                    findViewById<TextView>(com.fenvavo.epk.R.id.tv_username2).text = getString(R.string.pk_start_time, TimeUtils.millis2String(timestamp, "yyyy-MM-dd"))
                } else if (selectDateType == 2) {
                    //结束时间
                    endCalendar.setTimeInMillis(timestamp)
                    findViewById<TextView>(com.fenvavo.epk.R.id.online_type).text = getString(R.string.pk_end_time, TimeUtils.millis2String(timestamp, "yyyy-MM-dd"))
                }
            }
        }, TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00", "2099-12-31 23:59")
        mTimerPicker.setCancelable(true)
        mTimerPicker.setDataName("")
        mTimerPicker.setCanShowPreciseTime(false)
        mTimerPicker.setScrollLoop(true)
        mTimerPicker.setCanShowAnim(true)
    }

    /**
     * Minute wheels display 2..26 through indexes 0..24, and second wheels display "00".."59".
     * Each picker value is an index, so a minute m is set as m - 2: minMinute 3 becomes index 1,
     * which displays "3". Incoming minutes must lie in 2..26 and seconds in 0..59 for the initial
     * values to be in range.
     */
    private fun showSpeedPicker(minMinute: Int, minSecond: Int, maxMinute: Int, maxSecond: Int, titleRes: Int,
                                callBack: TeamPKAddActivity.SpeedCallback) {

        val arrayMinute = Array(25) {
            (it + 2).toString()
        }
        val arraySecond = Array(60) {
            if (it <= 9) "0$it" else it.toString()
        }

        // Selections are held as index strings seeded from the inputs, so a wheel the user never
        // touches still yields its original value on confirm.
        var minMinutePikerSelect = (minMinute - 2).toString()
        var minSecondPikerSelect = (minSecond).toString()
        var maxMinutePikerSelect = (maxMinute - 2).toString()
        var maxSecondPikerSelect = (maxSecond).toString()

        val view: View = View.inflate(this, R.layout.dialog_speed_piker, null)
        val minMinutePicker = view.findViewById(R.id.min_minute_piker) as NumberPicker
        val minSecondPicker = view.findViewById(R.id.min_second_piker) as NumberPicker
        val maxMinutePicker = view.findViewById(R.id.max_minute_piker) as NumberPicker
        val maxSecondPicker = view.findViewById(R.id.max_second_piker) as NumberPicker

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values can only be scrolled, not typed.
        minMinutePicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minMinutePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            minMinutePikerSelect = newVal.toString()
        }
        minMinutePicker.displayedValues = arrayMinute
        minMinutePicker.minValue = 0
        minMinutePicker.maxValue = arrayMinute.size - 1
        minMinutePicker.value = minMinute - 2
        // Without wrapping, each wheel stops at its first and last entry.
        minMinutePicker.wrapSelectorWheel = false

        minSecondPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minSecondPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            minSecondPikerSelect = newVal.toString()
        }
        minSecondPicker.displayedValues = arraySecond
        minSecondPicker.minValue = 0
        minSecondPicker.maxValue = arraySecond.size - 1
        minSecondPicker.value = minSecond
        minSecondPicker.wrapSelectorWheel = false

        maxMinutePicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxMinutePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            maxMinutePikerSelect = newVal.toString()
        }
        maxMinutePicker.displayedValues = arrayMinute
        maxMinutePicker.minValue = 0
        maxMinutePicker.maxValue = arrayMinute.size - 1
        maxMinutePicker.value = maxMinute - 2
        maxMinutePicker.wrapSelectorWheel = false

        maxSecondPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxSecondPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            maxSecondPikerSelect = newVal.toString()
        }
        maxSecondPicker.displayedValues = arraySecond
        maxSecondPicker.minValue = 0
        maxSecondPicker.maxValue = arraySecond.size - 1
        maxSecondPicker.value = maxSecond
        maxSecondPicker.wrapSelectorWheel = false

        AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    dialog.dismiss()
                    // Indexes are mapped back to displayed strings before the callback. Minute
                    // index 4 gives "6" and second index 5 gives "05", which the caller parses
                    // back to 6 and 5.
                    callBack.getSpeed(arrayMinute[minMinutePikerSelect.toInt()], arraySecond[minSecondPikerSelect.toInt()],
                            arrayMinute[maxMinutePikerSelect.toInt()], arraySecond[maxSecondPikerSelect.toInt()])
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    var selectDateType = 1//1开始时间 2结束时间
    /**
     * Two pickers with different crop types. onActivityResult decides which one gets an unmatched
     * result from isclickDiangliang, so that flag must be set before a popup opens.
     */
    private val medalPicker = AvatarPicker(this, CropPhotoActivity.typeSquare)
    private val avatarPicker = AvatarPicker(this, CropPhotoActivity.typeCustom)

    /**
     * Clears every overlay first, so repeated calls leave exactly one marker and one circle. It
     * then places the marker and an 1800-radius circle at marklatLng and moves the camera there at
     * zoom 13.
     */
    fun addMapMarker() {
        findViewById<MapView>(R.id.mapView).map.clear()
        val bd = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.run_tanzhen))

        val options = MarkerOptions()
        options.icon(bd)
        val mMarker = findViewById<MapView>(R.id.mapView).map.addMarker(options)
        // addMarker may return null, so the position is set through a safe call.
        mMarker?.position = marklatLng
        findViewById<MapView>(R.id.mapView).map?.addCircle(CircleOptions().center(marklatLng)//centerLatLng
                .radius((1800).toDouble())//给定半径
                .fillColor(Color.argb(200, 224, 233, 255))//填充颜色
                .strokeColor(Color.argb(100, 224, 233, 255))//边框颜色
                .strokeWidth(1f))
        findViewById<MapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.newLatLngZoom(marklatLng, 13f))
    }

    /**
     * Values come from the views' texts rather than the fields, so whatever a label currently
     * shows is what gets sent. Checks run in order: name, then medal image if the medal section is
     * visible, then medal title for theme_vip 1. Submission waits for the asynchronous map
     * screenshot, and the JSON is filled only inside its callback.
     */
    fun createData() {
        val run_name = findViewById<TextView>(R.id.tv_team_name2).text.toString()
        val desc = findViewById<TextView>(R.id.run_intro).text.toString()
        val startTime = findViewById<TextView>(R.id.tv_username2).text.toString()
        val endTime = findViewById<TextView>(R.id.online_type).text.toString()
        val medalTitle = findViewById<TextView>(R.id.action_time_daxue).text.toString()

        val dist = findViewById<TextView>(R.id.tv_run_min).text.toString()
        if (run_name.isEmpty()) {
            ToastUtils.show("名称不能为空")
            return
        }
        if (findViewById<LinearLayout>(R.id.layouthuizhang).visibility == View.VISIBLE){
            if (base64p1.isEmpty()) {
                ToastUtils.show("请上传徽章图片")
                return
            }
        }
        if (team?.theme_vip == 1) {
            if (medalTitle.isEmpty()) {
                ToastUtils.show("徽章名称不能为空")
                return
            }
        }
        // The request object is created before the screenshot, and isEdit picks the method name.
        val json = if (isEdit) ApiManager.getJsonObj("theme.editThemeMatch") else ApiManager.getJsonObj("theme.createThemeMatch")
        findViewById<MapView>(R.id.mapView).map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                // Without a picked cover image the map screenshot is used as avatar
                if (base64p2.isEmpty()) {
                    json.put("avatar", ImageUtils.bitmapToFileBase64(this@CreateCarActvity, bitmap!!, System.currentTimeMillis().toString()))
                } else {
                    json.put("avatar", base64p2)
                }
                // medal_img is added under the same visibility condition that required base64p1
                // above.
                if (findViewById<LinearLayout>(R.id.layouthuizhang).visibility == View.VISIBLE){
                    json.put("medal_img",base64p1)
                }
                json.put("team_id", team?.teamid)
                json.put("lat", lat)
                json.put("lng", lng)
                json.put("name", run_name)
                json.put("desc", desc)
                json.put("start_time", startTime)
                json.put("end_time", endTime)
                json.put("province", province)
                json.put("city", city)
                json.put("area", adName)
                json.put("address", address)
                json.put("medal_title", medalTitle)

                json.put("dist", dist)
                // Pace goes out as total seconds: 6:30 becomes 6 * 60 + 30 = "390".
                json.put("pace_min", (minMinute * 60 + minSecond).toString())
                json.put("pace_max", (maxMinute * 60 + maxSecond).toString())
                if (isEdit){
                    // match_id comes from the edit bean and is sent only in edit mode.
                    json.put("match_id", dakaBean?.theme_info?.id)
                }
                // The activity is passed twice: CreateSubscriber keeps one reference to finish it,
                // and the base class gets the other for its progress handling.
                ApiManager.getInstance().getNoData(json).subscribe(CreateSubscriber(this@CreateCarActvity,this@CreateCarActvity))
            }

            override fun onMapScreenShot(bitmap: Bitmap?) {

            }

        })
    }

    /**
     * A nested, not inner, class, so it holds the activity explicitly. A response with code 0
     * posts IdHolder("3") on RxBus and closes the screen; any other code toasts msg, and a null
     * response does nothing.
     */
    class CreateSubscriber(private val mActvity: CreateCarActvity,activity: Activity) : ProgressNetSubscriber<JSONObject>(activity) {
        override fun onNext(data: JSONObject?) {
            AppLogger.e("t==" + data.toString())
            if (data != null) {
                if (data.getIntValue("code") == 0) {
                    RxBus.getDefault().post(IdHolder("3"))
                    mActvity.finish()
                } else {
                    ToastUtils.show(data.getString("msg"))
                }
            }
        }

    }

    /**
     * Disables gestures, zoom buttons and compass so the map acts as a static preview. Tapping it
     * opens RunLocationActivity with request 1009, like the address row does.
     */
    fun inintMap() {
        val mAMap = findViewById<MapView>(R.id.mapView).map

        val uiSettings = mAMap.uiSettings
        uiSettings.setAllGesturesEnabled(false)
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isCompassEnabled = false
        findViewById<MapView>(R.id.mapView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }

        })
        // setEditPermisstion later replaces this listener with an empty one when the event is
        // locked.
        findViewById<MapView>(R.id.mapView).map.setOnMapClickListener {
        startActivityForResult(Intent(this,RunLocationActivity::class.java), 1009) }
    }

    /**
     * Only RESULT_OK is handled. Branches are tested in order, 5 for distance, 1006 for intro and
     * 1009 for place. Every other request code falls through to one of the two image pickers
     * chosen by isclickDiangliang, so their request codes must differ from those three.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == 5 -> {
                    // CustomDis is in metres: 5500 becomes 5.5 km before FormatUtils.numberFormat
                    // is called with 2, and the result is shown in tv_run_min, which createData
                    // sends.
                    run_mindistance = FormatUtils.numberFormat(data!!.getIntExtra("CustomDis", 0) / 1000f, 2)
                    findViewById<TextView>(R.id.tv_run_min).text = run_mindistance
                }
                requestCode == 1006 -> {
                    if (data != null) {
                        val bundle = data.extras
                        mIntro = bundle?.getString("input").toString()
                        findViewById<TextView>(R.id.run_intro).text = mIntro
                    }
                }
                requestCode == 1009 -> {
                    if (data != null) {
                        val bundle = data.extras
                        val latlngBean2 = JSON.parseObject(bundle?.getString("place"), RunLatlngBean::class.java)
                        this.place = latlngBean2

                        // Mirrors the place handling in onCreate. Province and city are copied
                        // from the picked place and address into the label and field, then the
                        // marker is redrawn.
                        this.province = (place as RunLatlngBean).province
                        this.adName = (place as RunLatlngBean).adName
                        // When province and city have the same value, the district name adName is
                        // stored as city. For example, province "P" and city "P" with adName "D"
                        // gives city "D".
                        this.city = if (province == place!!.city) place!!.adName else place!!.city
                        this.lat = this.place!!.lat
                        this.lng = this.place!!.lng
                        this.marklatLng = LatLng(this.lat, this.lng)
                        findViewById<TextView>(R.id.tv_detailsAd).text = place!!.adress
                        this.address = place!!.adress
                        addMapMarker()
                    }
                }
                // These branches match on the flag alone, not on the request code; the medal
                // picker handles results while a medal image is being picked.
                isclickDiangliang -> {
                    medalPicker.onActivityResult(requestCode, resultCode, data)
                }
                else -> {
                    avatarPicker.onActivityResult(requestCode, resultCode, data)
                }
            }

        }
    }

    /**
     * Order matters here. MapView.onCreate runs before the map is touched, and the dates are
     * shifted before setData formats them. Extras then fill the fields, the edit bean overriding
     * the place extra. Listeners are wired next, and setEditPermisstion runs last so its map click
     * override and disabling happen after setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        // Start defaults to tomorrow and end to 28 days from now, both counted from the current
        // time.
        startCalendar.add(Calendar.DATE, 1);
        endCalendar.add(Calendar.DATE, 28);
        inintMap()
        val place0 = intent.getStringExtra("place")
        isEdit = intent.getBooleanExtra("isEdit",false)
        team = intent.getSerializableExtra("team") as Team?
        dakaBean = intent.getSerializableExtra("bean") as DakaDetailsBean?
        itemBean = intent.getSerializableExtra("DakaItemBean") as DakaItemBean?
        if (place0 != null && place0.isNotEmpty()) {
            val latlngBean2 = JSON.parseObject(place0, RunLatlngBean::class.java)
            this.place = latlngBean2
            this.province = place!!.province
            this.adName = place!!.adName
            this.city = if (this.province == place!!.city) place!!.adName else place!!.city
            this.lat = place!!.lat
            this.lng = place!!.lng
            this.marklatLng = LatLng(lat, lng)
            findViewById<TextView>(R.id.tv_detailsAd).text = this.place!!.adress

            this.address = this.place!!.adress
            setData()
        }
        // In edit mode the stored event overrides location, intro, pace and every label. Its pace
        // values are strings of total seconds: "390" becomes 6 minutes and 30 seconds.
        dakaBean?.let {
            lat = it.theme_info.lat.toDouble()
            lng = it.theme_info.lng.toDouble()
            marklatLng = LatLng(lat, lng)
            mIntro = it.theme_info.desc
            province = it.theme_info.province
            city = it.theme_info.city
            adName = it.theme_info.area
            address = it.theme_info.address
            // Glide's submit().get() blocks, so both images are converted on a background thread.
            // Until that finishes, base64p1 and base64p2 stay empty and the submit button is disabled.
            findViewById<Button>(R.id.start_run).isEnabled = false
            // The finally block re-enables submission even if a load throws. Whatever conversions
            // finished before that are still copied.
            it.doAsync {
                var medalBase64 = ""
                var avatarBase64 = ""
                try {
                    medalBase64 = ImageUtils.bitmapToFileBase64(this@CreateCarActvity, Glide.with(this@CreateCarActvity)
                            .asBitmap()
                            .load(it.theme_info.medal_img)
                            .submit()
                            .get(), System.currentTimeMillis().toString())
                    avatarBase64 = ImageUtils.bitmapToFileBase64(this@CreateCarActvity, Glide.with(this@CreateCarActvity)
                            .asBitmap()
                            .load(it.theme_info.avatar)
                            .submit()
                            .get(), System.currentTimeMillis().toString())
                } finally {
                    this@CreateCarActvity.runOnUiThread {
                        // A field is filled only if it is still empty, so an image the user picked
                        // while the download ran is not overwritten.
                        if (base64p1.isEmpty()) base64p1 = medalBase64
                        if (base64p2.isEmpty()) base64p2 = avatarBase64
                        findViewById<Button>(R.id.start_run).isEnabled = true
                    }
                }
            }
            run_mindistance = it.theme_info.dist
            minMinute = it.theme_info.pace_min.toInt() / 60
            minSecond = it.theme_info.pace_min.toInt() % 60
            maxMinute = it.theme_info.pace_max.toInt() / 60
            maxSecond = it.theme_info.pace_max.toInt() % 60
            findViewById<TextView>(R.id.tv_team_name2).text = it.theme_info.name
            findViewById<TextView>(R.id.tv_username2).text = it.theme_info.start_time
            findViewById<TextView>(R.id.online_type).text = it.theme_info.end_time
            val minPace = it.theme_info.pace_min
            val maxPace = it.theme_info.pace_max
            // Seconds are zero-padded to two digits: 365 gives "6" and "05", and 390 gives "6" and
            // "30".
            findViewById<TextView>(R.id.tv_speed).text = getString(R.string.pk_pace_limit2,
                    (minPace.toInt()/60).toString(),if (minPace.toInt()%60<10) "0${minPace.toInt()%60}" else (minPace.toInt()%60).toString(),
                    (maxPace.toInt()/60).toString(),if (maxPace.toInt()%60<10) "0${maxPace.toInt()%60}" else (maxPace.toInt()%60).toString())
            findViewById<TextView>(R.id.tv_run_min).text = it.theme_info.dist
            findViewById<TextView>(R.id.tv_detailsAd).text = it.theme_info.address
            findViewById<TextView>(R.id.run_intro).text = it.theme_info.desc
            findViewById<TextView>(R.id.action_time_daxue).text = it.theme_info.medal_title
            // The previews load separately from the Base64 conversion above and do not affect what
            // is submitted.
            Glide.with(this@CreateCarActvity).asBitmap().load(it.theme_info.medal_img).into(this@CreateCarActvity.findViewById<ImageView>(R.id.ivImage1))
            Glide.with(this@CreateCarActvity).asBitmap().load(it.theme_info.avatar).into(this@CreateCarActvity.findViewById<ImageView>(R.id.ivImage2))
            addMapMarker()
        }
        // With no team extra, both sections keep the visibility set in the layout.
        team?.let {
            if (it.theme_vip ==1){
                findViewById<LinearLayout>(R.id.layouthuizhang).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutNohui).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.layouthuizhang).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutNohui).visibility = View.VISIBLE
            }
        }
        if (isEdit){
            title = "编辑打卡活动"
        }
        setupTimePicker()
        // Sets the shared picker to the start date and opens it at the current start value.
        findViewById<TextView>(R.id.tv_username2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectDateType = 1
                mTimerPicker.show(TimeUtils.millis2String(startCalendar.getTimeInMillis()))
            }
        })
        findViewById<LinearLayout>(R.id.ll_detailsAd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(Intent(this@CreateCarActvity,RunLocationActivity::class.java), 1009)
            }
        })
        findViewById<TextView>(R.id.online_type).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //结束时间
                selectDateType = 2
                mTimerPicker.show(TimeUtils.millis2String(endCalendar.getTimeInMillis()))
            }
        })
        // Opens the pace dialog with the current bounds. On confirm, the callback parses the
        // chosen strings back into the four Int fields and rewrites the pace label with
        // zero-padded seconds.
        findViewById<TextView>(R.id.tv_speed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //配速
                showSpeedPicker(minMinute, minSecond,
                        maxMinute, maxSecond,
                        R.string.pk_restrict_speed,
                        object : TeamPKAddActivity.SpeedCallback {
                            override fun getSpeed(minMinuteSelect: String, minSecondSelect: String,
                                                  maxMinuteSelect: String, maxSecondSelect: String) {
                                minMinute = minMinuteSelect.toInt()
                                minSecond = minSecondSelect.toInt()
                                maxMinute = maxMinuteSelect.toInt()
                                maxSecond = maxSecondSelect.toInt()
                                findViewById<TextView>(R.id.tv_speed).text = getString(R.string.unit_speed, minMinute.toString() , if(minSecond<10) "0$minSecond" else minSecond.toString(),
                                        maxMinute.toString() ,if(maxSecond<10) "0$maxSecond" else maxSecond.toString())
                            }
                        })
            }
        })
        findViewById<TextView>(R.id.tv_run_min).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The distance travels in metres: "5.00" is sent as 5000, and the 5 result
                // converts it back.
                startActivityForResult(Intent(this@CreateCarActvity, CustomDisActivity::class.java)
                        .putExtra("saveDis", (run_mindistance.toFloat() * 1000).toInt()),5)
            }
        })
        // The flag is set before the popup so onActivityResult and the medal callback treat the
        // result as a medal image.
        findViewById<LinearLayout>(R.id.laoutimg1).setOnClickListener {
            isclickDiangliang = true
            if (medalPicker.checkPermission()) {
                medalPicker.showPopup(findViewById(R.id.root))
            }

        }
        // Clearing the flag sends the picker's results to avatarPicker, which always fills the
        // cover.
        findViewById<LinearLayout>(R.id.laoutimg2).setOnClickListener {
            isclickDiangliang = false
            if (avatarPicker.checkPermission()) {
                avatarPicker.showPopup(findViewById(R.id.root))
            }
        }
        avatarPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                // The cropped image data is taken from CropPhotoActivity.encodedImage, and the
                // picked file is only used for the preview.
                base64p2 = CropPhotoActivity.encodedImage
                val filePath = FileUtils2.getInstance()
                        .getFilePath(this@CreateCarActvity, uri)
                GlideUtils.get()
                        .displayFromSDCard(this@CreateCarActvity, filePath, findViewById(R.id.ivImage2), true)
            }
        })
        medalPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                // Routes on the same flag the click listeners set, so the shared callback can fill
                // either image slot.
                if (isclickDiangliang) {
                    base64p1 = CropPhotoActivity.encodedImage
                    val filePath = FileUtils2.getInstance()
                            .getFilePath(this@CreateCarActvity, uri)
                    GlideUtils.get()
                            .displayFromSDCard(this@CreateCarActvity, filePath, findViewById(R.id.ivImage1), true)
                } else {
                    base64p2 = CropPhotoActivity.encodedImage
                    val filePath = FileUtils2.getInstance()
                            .getFilePath(this@CreateCarActvity, uri)
                    GlideUtils.get()
                            .displayFromSDCard(this@CreateCarActvity, filePath, findViewById(R.id.ivImage2), true)
                }

            }

        })
        // Submission goes through createData's checks and its screenshot callback.
        findViewById<Button>(R.id.start_run).setOnClickListener {
            createData()
        }
        // These dialogs write the label only after the name passes validation.
        findViewById<TextView>(R.id.tv_team_name2).setOnClickListener { showName(findViewById(R.id.tv_team_name2)) }
        findViewById<TextView>(R.id.action_time_daxue).setOnClickListener { showName2(findViewById(R.id.action_time_daxue)) }
        // Runs after all listeners exist, so the disabled views and the empty map listener are the
        // ones left in place.
        setEditPermisstion()



    }

    /**
     * The MapView needs each activity lifecycle call; onPause, onResume and onDestroy below
     * forward them.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()

    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    /**
     * Writes the default or current intro, both dates as yyyy-MM-dd inside their string templates,
     * the pace with padded seconds and the distance, then draws the marker at marklatLng.
     */
    fun setData() {
        findViewById<TextView>(R.id.run_intro).text = mIntro
        findViewById<TextView>(R.id.tv_username2).text = getString(R.string.pk_start_time, dateFormat.format(startCalendar.time))
        findViewById<TextView>(R.id.online_type).text = getString(R.string.pk_end_time, dateFormat.format(endCalendar.time))
        findViewById<TextView>(R.id.tv_speed).text = getString(R.string.unit_speed, minMinute.toString(), if(minSecond<10) "0$minSecond" else minSecond.toString(), maxMinute.toString(), if(maxSecond<10) "0$maxSecond" else maxSecond.toString())
        findViewById<TextView>(R.id.tv_run_min).text = run_mindistance.toString()
        addMapMarker()

    }

    override fun getContentView(): Int {
        return R.layout.activity_create_car_actvity
    }

    /**
     * Applies only when editing an event whose match_status is 2. It disables the name, location,
     * dates, medal name and both image rows and replaces the map click with a no-op. Pace,
     * distance, intro and the submit button stay active.
     */
    fun setEditPermisstion() {
        if (isEdit) {
            if (itemBean?.match_status == 2) {
                findViewById<TextView>(R.id.tv_team_name2).isEnabled = false
                findViewById<MapView>(R.id.mapView).map.setOnMapClickListener { }
                findViewById<LinearLayout>(R.id.ll_detailsAd).isEnabled = false
                findViewById<TextView>(R.id.tv_username2).isEnabled = false
                findViewById<TextView>(R.id.online_type).isEnabled = false
                findViewById<TextView>(R.id.action_time_daxue).isEnabled = false
                findViewById<LinearLayout>(R.id.laoutimg1).isEnabled = false
                findViewById<LinearLayout>(R.id.laoutimg2).isEnabled = false
            }
        }
    }
    /**
     * Opens the intro editor through the router with the current text and request 1006, which
     * onActivityResult writes back into mIntro and run_intro.
     */
    fun showIntro(v: View) {
        aRouterInstance().build("/team/EditActivity")
                .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                .withString("input",mIntro)
                .withString("type", EditActivity.TEAM_INTRO)
                .navigation(this, 1006)
    }

    /**
     * The positive button gets its listener after show(), which keeps the dialog open when
     * checkTeamName fails. Pressing send or Enter in the field runs the same check, and a valid
     * name is written to the label by the check itself.
     */
    fun showName(v: View) {
        var dialog: AlertDialog? = null
        val view = View.inflate(this, R.layout.dialog_edit, null)
        val text = view.findViewById<EditText>(R.id.edit_view)
        text.inputType = InputType.TYPE_CLASS_TEXT
        text.hint = "请输入活动名称2~20个文字"
        text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        text.setOnEditorActionListener { v1, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                if (checkTeamName(text!!.text.toString())) {
                    dialog?.dismiss()
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        text.setText(findViewById<TextView>(R.id.tv_team_name2).text.toString())
        dialog = AlertDialog.Builder(this)
                .setTitle(R.string.pk_name)
                .setView(view)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()

        // getButton only returns a button once the dialog has been shown, so this must follow
        // show().
        val btnOk = dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
        btnOk?.setOnClickListener {
            if (checkTeamName(text!!.text.toString())) {
                dialog.dismiss()
            }
        }
    }
    /**
     * Same flow as showName for the medal name, with a 10-character input filter and
     * checkMedalName.
     */
    fun showName2(v: View) {
        var dialog: AlertDialog? = null
        val view = View.inflate(this, R.layout.dialog_edit, null)
        val text = view.findViewById<EditText>(R.id.edit_view)
        text.inputType = InputType.TYPE_CLASS_TEXT
        text.hint = "请输入徽章名称2~10个文字"
        text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        text.setOnEditorActionListener { v1, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                if (checkMedalName(text!!.text.toString())) {
                    dialog?.dismiss()
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        // maxEms only limits the field's width; the LengthFilter above limits the text itself.
        text.maxEms = 10
        text.setText(findViewById<TextView>(R.id.action_time_daxue).text.toString())
        dialog = AlertDialog.Builder(this)
                .setTitle("徽章名称")
                .setView(view)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show()

        val btnOk = dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
        btnOk?.setOnClickListener {
            if (checkMedalName(text!!.text.toString())) {
                dialog.dismiss()
            }
        }
    }

}
