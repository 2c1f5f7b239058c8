/*
 * Holds one named best result; Gson maps the JSON key PB to pb, which defaults to "-1".
 */
package com.fenvavo.epk.bean

import com.google.gson.annotations.SerializedName

data class RunnerBest(
        var name: String = "",
        @SerializedName("PB")
        var pb: String = "-1",
        var PB_detailid: String = "",
        var PB_time: String = ""
)
