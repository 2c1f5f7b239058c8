/*
 * Mutable record of one mark point. Every property has a default, so it can be built with no
 * arguments and its values filled in afterwards. Type starts at 1, and every other value starts at
 * zero.
 */
package com.fenvavo.epk.pk.entity

data class MarkPoint(var km: Double = 0.0,
                     var lat: Double = 0.0,
                     var lng: Double = 0.0,
                     var time: Int = 0,
                     var sp: Double = 0.0,
                     var dur: Int = 0,
                     var steps: Int = 0,
                     var stepf: Int = 0,
                     var avgbpm: Int = 0,
                     var climb: Double = 0.0,
                     var energy: Double = 0.0,
                     var type: Int = 1,
                     var rid: Long = 0,
                     var pace: Double = 0.0
) {
}
