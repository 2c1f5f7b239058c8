/*
 * Saves an image of the share card to the gallery from an Anko background task. On page 0, for
 * types outside EpkTypeConfig.shinei, it first asks the AMap view for a snapshot and builds the
 * picture in the snapshot callback: the map is drawn centred at the top, with the card layout
 * drawn over it. Otherwise the card layout alone is turned into a bitmap and saved. Both paths end
 * on the UI thread by hiding the loading indicator and showing a toast. The fragment must be
 * hosted by ShareActivity, or the cast throws.
 */
package com.fenvavo.epk.action

import android.graphics.Bitmap
import android.graphics.Canvas
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.result.EpkTypeConfig
import com.fenvavo.epk.pkact.ShareActivity
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ScreenshotHelper
import com.lihang.ShadowLayout
import toast.ToastUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class SaveScreenshotTask(
    private val fragment: ShareFragment
) :
    Function1<AnkoAsyncContext<ShareFragment>, Unit> {
    override fun invoke(task: AnkoAsyncContext<ShareFragment>) {
        //保存截图（截取地图）
        if (fragment.pos == 0 && fragment.type !in EpkTypeConfig.shinei) {
            fragment.requireView().findViewById<TextureMapView>(R.id.mapView).map
                .getMapScreenShot(object : AMap.OnMapScreenShotListener {
                    // The saving happens inside this callback, so nothing is written until the map
                    // has delivered its snapshot.
                    override fun onMapScreenShot(mapbitmap: Bitmap, i: Int) {
                        // The output is sized to the card layout so that both layers line up; a
                        // 1080-wide layout and a 1000-wide map put the map at x = 40.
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

                        // The card is drawn second at the origin, so whatever it paints covers the
                        // map beneath.
                        canvas.drawBitmap(
                            ScreenshotHelper.viewConversionBitmap(
                                fragment.requireView().findViewById<ShadowLayout>(R.id.viewLayout)
                            ),
                            0f, 0f, null
                        )

                        canvas.save()
                        canvas.restore()

                        // The current time in milliseconds is used as the file name, so saves made
                        // at different moments get different names.
                        ImageUtils.saveBmp2Gallery(
                            fragment.requireContext(),
                            headbitmap,
                            System.currentTimeMillis().toString()
                        )

                        // Hiding the loading indicator and showing the toast touch the UI, so they
                        // are posted to the main thread.
                        task.uiThread {
                            (fragment.activity as ShareActivity).hideLoading()
                            ToastUtils.show("图片已保存相册，请前往相册查看")
                        }
                    }

                    // The single-argument overload does nothing, so this save relies on the
                    // two-argument callback.
                    override fun onMapScreenShot(bitmap: Bitmap) {
                    }
                })
        } else {
            // Without a map, the card layout is rendered straight to a bitmap and saved
            // synchronously on the background thread.
            ImageUtils.saveBmp2Gallery(
                fragment.requireContext(),
                ScreenshotHelper.viewConversionBitmap(
                    fragment.requireView().findViewById<ShadowLayout>(R.id.viewLayout)
                ),
                System.currentTimeMillis().toString()
            )

            task.uiThread {
                (fragment.activity as ShareActivity).hideLoading()
                ToastUtils.show("图片已保存相册，请前往相册查看")
            }
        }
    }
}
