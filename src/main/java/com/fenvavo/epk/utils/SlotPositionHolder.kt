package com.fenvavo.epk.utils

/**
 * RxBus event: the watermark chosen in the mark list.
 */
class SlotPositionHolder(val position: Int)
