/*
 * Mutable holder for one kilometre marker, with every number starting at zero.
 */
package track

import com.amap.api.maps.model.LatLng

/**
 * 公里标注点：第几公里、位置，以及这一段的起止海拔和最高/最低点(海拔与其在轨迹中的下标)。
 * kilometer 与 km、position 与 latLng 是同一个值。
 */
class MileStone {
    var km: Int = 0
    /**
     * kilometer has no backing field, so a write through either name lands in km.
     */
    var kilometer: Int
        get() = km
        set(value) {
            km = value
        }
    var latLng: LatLng? = null
    /**
     * position has no setter; assign latLng to change it.
     */
    val position: LatLng?
        get() = latLng
    var startAltitude: Double = 0.0
    var endAltitude: Double = 0.0
    var maxIndex: Int = 0
    var maxAltitude: Double = 0.0
    var minIndex: Int = 0
    var minAltitude: Double = 0.0
}
