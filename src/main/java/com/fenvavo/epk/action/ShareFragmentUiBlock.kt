/*
 * Runs on the UI thread to finish the share image. It hides the loading indicator, renders the
 * R.id.viewLayout ShadowLayout to a bitmap and saves it to the gallery under a
 * millisecond-timestamp name. It stores the returned path in sharePath, then queues ShareAction.
 */
package com.fenvavo.epk.action

import com.fenvavo.epk.R
import com.fenvavo.epk.pkact.ShareActivity
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ScreenshotHelper
import com.lihang.ShadowLayout
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ShareFragmentUiBlock(private val shareFragment: ShareFragment, private val ac: AnkoAsyncContext<ShareFragment>) : Function1<ShareFragment, Unit> {
    override fun invoke(it: ShareFragment) {
        (shareFragment.activity as ShareActivity).hideLoading()
        val audioV: ShadowLayout = shareFragment.requireView()
            .findViewById(R.id.viewLayout)
        val bitmap = ScreenshotHelper.viewConversionBitmap(audioV)
        shareFragment.sharePath =
            ImageUtils.saveBmp2Gallery(shareFragment.requireContext(), bitmap,"${System.currentTimeMillis()}")
        // sharePath is assigned before ShareAction is queued, so the path is already set when that
        // block runs.
        ac.uiThread(ShareAction(shareFragment))
    }
}
