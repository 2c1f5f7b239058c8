/*
 * Lets the user attach pictures and a short text to positions along a recorded run. The run is
 * loaded from the local RunDataManager or downloaded. doUi then builds the point lists, draws the
 * route on an AMap satellite map, and rebuilds the markers. A horizontal scroll bar (nextScroll)
 * turns its offset into a progress fraction, progres. That fraction keys the map returned by
 * PickMapHolder.getPickMap(). Scroll callbacks move the avatar marker along the route and load the
 * entry stored at that fraction into the editor and picture grid. Text edits go through the
 * TextWatcher and picture edits go through checkAdapter. Both keep each map entry, its icon on the
 * bar and its map marker in step. The confirm button closes the screen with result code 2024.
 */
package com.fenvavo.epk.run

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AddPickBean
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.RunInfo
import com.fenvavo.epk.bean.Summary
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.ResultLatLng
import com.fenvavo.epk.pk.entity.ResultMileLatLng
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RouteManager
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.utils.DecimalMath
import com.fenvavo.epk.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader

import kotlinx.android.synthetic.main.activity_gexinghua.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class GexinghuaActivity : BaseActivity2(){

    override fun getContentView(): Int {
        return R.layout.activity_gexinghua
    }
    /**
     * Read from the "runner" extra in onCreate; its avatar is drawn into the head marker icon.
     */
    var runner: RunInfo.UserBean?=null
    /**
     * Last horizontal scroll offset of nextScroll in pixels, used to place new icons on the bar.
     */
    var scrollx=0
    /**
     * Fraction of the bar scrolled, 0 at the left end to 1 at the right end. It is the key for
     * every PickMapHolder entry.
     */
    var progres=0f
    /**
     * Run distance taken from the summary; multiplied by progres to show the distance at the
     * current position.
     */
    var distDouble=0.0
    /**
     * Inflated run_bitmap layout holding the runner's avatar; used as the icon of touMarker.
     */
    var view: View? = null
    lateinit var map:AMap
    lateinit var aMapHelper: RouteManager
    var movingPointOverlay: MovingPointOverlay? = null
    var startZoom = 0f
    lateinit var startLatLng: LatLng
    /**
     * Holds the transparent marker returned by addTouMarker.
     */
    var moveMarker: Marker?=null
    /**
     * Avatar marker that moveTouMarker repositions as the bar scrolls.
     */
    var touMarker: Marker?=null
    var record:KSOldRecord?=null
    var recordMini: RecordMini? = null
    var dbManager: RunDataManager = RunDataManager()
    /**
     * Kilometre markers from the record, passed with the full route to loadRouteLine2.
     */
    var markerList = ArrayList<ResultMileLatLng>()
    var lineMarkerList = ArrayList<ResultMileLatLng>()
    /**
     * Half the screen width less 10dp. The bar content is with*2 wide with a margin of with on
     * each side, so scrolling from 0 to with*2 covers the whole run.
     */
    var with=ScreenUtils.getScreenWidth()/2- SizeUtils.dp2px(10f)
    /**
     * Route points after filtering, swapped in on the UI thread by doUi; moveTouMarker indexes
     * into it.
     */
    var pointList: MutableList<ResultLatLng> = ArrayList()
    var pointList2 = ArrayList<ResultLatLng>()
    /**
     * Same route as LatLng values; addpicMarker indexes into it by progress.
     */
    var points = ArrayList<LatLng>()

    /**
     * Picture paths of the point at the current progres, shown by the adapter.
     */
    var selectList: MutableList<String> = ArrayList()
    // a null item stands for the "add picture" cell
    var adapter: BaseQuickAdapter<String?, BaseViewHolder> =object :BaseQuickAdapter<String?,BaseViewHolder>(R.layout.item_add_image){
        override fun convert(holder: BaseViewHolder, item: String?) {
            // The null cell shows the add view and hides the picture frame; real paths do the
            // reverse.
            if (item==null){
                holder.setGone(R.id.viewAdd,false)
                holder.setGone(R.id.layoutZfa,true)
            } else{
                holder.setGone(R.id.viewAdd,true)
                holder.setGone(R.id.layoutZfa,false)
            }
            Glide.with(this@GexinghuaActivity).load(item).into(holder.getView<ImageView>(R.id.imagevew))
        }
    }
    init {
        adapter.addChildClickViewIds(R.id.viewAdd)
        adapter.addChildClickViewIds(R.id.ivDelete)
        adapter.addChildClickViewIds(R.id.imagevew)
        // Child clicks: the add cell opens the gallery, a picture opens a viewer, the delete
        // button removes it. The add cell is always last, so the position of a picture equals its
        // index in selectList.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            when(view.id){
                R.id.viewAdd->{
                    // Counts every picture stored across all points, including the list for the
                    // current point.
                    var picNum=0
                    val map2=PickMapHolder.getPickMap()
                        map2.forEach {
                            picNum+=it.value.pickList.size
                        }
                    // Caps a pick at 20 pictures in total and 3 per point. itemCount-1 leaves out
                    // the add cell. Example: 17 stored and 1 here (itemCount 2) gives min(3, 2) =
                    // 2.
                    val selectNum=Math.min(20-picNum, 3-(adapter.itemCount-1))
                    // Results come back in onActivityResult under request code 188.
                    PictureSelector.create(this@GexinghuaActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine)
                        .maxSelectNum(selectNum)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(2)
                        .previewImage(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(true)
                        .cropCompressQuality(90)
                        .previewEggs(true)
                        .synOrAsy(true)
                        .isGif(false)
                        .freeStyleCropEnabled(true)
                        .openClickSound(false)
                        .minimumCompressSize(100)
                        .forResult(188)
                }
                R.id.imagevew->{
                    // Opens a full-screen viewer over selectList starting at the tapped position,
                    // with saving turned off.
                    val popview = XPopup.Builder(this@GexinghuaActivity).asImageViewer(null, i, selectList as List<Any>,null, SmartGlideImageLoader())
                    popview.isShowSaveButton(false)
                    popview.show()
                }
                R.id.ivDelete->{
                    // Removes the path, then checkAdapter writes the shorter list back to the
                    // stored entry.
                    selectList.removeAt(i)
                    checkAdapter()
                }
            }
        }
    }

    fun initView(){
        // layout1 holds the bar content and conlayout holds the icons. conlayout is 30px wider on
        // each side, so icon margins add 30 to line up with the scroll offset.
        val layout: FrameLayout =findViewById(R.id.layout1)
        val lp1 = layout.layoutParams as LinearLayout.LayoutParams
        val conlayout: FrameLayout =findViewById(R.id.conlayout)
        val lp2 = conlayout.layoutParams as LinearLayout.LayoutParams
        lp1.leftMargin=with
        lp1.rightMargin=with
        lp1.width=with*2
        lp2.leftMargin=with-30
        lp2.rightMargin=with-30
        lp2.width=with*2+60
        nextScroll.setOnScrollChangeListener { _, i, i2, i3, i4 ->
            scrollx=nextScroll.scrollX
            zidingyiview.setPersent(scrollx)
            // Divides the scroll offset by the full width with*2. Example: with=500 and offset 250
            // give 0.25.
            progres=DecimalMath.div(i,with*2,2).toFloat()
            // Shows the distance reached at this fraction. Example: 10 km at 0.25 shows 2.50.
            tvnow.text=FormatUtils.numberFormat1((distDouble*progres).toString(),2)
        }
        etTextView.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(s:Editable?){
                // Also runs when other code calls setText on etTextView, so loading an entry into
                // the editor passes through here too.
                var num= etTextView.text.toString().length
                tvShuliangNumber.text="心情($num/20)"
                if (num>0){
                    // Updates the text of an existing entry, or creates a text-only entry (type 2)
                    // with a message icon at the current scroll position.
                    if (PickMapHolder.getPickMap().containsKey(progres)){
                        PickMapHolder.getPickMap()[progres]?.textContent=etTextView.text.toString()
                    }else{
                        PickMapHolder.getPickMap()[progres]=AddPickBean().apply {
                            this.progress=progres
                            type=2
                            val imageView= ImageView(this@GexinghuaActivity)
                            imageView.setImageResource(R.mipmap.zidingyixiaoxi)
                            val lp=FrameLayout.LayoutParams(SizeUtils.dp2px(23f),SizeUtils.dp2px(30f))
                            // Centres the 23dp-wide icon on the offset by moving it half its width
                            // to the left, plus the 30px conlayout shift.
                            lp.leftMargin=scrollx- SizeUtils.dp2px(11.5f)+30
                            conlayout.addView(imageView,lp)
                            view=imageView
                            textContent=etTextView.text.toString()
                            // Tapping the icon scrolls the bar back to this entry's progress.
                            view.setOnClickListener {
                                nextScroll.scrollTo((with*2*progress).toInt(), 0)
                            }
                        }
                    }
                }else{
                    // With empty text, an entry with no pictures is removed along with its icon.
                    if (PickMapHolder.getPickMap().containsKey(progres)){
                        if (PickMapHolder.getPickMap()[progres]?.pickList.isNullOrEmpty()){
                            conlayout.removeView(PickMapHolder.getPickMap().remove(progres)?.view)
                        }else{
                            // An entry that still has pictures becomes type 1 and gets the picture
                            // icon.
                            PickMapHolder.getPickMap()[progres]?.type=1
                            (PickMapHolder.getPickMap()[progres]?.view as ImageView).setImageResource(R.mipmap.piczuobiao)
                        }
                    }
                }
            }
        })
        // Returns code 2024 to the caller; the entries stay in PickMapHolder.
        quren.setOnClickListener {
            setResult(2024, Intent())
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Appends the compressed path of each picked image, then refreshes the grid and the stored
        // entry.
        if (requestCode == 188){
            val selectList2 = PictureSelector.obtainMultipleResult(data)
            selectList2?.forEach {
                selectList.add(it.compressPath)
            }
            checkAdapter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapView needs onCreate before its map is used; the other lifecycle methods below forward
        // to it as well.
        mapView.onCreate(savedInstanceState)
        map=mapView.map
        layoutBack.setOnClickListener {
            finish()
        }
        map.isTrafficEnabled=true
        map.mapType= AMap.MAP_TYPE_SATELLITE
        aMapHelper =RouteManager(this, map)
        // The scroll listener is added only once the map has loaded, so marker moves never reach
        // an unloaded map.
        map.setOnMapLoadedListener(object: AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                map.showMapText(false) // 地图不显示文字
                // On each scroll, moves the avatar marker and swaps the editor and picture grid to
                // the entry at the new progres.
                nextScroll.getViewTreeObserver().addOnScrollChangedListener({
                    moveTouMarker(progres)
                    if (PickMapHolder.getPickMap().containsKey(progres)){
                        selectList.clear()
                        val bean=PickMapHolder.getPickMap()[progres]
                        val ll=bean?.pickList
                        findViewById<EditText>(R.id.etTextView).setText(bean?.textContent)
                        if (ll!=null){
                            selectList.addAll(ll)
                        }
                        checkAdapter()
                    }else{
                        findViewById<EditText>(R.id.etTextView).setText("")
                        if (selectList.isNotEmpty()){
                            selectList.clear()
                            checkAdapter()
                        }
                    }
                })
            }
        })
        // recordMini may be null; runner is cast without a null check, so starting without a
        // "runner" extra fails here.
        recordMini=intent.getSerializableExtra("recordMini")as? RecordMini
        intent.getStringExtra("runStartTime")
        intent.getStringExtra("tyRuntype")
        runner=intent.getSerializableExtra("runner")as RunInfo.UserBean
        downloadRunnerRecord()
        var u=map.uiSettings
        // Gestures are off, so the map changes only through the scroll bar.
        u.setAllGesturesEnabled(false)
        u.isZoomControlsEnabled=false
        u.isCompassEnabled=false
        // The avatar is loaded circle-cropped into the inflated view before addTouMarker turns
        // that view into an icon.
        view = LayoutInflater.from(this).inflate(R.layout.run_bitmap, null)
        Glide.with(this).asBitmap().load(runner!!.avatar).circleCrop().into(view!!.findViewById<View>(com.lihang.R.id.image) as ImageView)
        initView()
        // Stores the transparent marker; addTouMarker also sets touMarker.
        moveMarker=addTouMarker()
        recyclerview.adapter=adapter
        // Shows any entry already stored at the starting progres, 0 at first.
        if (PickMapHolder.getPickMap().containsKey(progres)){
            findViewById<EditText>(R.id.etTextView).setText(PickMapHolder.getPickMap()[progres]?.textContent)
            selectList.clear()
            val bean=PickMapHolder.getPickMap()[progres]
            val ll=bean?.pickList
            if (ll!=null){
                selectList.addAll(ll)
            }
            checkAdapter()
        }else{
            checkAdapter()
        }
        // Clears both the pictures and the text of the current point. The later checkAdapter call
        // then removes the entry and its map marker, because the entry's text is now empty.
        tvQingkong.setOnClickListener {
            selectList.clear()
            etTextView.setText("")
            val bean=PickMapHolder.getPickMap()[progres]
            if (bean!=null){
                bean?.pickList?.clear()
                bean.textContent=""
                conlayout.removeView(bean?.view)
            }
            checkAdapter()
        }
    }

    fun updateSummary(summary: Summary?) {
        if (summary != null) {
            var step = summary.steps
            // Distance in km times 1000 over steps gives metres per step; a step count of zero or
            // less gives 0 instead of dividing by zero. Example: 5 km over 6250 steps gives 0.8.
            val avgStep = if (step <= 0) 0 else (summary.dist * 1000 / step)
            FormatUtils.numberFormat1(avgStep.toString(), 2)
            distDouble=summary.dist
            // Shows the total distance next to the current distance in tvnow.
            tvALL.text="/"+FormatUtils.numberFormat1(summary.dist.toString(), 2)+"公里"
            DateTimeUtils.formatTime(summary.time)
            FormatUtils.paceFormatByTime(summary.pace.toDouble())
        }
    }

    /**
     * Shows the pictures at the current progress and mirrors them into PickMapHolder. picNum is
     * counted from the stored lists of the other points plus selectList for this point.
     */
    fun checkAdapter(){
        // Pictures at other points are taken from the map, and pictures at this point from
        // selectList, so the current entry is not counted twice.
        var picNum=0
        val map2=PickMapHolder.getPickMap()
        map2.forEach {
            if (it.key!=progres){
                picNum+=it.value.pickList.size
            }
        }
        picNum+=selectList.size
        tvPicNum.text= "图片（$picNum/20）"
        // The add cell is appended only while this point has fewer than 3 pictures and the total
        // is under 20. Example: 2 here and 19 in total shows no add cell.
        if (selectList.size<3){
            adapter.setList(selectList)
            if (picNum<20){
                adapter.addData(null as String?)
            }
        }else{
            adapter.setList(selectList)
        }
        if (selectList.size>0){
            if (PickMapHolder.getPickMap().containsKey(progres)){
                val bean= PickMapHolder.getPickMap()[progres]!!
                // Stores a copy, so later clear() calls on selectList do not empty the saved list.
                bean.pickList=selectList.toMutableList()
                // Triggers the TextWatcher, which writes the same text back to the entry.
                findViewById<EditText>(R.id.etTextView).setText(bean.textContent)
                if (bean.view==null){
                    bean.view= ImageView(this@GexinghuaActivity).apply {
                        setImageResource(R.mipmap.piczuobiao)
                        val lp=FrameLayout.LayoutParams(SizeUtils.dp2px(23f),SizeUtils.dp2px(30f))
                        lp.leftMargin=scrollx- SizeUtils.dp2px(11.5f)+30
                        conlayout.addView(this,lp)
                        setOnClickListener {
                            nextScroll.scrollTo((with*2*progres).toInt(), 0)
                        }
                    }
                }
                // Creates the map marker only once per entry.
                if (bean.marker==null){
                    bean.marker= addpicMarker(progres)
                }
            }else{
                // First picture at this point: creates a type 1 entry with the picture icon and
                // keeps any text already in the editor.
                PickMapHolder.getPickMap()[progres]= AddPickBean().apply {
                    this.progress=progres
                    pickList.clear()
                    pickList.addAll(selectList)
                    type=1
                    view= ImageView(this@GexinghuaActivity).apply {
                        setImageResource(R.mipmap.piczuobiao)
                        val lp=FrameLayout.LayoutParams(SizeUtils.dp2px(23f),SizeUtils.dp2px(30f))
                        lp.leftMargin=scrollx- SizeUtils.dp2px(11.5f)+30
                        conlayout.addView(this,lp)
                        setOnClickListener { nextScroll.scrollTo((with*2*progress).toInt(), 0) }
                    }
                    textContent=findViewById<EditText>(R.id.etTextView).text.toString()

                    if (marker==null){
                        marker= addpicMarker(progres)
                    }
                }
            }
        }else{
            if (PickMapHolder.getPickMap().containsKey(progres)){
                val bean=PickMapHolder.getPickMap()[progres]!!
                // With no pictures left, an entry without text is removed; an entry with text
                // keeps its message icon. The map marker is removed in both cases.
                if (bean.textContent.isNullOrEmpty()){
                    val removed=PickMapHolder.getPickMap().remove(progres)
                    if (removed?.view!=null){
                        findViewById<FrameLayout>(R.id.conlayout).removeView(removed.view)
                    }
                }else{
                    (bean.view as ImageView).setImageResource(R.mipmap.zidingyixiaoxi)
                }
                bean.marker?.remove()
                bean.marker=null
            }
        }
    }

    fun addpicMarker(progress:Float):Marker {
        // Maps progress onto the point list by truncation. Example: 200 points at 0.25 use index
        // 50.
        val index=(points.size*progress).toInt()
        val point=points[index]
        // Renders the marker_pic_view layout with cd_view hidden into an icon anchored at its
        // bottom centre, so the tip sits on the route point.
        val inflate = LayoutInflater.from(this).inflate(R.layout.marker_pic_view, null)
        inflate.findViewById<TextView>(R.id.cd_view).setVisibility(View.GONE)
        val options = MarkerOptions().position(point)
            .icon(BitmapDescriptorFactory.fromView(inflate)).anchor(0.5f, 1.0f)
        val marker = findViewById<MapView>(R.id.mapView).map.addMarker(options)
        return marker
    }


    private fun addTouMarker(): Marker {
        // Adds two markers: touMarker uses the avatar view centred on its position, and a
        // transparent marker is returned to the caller.
        val mTransparentMarker = MarkerOptions().apply {
            icon(BitmapDescriptorFactory.fromResource(R.drawable.markertouming))
            anchor(0.5f, 0.5f)
        }
        val options = MarkerOptions().icon(BitmapDescriptorFactory.fromView(view))
            .anchor(0.5f, 0.5f)
        touMarker =findViewById<MapView>(R.id.mapView).map.addMarker(options)
        val marker2 = findViewById<MapView>(R.id.mapView).map.addMarker(mTransparentMarker)
        return marker2
    }

    private fun moveTouMarker(progress:Float) {
        // Returns early until doUi has filled pointList.
        if (pointList.isEmpty()) {
            return
        }
        // Clamps the index into range. Example: 400 points at 0.5 give index 200.
        var index=(pointList.size*progress).toInt()
        when {
            index >= pointList.size -> {
                index=pointList.size-1
            }
            index < 0 -> {
                index=0
            }
        }
        val startLat = pointList[index]
        // subList excludes the end index, so the line drawn runs from the start up to the point
        // before the marker.
        var lines=pointList.subList(0,index)
        touMarker?.setPosition(LatLng(startLat.lat,startLat.lng))
        aMapHelper.loadRouteLine5(lines,lineMarkerList, false, true, true)
    }

    fun doUi() {
        doAsync {
            // Works on copies in the background; the fields are replaced only on the UI thread.
            var newPointList: MutableList<ResultLatLng> = ArrayList(pointList)
            val newPoints = ArrayList<LatLng>(points)
            record?.points?.forEach {
                newPointList.add(ResultLatLng(it.lat,it.lng,it.state,it.presp.toDouble()))
            }
            // The filtered list is what becomes both pointList and points, so both share the same
            // length and indexing.
            newPointList = aMapHelper.removeNullLatLng(newPointList)
            newPointList.forEach {
                newPoints.add(LatLng(it.lat,it.lng))
            }
            record?.mps?.forEach {
                markerList.add(ResultMileLatLng(it.lat,it.lng,it.km))
            }
            // Draws the full route with the kilometre markers.
            aMapHelper.loadRouteLine2(newPointList,markerList)
            // Order matters here: points must be assigned before initMapViewpic, because
            // addpicMarker indexes into it.
            uiThread {
                pointList = newPointList
                points = newPoints
                hideLoading()
                updateSummary(record?.summary)
                initMapViewpic()
            }
        }
    }

    fun downloadRunnerRecord(refresh: Boolean = false) {
        showLoading()
        doAsync {
            // Looks the record up by deitalid when it is set and non-zero, otherwise by rid.
            record=if (recordMini?.deitalid!=null&&recordMini?.deitalid!=0L) {
                dbManager.getKOoldRecord(recordMini?.deitalid.toString())
            } else {
                dbManager.getKOoldRecordWithRid(recordMini?.rid.toString())
            }
            // Nothing stored locally: downloads the record by rid, deitalid and userId, then
            // builds the UI from the result.
            if (record==null){
                RunRecordDao.downloadRecord(recordMini!!.rid,recordMini?.deitalid!!,recordMini!!.userId)
                    .subscribe(object : ProgressNetSubscriber<KSOldRecord>(this@GexinghuaActivity) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onNext(t: KSOldRecord) {
                            super.onNext(t)
                            record=t
                            doUi()
                        }
                    })
            } else{
                doUi()
            }
        }
    }

     fun initMapViewpic(){
         // Resets each entry's view and marker reference, so every stored entry gets a new icon on
         // the bar. Entries with pictures also get a new map marker built from the current points.
         PickMapHolder.getPickMap().forEach { entry ->
             entry.value.view=null
             entry.value.marker=null
             if (entry.value.view==null){
                 entry.value.view= ImageView(this@GexinghuaActivity).apply {
                     if (entry.value.type==1){
                         setImageResource(R.mipmap.piczuobiao)
                     } else{
                         setImageResource(R.mipmap.zidingyixiaoxi)
                     }
                     val lp=FrameLayout.LayoutParams(SizeUtils.dp2px(23f),SizeUtils.dp2px(30f))
                     // Places the icon from the entry's own key rather than the current scroll.
                     // Example: with=500 and key 0.25 give 250 minus 11.5dp plus 30.
                     lp.leftMargin=((with*2*entry.key)- SizeUtils.dp2px(11.5f)).toInt()+30
                     conlayout.addView(this,lp)
                     setOnClickListener { nextScroll.scrollTo((with*2*entry.key).toInt(), 0)  }
                 }
             }
             // Text-only entries get a bar icon but no map marker.
             if (entry.value.marker==null&&entry.value.pickList.isNotEmpty()){
                 entry.value.marker= addpicMarker(entry.key)
             }
         }
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }
}
