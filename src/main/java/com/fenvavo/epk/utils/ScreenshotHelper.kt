/*
 * A stateless singleton that renders views into Bitmaps. The layout and scroll-view methods size
 * the bitmap to the summed heights of their visible children and draw the whole view. The two
 * shotRecyclerView overloads create and bind adapter positions 1 to 3 off screen and capture each
 * item's drawing cache. They then stack those captures on a white or background-coloured canvas
 * whose width is the RecyclerView's measured width plus 50 and whose height is four-fifths of that
 * width. The remaining methods draw one view, either from its drawing cache or by forcing a
 * layout.
 */
package com.fenvavo.epk.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.util.LruCache
import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.pkact.PKActDetailActivity
import com.fenvavo.epk.pkact.PKGroupDetailActivity

/**
 *  描述：截图助手
 */
object ScreenshotHelper {

    /** The one helper, under the name its callers read. */
    val instance: ScreenshotHelper get() = this

    /**
     * 对LinearLayout进行截屏
     */
    fun getLinealayoutBitmap(scrollView: LinearLayout): Bitmap {
        // The height is the sum of the visible children's heights, margins excluded, so the full
        // content is captured, not just what is on screen. If this sum is zero,
        // Bitmap.createBitmap throws.
        var h = 0
        var bitmap: Bitmap? = null
        for (i in 0 until scrollView.childCount) {
            if (scrollView.getChildAt(i).getVisibility() == View.VISIBLE) {
                h += scrollView.getChildAt(i).height
            }
        }

        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * 对ScrollView进行截屏
     */
    fun getScrollViewBitmap(scrollView: NestedScrollView): Bitmap {
        // Same sizing as getLinealayoutBitmap. For a NestedScrollView this is normally its single
        // child's full content height.
        var h = 0
        var bitmap: Bitmap? = null
        for (i in 0 until scrollView.childCount) {
            if (scrollView.getChildAt(i).getVisibility() == View.VISIBLE) {
                h += scrollView.getChildAt(i).height
            }
        }

        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * 根据用户信息截取指定长度画面
     */
    fun shotRecyclerView(view: RecyclerView, adapter: PKGroupDetailActivity.Adapter<KSUserInfo>): Bitmap {
        // The count is capped at 4 and the loops start at 1, so only positions 1 to 3 are drawn.
        // For example, 10 items give positions 1, 2 and 3, and 1 item gives none.
        val itemNum = if (adapter.getItemCount() > 4) 4 else adapter.getItemCount()
        val paint = Paint()
        val canvas: Canvas
        var top = 0f
        var allHeight = 0
        // Uses the maximum heap in kilobytes divided by 8. For example, a 256 MB heap gives 262144
        // and a limit of 32768.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        //设置图片缓存大小为程序最大可用内存的1/8
        val cacheSize = maxMemory / 8
        val bitmaCache = LruCache<String, Bitmap>(cacheSize)

        for (i in 1 until itemNum) {
            // Each position gets a new view holder that is bound off screen, so the on-screen rows
            // are neither reused nor changed.
            val viewHolder = adapter.createViewHolder(
                    view,
                    adapter.getItemViewType(i))

            adapter.onBindViewHolder(viewHolder, i)

            // The item is measured at the RecyclerView's exact width with unbounded height, then
            // laid out so that its drawing cache has real dimensions.
            viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight())
            viewHolder.itemView.setDrawingCacheEnabled(true)
            viewHolder.itemView.buildDrawingCache()
            val drawingCache = viewHolder.itemView.getDrawingCache()
            // When an item's cache is null, that position is skipped in the drawing loop and
            // leaves no gap.
            if (drawingCache != null) {
                bitmaCache.put(i.toString(), drawingCache)
            }
            allHeight += viewHolder.itemView.getMeasuredHeight()
        }

        if (allHeight < view.measuredHeight) {
            //如果呈现的数据量少于1页的量，则赋值为recyclerview的height
            allHeight = view.measuredHeight
        }

        // For example, a measured width of 1030 gives a 1080 x 864 bitmap. Items are drawn at x =
        // 25, leaving 25 px on each side.
        val bitmap = Bitmap.createBitmap(view.measuredWidth + 50, (view.measuredWidth + 50) * 4 / 5, Bitmap.Config.ARGB_8888)

        canvas = Canvas(bitmap)
        // The canvas is painted white first. It is then repainted with the RecyclerView's
        // background only when that background is a plain ColorDrawable.
        canvas.drawColor(Color.WHITE)
        val bgDrawable = view.background
        if (bgDrawable is ColorDrawable) {
            val color = bgDrawable.color
            canvas.drawColor(color)
        }

        // Items are stacked downward from the top, each one moving the next by its own height.
        // Anything below the fixed bitmap height is clipped.
        for (i in 1 until itemNum) {
            val itemBitmap = bitmaCache.get(i.toString()) ?: continue
            canvas.drawBitmap(itemBitmap, 25f, top, paint)
            top += itemBitmap.height.toFloat()
            itemBitmap.recycle()
        }

        return bitmap
    }


    /**
     * 获取视图屏幕bitmap
     */
    fun takeScreenShotOfView(v: View): Bitmap {
        v.setDrawingCacheEnabled(true)
        v.buildDrawingCache(true)
        // The Bitmap is built from the drawing cache before caching is turned off.
        val bm = Bitmap.createBitmap(v.drawingCache)
        v.setDrawingCacheEnabled(false) // clear drawing cache
        return bm
    }

    /**
     * 将view转换bitmap
     */
    fun viewConversionBitmap(v: View): Bitmap {
        // A view that has not been laid out yet (width or height 0) is drawn at 500 x 500, and
        // layout forces it to that size.
        val w = if (v.width == 0) 500 else v.width
        val h = if (v.height == 0) 500 else v.height

        //创建一个bitmap
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        //创建一个和bmp相关的画布
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        v.layout(0, 0, w, h)
        v.draw(canvas)
        return bmp
    }

    /**
     * 将view转换bitmap
     */
    fun viewConversionBitmap2(v: View): Bitmap {
        // Here w and h are used only for layout. The bitmap itself uses measuredWidth plus 50 with
        // a 4:5 ratio, so a measured width of 0 gives 50 x 40.
        val w = if (v.width == 0) 500 else v.width
        val h = if (v.height == 0) 500 else v.height

        //创建一个bitmap
        val bmp = Bitmap.createBitmap(v.measuredWidth + 50, (v.measuredWidth + 50) * 4 / 5, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        //创建一个和bmp相关的画布
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        v.layout(0, 0, w, h)
        v.draw(canvas)
        return bmp
    }

    /**
     * 根据活动信息截取长区域
     */
    fun shotRecyclerView(view: RecyclerView, adapter: PKActDetailActivity.Adapter): Bitmap? {
        // Works like the other overload, but items start 50 px down and are measured with the
        // view's height as an UNSPECIFIED hint.
        val itemNum = if (adapter.getItemCount() > 4) 4 else adapter.getItemCount()
        val paint = Paint()
        val canvas: Canvas
        var top = 50f
        var allHeight = 0
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        //设置图片缓存大小为程序最大可用内存的1/8
        val cacheSize = maxMemory / 8
        val bitmaCache = LruCache<String, Bitmap>(cacheSize)

        for (i in 1 until itemNum) {
            val viewHolder = adapter.createViewHolder(
                    view,
                    adapter.getItemViewType(i))

            adapter.onBindViewHolder(viewHolder, i)

            viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.UNSPECIFIED))
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight())
            viewHolder.itemView.setDrawingCacheEnabled(true)
            viewHolder.itemView.buildDrawingCache()
            val drawingCache = viewHolder.itemView.getDrawingCache()
            if (drawingCache != null) {
                bitmaCache.put(i.toString(), drawingCache)
            }
            allHeight += viewHolder.itemView.getMeasuredHeight()
        }

        val bitmap = Bitmap.createBitmap(view.measuredWidth + 50, (view.measuredWidth + 50) * 4 / 5, Bitmap.Config.ARGB_8888)

        canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val bgDrawable = view.background
        if (bgDrawable is ColorDrawable) {
            val color = bgDrawable.color
            canvas.drawColor(color)
        }


        for (i in 1 until itemNum) {
            val itemBitmap = bitmaCache.get(i.toString()) ?: continue
            canvas.drawBitmap(itemBitmap, 25f, top, paint)
            top += itemBitmap.height.toFloat()
            itemBitmap.recycle()
        }
        return bitmap
    }
}
