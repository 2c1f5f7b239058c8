package com.fenvavo.epk.utils

/**
 * RxBus event: new feed messages for the Me tab.
 */
class DynamicMsgEvent
