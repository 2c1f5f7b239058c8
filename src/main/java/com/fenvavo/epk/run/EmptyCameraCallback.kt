package com.fenvavo.epk.run

import com.amap.api.maps.AMap

/**
 * Empty implementation of AMap.CancelableCallback for animation callbacks
 */
internal class EmptyCameraCallback : AMap.CancelableCallback {
    /**
     * For camera moves that need no follow-up either way.
     */
    override fun onCancel() {}

    override fun onFinish() {}
}
