/*
 * Turns a no-argument lambda into an AMap animation listener that ignores the start and runs the
 * lambda each time an animation ends.
 */
package com.fenvavo.epk.run

import com.amap.api.maps.model.animation.Animation

/**
 * 动画结束回调监听器，用于在动画结束时执行指定的回调函数
 */
internal class AnimationEndCallbackListener(
    private val callback: () -> Unit
) : Animation.AnimationListener {
    
    override fun onAnimationStart() {
        // 动画开始时的回调，通常为空实现
    }
    
    override fun onAnimationEnd() {
        // 动画结束时执行回调
        callback()
    }
}
