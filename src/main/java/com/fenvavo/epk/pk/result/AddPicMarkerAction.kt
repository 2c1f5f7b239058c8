/*
 * Adds a picture marker at the stored point on the held activity, ignoring the argument passed to
 * invoke.
 */
package com.fenvavo.epk.pk.result

import com.fenvavo.epk.bean.Point

class AddPicMarkerAction(
    private val activity: NewRunResultActivity,
    private val point: Point
) : (NewRunResultActivity) -> Unit {
    override fun invoke(it: NewRunResultActivity) {
        activity.addpicMarker(point)
    }
}
