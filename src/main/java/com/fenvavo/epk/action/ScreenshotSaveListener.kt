/*
 * Handles an AMap snapshot by building the same map-under-card picture as SaveScreenshotTask. It
 * saves the picture to the gallery, stores the returned path in the fragment's sharePath, and then
 * starts sharing. The Anko task passed in is what lets the final step run on the main thread, and
 * the fragment must be hosted by ShareActivity.
 */
package com.fenvavo.epk.action

import android.graphics.Bitmap
import android.graphics.Canvas
import com.amap.api.maps.AMap
import com.fenvavo.epk.R
import com.fenvavo.epk.pkact.ShareActivity
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ScreenshotHelper
import com.lihang.ShadowLayout
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ScreenshotSaveListener(
    private val fragment: ShareFragment,
    private val task: AnkoAsyncContext<ShareFragment>
) :
    AMap.OnMapScreenShotListener {
    /**
     * The map bitmap is centred horizontally at the top of a canvas the size of the card layout,
     * and the rendered card is drawn over it at the origin.
     */
    override fun onMapScreenShot(mapbitmap: Bitmap, i: Int) {
        val headbitmap: Bitmap?
        headbitmap = Bitmap.createBitmap(
            fragment.requireView().findViewById<ShadowLayout>(R.id.viewLayout).width,
            fragment.requireView().findViewById<ShadowLayout>(R.id.viewLayout).height,
            Bitmap.Config.ARGB_8888
        )
        // 根据画笔的颜色进行绘制就像写字，需要支撑平板一样
        val canvas = Canvas(headbitmap)
        // 地图截图水平居中绘制在顶部
        canvas.drawBitmap(
            mapbitmap,
            ((fragment.requireView().findViewById<ShadowLayout>(R.id.viewLayout).width -
                    mapbitmap.width) /
                    2f), 0f, null
        )

        canvas.drawBitmap(
            ScreenshotHelper.viewConversionBitmap(
                fragment.requireView().findViewById<ShadowLayout>(R.id.viewLayout)
            ),
            0f, 0f, null
        )

        canvas.save()
        canvas.restore()

        // sharePath is assigned before onShare is posted, so the share step sees the newly saved
        // file.
        fragment.sharePath = ImageUtils.saveBmp2Gallery(
            fragment.requireContext(),
            headbitmap,
            System.currentTimeMillis().toString()
        )

        // Posted to the UI thread because it hides the loading view and starts sharing from the
        // fragment.
        task.uiThread {
            (fragment.activity as ShareActivity).hideLoading()
            fragment.onShare()
        }
    }

    override fun onMapScreenShot(bitmap: Bitmap) {
    }
}
