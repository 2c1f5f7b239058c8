package com.fenvavo.epk.pk.utils

import android.content.Context
import android.view.View

/** The click and screen events go through DeviceAppUtils under each of the names its callers use. */
typealias ClickTracker = DeviceAppUtils
typealias BuriedPointUtil = DeviceAppUtils
typealias RecordActivityClicks = DeviceAppUtils
typealias ClickRecorder = DeviceAppUtils

fun recordClick(context: Context?, view: View?, clickkey: String?, clickvalue: String?) =
    DeviceAppUtils.recordClick(context, view, clickkey, clickvalue)
