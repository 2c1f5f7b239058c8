/*
 * An Android activity that lets the user edit a photo with a run watermark, then saves a capture
 * of the edited square layout to the gallery. onCreate reads the image path, track JSON, run JSON
 * and a route index from the intent. It fills the run statistics views and starts an async draw of
 * the track into the map ImageView. loadUserInfo computes half-screen bounds before loadImage.
 * LoadImageTask decodes the image off the main thread, and only in its onPostExecute are the
 * fragments and pager created. The route index chooses the button label, the click event name and
 * what happens after saving.
 */
package com.fenvavo.epk.show

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.MarkLaelBean
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.ProblemInfo
import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.result.EpkTypeConfig
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.DateUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.TopicResultCallback
import com.fenvavo.epk.utils.TopicUtils
import com.fenvavo.epk.view.CustomScrollViewPager
import com.fenvavo.epk.view.SquareLayout
import com.fenvavo.epk.view.StickerView
import com.fenvavo.epk.view.TextStickerView
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase
import bitmap.BitmapUtils
import toast.ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import com.alibaba.android.arouter.facade.annotation.Route
import mark.MarkUtils

@Route(path = "/show/WatermarkActivity")
class WatermarkActivity : BaseActivity() {

    /**
     * Taken from sticker_panel in onCreate; onSubmit dereferences it with !!, so it must be bound
     * before the submit button can be pressed.
     */
    var mStickerView: StickerView? = null

    var mtext_panel: TextStickerView? = null


    /**
     * Track data parsed from pixeStr; it stays null when the JSON parses to nothing.
     */
    var pixebean: PixelBean? = null
    var resultDataDb1: ResultDataDb1? = null
    /**
     * Becomes true only when the parsed track has at least one stroke; mapData depends on this
     * flag to find a drawn map.
     */
    var isAddRunItem = false//是否有轨迹
    var isAddRunData = false//是否有跑步数据

    /**
     * Read from the "from" extra with -1 as the default, and passed unchanged to
     * WatermarkresultActivity.
     */
    var from=0
    /**
     * Set when the "str1" extra is empty and the track JSON comes from EpkTypeConfig.sharpixelStr
     * instead.
     */
    var isbigPix=false

    var mMarkFragment: MarkFragment? = null
    var mLaelTextFragment: LaelTextFragment? = null
    var mFilterFragment: FilterFragment? = null
    var mLaelFragment: LaelFragment? = null

    var MODE_NONE = 0
    var MODE_STICKERS = 1
    var MODE_FILTER = 2
    var MODE_TEXT = 3

    /**
     * Stays null until LoadImageTask finishes, so reading mainBit before then throws.
     */
    private var mainBitmap: Bitmap? = null

    val mainBit: Bitmap
        get() = mainBitmap!!

    var mode = MODE_NONE

    /**
     * Kept so that a second loadImage call or onDestroy can cancel a decode that is still running.
     */
    private var loadTask: AsyncTask<String, Void?, Bitmap>? = null

    /**
     * Half the display size, set in loadUserInfo before loadImage runs; LoadImageTask uses both as
     * the bounds for sampling.
     */
    private var screenHalfWidth = 0
    private var screenHalfHeight = 0

    override fun getContentView(): Int
        = R.layout.a_watermark

    var path = ""

    var pixeStr: String? = "";
    var resultStr = "";

    var str = "保存"

    /**
     * Route index from the "str3" extra. "2" labels the button 确定 and opens the result screen
     * after saving, "1" returns the saved path to the caller, "3" shows a toast and finishes.
     */
    var index = "2"

    /**
     * Each inner list is one stroke of screen points; mapdraw joins only consecutive points within
     * a stroke, so separate strokes are never connected.
     */
    private var pixelList: List<List<Point>> = arrayListOf()

    // 用户信息
    val userinfo = EpkApp.get().userInfo

    var bean= arrayListOf<MarkLaelBean>()


    /**
     * Decodes the image in the background, sampled against the half-screen bounds. On the main
     * thread it stores the result, shows it fitted to the screen and only then builds the pager,
     * so the fragments exist only after a successful decode.
     */
    private inner class LoadImageTask : AsyncTask<String, Void?, Bitmap>() {
        protected override fun doInBackground(vararg path: String): Bitmap {
            return BitmapUtils.getSampledBitmap(path[0], screenHalfWidth, screenHalfHeight)
        }

        override fun onPostExecute(result: Bitmap) {
            changeMainBitmap(result, false)
            findViewById<ImageViewTouch>(R.id.main_image).setImageBitmap(mainBitmap)
            findViewById<ImageViewTouch>(R.id.main_image).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)


            setupPagers()
        }
    }


    /**
     * The order matters: the track draw starts first, then the run text views are filled, then
     * loadUserInfo sets the screen bounds it needs before it starts the image load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Calling toString() on a missing extra gives the text "null", not an empty string, so the
        // empty check below only catches an extra that is present but empty.
        path= intent.getStringExtra("str").toString()
        pixeStr = intent.getStringExtra("str1").toString()

       if(pixeStr!!.isEmpty()) {
            isbigPix=true
            pixeStr= EpkTypeConfig.sharpixelStr
        }

        index = intent.getStringExtra("str3").toString()

        from=intent.getIntExtra("from", -1)

        // The parse result is checked for null before use, and mapdraw starts only when there is
        // at least one stroke to draw.
        if (!("" == pixeStr)) {
            // 轨迹点
            pixebean = JSON.parseObject(pixeStr, PixelBean::class.java)
            if (pixebean != null) {
                pixelList = pixebean!! .getPixellist2()
                if (pixelList.isNotEmpty()) {
                    isAddRunItem = true
                    mapdraw()
                }
            }

        }

        resultStr = intent.getStringExtra("str2").toString()

        findViewById<TextView>(R.id.user_time).setVisibility(View.VISIBLE)
        // The registration date comes from the cached ProblemInfo; a new ProblemInfo is the
        // default when the cache has none, and DateUtils.interval turns that date into the text
        // shown in the watermark.
        val str = DateUtils.interval(
                DataCache.get("problem", ProblemInfo::class.java, ProblemInfo()).reg_date
        )
        findViewById<TextView>(R.id.user_time).setText(this@WatermarkActivity.resources.getString(
                R.string.watermark_time, str ))

        if (!(null == resultStr || resultStr.isEmpty())) {
            // 数据
            resultDataDb1 = JSON.parseObject(resultStr, ResultDataDb1::class.java)
            AppLogger.e(resultDataDb1)

            if (resultDataDb1 != null) {
                // One formatted distance string feeds all three watermark layouts and the index-3
                // caption, so the layouts always show the same value.
                val distance_str = FormatUtils.numberFormat1(
                    resultDataDb1!! . getDist().toString(), 2
                )//公里   单位： 千米
                //距离
                findViewById<TextView>(R.id.distance).text = MarkUtils.changMarkSize(
                    distance_str,
                    this@WatermarkActivity,
                    distance_str + " km"
                )
                //跑步用时
                findViewById<TextView>(R.id.time).text =
                    DateTimeUtils.formatTime(resultDataDb1!!.getTime())
                //跑步配速
                findViewById<TextView>(R.id.pace).text =
                    FormatUtils.paceFormatByTime(resultDataDb1!!.getPace().toDouble())
                //跑步卡路里
                val kcal_str = FormatUtils.numberFormat(resultDataDb1!!.getEnergy(), 1)
                findViewById<TextView>(R.id.consumption).text = MarkUtils.changMarkSize(
                    kcal_str,
                    this@WatermarkActivity,
                    "$kcal_str KCAl"
                )

                // The second layout repeats distance, time and pace but has no calorie field.
                findViewById<TextView>(R.id.distance_2).text = MarkUtils.changMarkSize(
                    distance_str,
                    this@WatermarkActivity,
                    distance_str + " km"
                )
                findViewById<TextView>(R.id.time_2).text =
                    DateTimeUtils.formatTime(resultDataDb1!!.getTime())
                //跑步配速
                findViewById<TextView>(R.id.pace_2).text =
                    FormatUtils.paceFormatByTime(resultDataDb1!!.getPace().toDouble())


                // The third layout shows distance together with the run's start date.
                findViewById<TextView>(R.id.distance_3).text = MarkUtils.changMarkSize(
                    distance_str,
                    this@WatermarkActivity,
                    distance_str + " km"
                )

                //获取运动开始时间
                val date =
                    DateUtils.stampToDate(DateUtils.dateToStamp(resultDataDb1!!.getDate()))
                findViewById<TextView>(R.id.tv_time_index_3).setText(date)
                findViewById<TextView>(R.id.tv_dist_index_3).text = "$distance_str km"



                isAddRunData = true
            }
        }

        mStickerView = findViewById(R.id.sticker_panel)
        mtext_panel = findViewById(R.id.text_sticker_panel)

        // Only index "2" gets the 确定 label; every other index, including a missing extra, shows
        // 保存.
        if (index == "2") {
            findViewById<TextView>(R.id.debug_action).setText("确定")

        } else {
            findViewById<TextView>(R.id.debug_action).setText("保存")
        }

        loadUserInfo()
        findViewById<View>(R.id.iv_return).setOnClickListener { v -> showExitDialog(this@WatermarkActivity, v) }

        findViewById<View>(R.id.debug_action).setOnClickListener { v ->
            onSubmit(this@WatermarkActivity, v)
        }

    }

    /**
     * Stores the half-screen bounds before loadImage, because LoadImageTask reads them when it
     * decodes.
     */
    private fun loadUserInfo() {
        //获取屏幕尺寸
        val dm = resources.displayMetrics
        screenHalfWidth = dm.widthPixels/2
        screenHalfHeight = dm.heightPixels/2

        //加载头像和昵称
        GlideUtils.get().team(this, userinfo.avatar, findViewById(R.id.user_picture))
        findViewById<TextView>(R.id.user_name).setText(userinfo.nickname)
        //加载图片
        loadImage(path)
    }

    //添加碎片
    private fun setupPagers() {
        // Each pager page is created here once per call; getItem uses !! on them, so the adapter
        // is valid only after this method runs.
        mMarkFragment = MarkFragment()
        mFilterFragment = FilterFragment()
        mLaelFragment = LaelFragment()
        mLaelTextFragment=LaelTextFragment()

        //设置Viewpager
        val adapter: PagerAdapter = PagerAdapter(supportFragmentManager)
        findViewById<CustomScrollViewPager>(R.id.viewpager).setAdapter(adapter)
        findViewById<CustomScrollViewPager>(R.id.viewpager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.toolbar_tab)))
        findViewById<TabLayout>(R.id.toolbar_tab).setOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById<CustomScrollViewPager>(R.id.viewpager)))
    }

    /**
     * Has a fixed count of three pages: mark, text and filter. Any position outside 0 to 2 falls
     * back to the filter fragment.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return 3
        }

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return mMarkFragment!!
                }
                1 -> {
                    return mLaelTextFragment!!
                }
                2 -> {
                    return mFilterFragment!!
                }
            }
            return mFilterFragment!!
        }


    }

    /**
     * Any earlier task is cancelled before a new one starts, so only the latest path is decoded
     * and shown.
     */
    fun loadImage(filepath: String) {
        if (loadTask != null) {
            loadTask!!.cancel(true)
        }
        loadTask = LoadImageTask()
        loadTask!!.execute(filepath)
    }
    //点击退出按钮
    private fun showExitDialog(activity: WatermarkActivity, v: View) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("退出后您所编辑的图片将不被保存。").setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog, which -> onExitConfirmed(dialog, which) }.setCancelable(false).show()
    }

    //退出页面操作
    private fun onExitConfirmed(dialog: DialogInterface, which: Int){
        AppManager.getAppManager().finishActivity()
        dialog.dismiss()
    }
    //点击确定按钮
    private fun onSubmit(activity: WatermarkActivity, v: View) {
        if (activity.index == "2"){
            DeviceAppUtils.recordClick(
                activity,
                activity.findViewById(R.id.debug_action),
                "RunDetailDataCameraOK",
                "提交按钮"
            )
        }else{
            DeviceAppUtils.recordClick(
                activity,
                activity.findViewById(R.id.debug_action),
                "RunMainCameraOK",
                "提交按钮"
            )
        }
        activity.showLoading()
        activity.mStickerView!!.isDrawHelpTool()
        activity.mtext_panel!!.isDrawHelpTool()
        val rl = activity.findViewById<View>(R.id.sq_root) as SquareLayout
        val view: Bitmap = activity.takeScreenShotOfView(rl)

        val name: String = System.currentTimeMillis().toString() + ""
        val pathfive: String = ImageUtils.saveBmp2Gallery(activity, view, name)

        activity.hideLoading()
        if (activity.index == "1") {
            activity.intent.putExtra("path", pathfive)
            activity.setResult(Activity.RESULT_OK, activity.intent)
            activity.finish()
        } else if (activity.index == "2") {

            // If a share task and its topic are already held, the result screen opens at once.
            // Otherwise a topic request is made and the callback opens the same screen with the
            // bean it receives.
            var topicUtils= TopicUtils

            //判断是否有分享任务：
            if (topicUtils.isTaskShare && topicUtils.topicItemBean != null) {
                val topicResult = topicUtils.topicItemBean
                val intent = Intent(
                    activity,
                    WatermarkresultActivity::class.java
                )
                intent.putExtra("from", activity.from)
                intent.putExtra("str", pathfive)
                intent.putExtra("topicResult", topicResult)
                activity.startActivity(intent)

                activity.finish()
            } else {
                topicUtils.getTopic(activity)

                topicUtils.topicResult = object : TopicResultCallback {
                    override fun onResult(bean: TopicItemBean?) {
                        val intent = Intent(
                            activity,
                            WatermarkresultActivity::class.java
                        )
                        intent.putExtra("from", activity.from)
                        intent.putExtra("str", pathfive)
                        intent.putExtra("topicResult", bean)
                        activity.startActivity(intent)

                        activity.finish()

                    }

                }
            }
        } else if (activity.index == "3") {
            ToastUtils.show("编辑图片已保存相册，请前往相册查看")

            activity.finish()
        }
    }

    //以下为对图片的操作
    fun changeMainBitmap(newBit: Bitmap?, needPushUndoStack: Boolean) {
        if (newBit == null) {
            return
        }
        if (mainBitmap == null || mainBitmap != newBit) {
            mainBitmap = newBit
        }
    }

    /**
     * Bitmap.createBitmap copies the drawing cache, so the returned bitmap stays valid after the
     * cache is turned off.
     */
    fun takeScreenShotOfView(v: View): Bitmap {
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache(true)
        val b = Bitmap.createBitmap(v.drawingCache)
        v.isDrawingCacheEnabled = false
        return b
    }



    /**
     * An unmeasured view falls back to 500 pixels on each zero side. For example, width 0 and
     * height 300 give a 500x300 bitmap. The view is laid out at the origin to that size before it
     * is drawn.
     */
    fun viewConversionBitmap(v: View): Bitmap {
        val w = if (v.width==0) 500 else v.width
        val h = if (v.height==0) 500 else v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.TRANSPARENT)
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp

    }

    /**
     * Throws when no track was drawn, because the bitmap stays null and is returned with !!.
     */
    fun mapData(): Bitmap {
        var bitmap: Bitmap? = null
        if (isAddRunItem) {
             bitmap = viewConversionBitmap(findViewById(R.id.map))
        }
        return bitmap!!
    }

    /**
     * Works on a background thread. It finds the bounding box of all points and shifts every point
     * by the minimum x and y. For example, points (120,40) and (150,60) give a 30x20 box, which is
     * raised to 100x100, and the line is drawn from (0,0) to (30,20). It reads pixelList[0][0], so
     * the first stroke must not be empty.
     */
    fun mapdraw() {
        var bitmap: Bitmap? = null
        doAsync {
            if (pixelList.size > 0) {
                var xmin = pixelList[0][0].x
                var ymin = pixelList[0][0].y
                var xmax = pixelList[0][0].x
                var ymax = pixelList[0][0].y
                //遍历数组，获取边界值
                for (arr in pixelList) {
                    val length = arr.size
                    for (j in 0 until length) {
                        if (xmin > arr[j].x) {
                            xmin = arr[j].x
                        }
                        if (ymin > arr[j].y) {
                            ymin = arr[j].y
                        }
                        if (xmax < arr[j].x) {
                            xmax = arr[j].x
                        }
                        if (ymax < arr[j].y) {
                            ymax = arr[j].y
                        }
                    }
                }
                var canvaswidth = xmax - xmin
                AppLogger.e("===canvaswidth===$canvaswidth")
                var canvasheight = ymax - ymin
                AppLogger.e("===canvasheight===$canvasheight")
                // Each side is at least 100 pixels, which also keeps createBitmap from getting a
                // zero size when all points are the same.
                if (canvaswidth < 100) {
                    canvaswidth = 100
                }
                if (canvasheight < 100) {
                    canvasheight = 100
                }
                bitmap = Bitmap.createBitmap(canvaswidth, canvasheight, Bitmap.Config.ARGB_8888)
                if (bitmap != null) {
                    //创建画布
                    val canvas: Canvas = Canvas(bitmap!!)
                    //画布背景颜色
                    canvas.drawColor(resources.getColor(R.color.translate))
                    //画笔
                    val paint = Paint()
                    paint.isAntiAlias = true
                    paint.strokeWidth = 5f //画笔宽度
                    paint.color = Color.WHITE
                    //针对每个点计算坐标
                    pixelList.forEach { n ->
                        for (j in n.indices) {
                            // Each point joins to the next one, so a stroke with a single point
                            // draws nothing.
                            if (j < n.size - 1) {
                                canvas.drawLine(
                                    (n[j].x - xmin).toFloat(), (n[j].y - ymin).toFloat(),
                                    (n[j + 1].x - xmin).toFloat(), (n[j + 1].y - ymin).toFloat(), paint
                                )
                            }
                        }
                    }
                    //画布压栈
                    canvas.save()
                    //画布恢复
                    canvas.restore()
                }

            }

            // When there are no strokes, the bitmap is still null at this point and the map view
            // gets null. The mark fragment is refreshed only if setupPagers has already run.
            uiThread {
                findViewById<ImageView>(R.id.map).setImageBitmap(bitmap)
                mMarkFragment?.updata()
            }
        }
    }


    /**
     * Cancels a decode that is still pending so its onPostExecute does not touch views after the
     * activity is destroyed.
     */
    override fun onDestroy() {
            super.onDestroy()
            if (loadTask != null) {
            loadTask!!.cancel(true)
        }
    }

    /**
     * Each of the following helpers renders one watermark view (rv_runData, lv_mark_2,
     * rv_dustance, lv_time) to a bitmap through viewConversionBitmap.
     */
    fun runData()  : Bitmap {
        val bitmap = viewConversionBitmap(findViewById(R.id.rv_runData))
        return bitmap
    }

    fun runData_1():Bitmap {
        val bitmap= viewConversionBitmap(findViewById(R.id.lv_mark_2))
        return bitmap
    }


    fun marker_4():Bitmap {
        val bitmap= viewConversionBitmap(findViewById(R.id.rv_dustance))
        return bitmap

    }

    fun marker_5():Bitmap {
        val bitmap = viewConversionBitmap(findViewById(R.id.lv_time))
        return bitmap
    }
}
