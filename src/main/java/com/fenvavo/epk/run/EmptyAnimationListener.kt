/*
 * Fills AMap's animation listener slot when nothing should react; both the start and the end hooks
 * do nothing.
 */
package com.fenvavo.epk.run

import com.amap.api.maps.model.animation.Animation

internal class EmptyAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart() {
        // 动画开始时的回调，通常为空实现
    }
    
    override fun onAnimationEnd() {
        // 动画结束时的回调，通常为空实现
    }
}
