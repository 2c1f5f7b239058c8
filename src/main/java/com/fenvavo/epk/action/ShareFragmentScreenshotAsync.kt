/*
 * Builds the share image as an Anko async task body. When the fragment's pos is 0 and its type is
 * not in EpkTypeConfig.shinei, it first asks the R.id.mapView map for a screenshot, handing the
 * listener the fragment and async context. Otherwise it goes straight to ShareFragmentUiBlock on
 * the UI thread.
 */
package com.fenvavo.epk.action

import com.amap.api.maps.TextureMapView
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.result.EpkTypeConfig
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ShareFragmentScreenshotAsync(private val shareFragment: ShareFragment) : Function1<AnkoAsyncContext<ShareFragment>, Unit> {
    override fun invoke(ac: AnkoAsyncContext<ShareFragment>) {
        // 需要地图时先截取地图，否则直接生成分享图
        if (shareFragment.pos == 0 && !EpkTypeConfig.shinei.contains(shareFragment.type)) {
            // requireView throws IllegalStateException if the fragment has no view at this point.
            val map = shareFragment.requireView().findViewById<TextureMapView>(R.id.mapView).map
            map.getMapScreenShot(ScreenshotSaveListener(shareFragment, ac))
        } else {
            ac.uiThread(ShareFragmentUiBlock(shareFragment,ac))
        }
    }
}
