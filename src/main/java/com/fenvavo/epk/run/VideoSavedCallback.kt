/*
 * Ends a save on the UI side: hides loading, confirms the album save with a toast, then calls
 * resetEnd; its argument is unused.
 */
package com.fenvavo.epk.run

import toast.ToastUtils

/**
 * VideoSavedCallback - 视频保存完成回调
 */
internal class VideoSavedCallback(
    private val owner: GuijiActivity
) : (GuijiActivity) -> Unit {

    override fun invoke(it: GuijiActivity) {
        owner.hideLoading()
        ToastUtils.show("视频已保存到相册")
        owner.resetEnd()
    }
}
