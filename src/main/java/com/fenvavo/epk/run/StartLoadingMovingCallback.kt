/*
 * Connects AMap's camera-move callback to the activity, so loading movement starts after the
 * camera stops, whether the move finished or was interrupted.
 */
package com.fenvavo.epk.run

import com.amap.api.maps.AMap

/**
 * AMap动画结束回调类，用于在地图相机移动动画结束时启动加载动画
 * 当动画结束或取消时，会触发activity的startLoadMoving()方法
 */
internal class StartLoadingMovingCallback(
    private val activity: GuijiActivity
) : AMap.CancelableCallback {
    override fun onCancel() {
        // 当动画被取消时，启动加载动画
        activity.startLoadMoving()
    }

    override fun onFinish() {
        // 当动画正常完成时，启动加载动画
        activity.startLoadMoving()
    }
}
