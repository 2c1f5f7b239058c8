package com.fenvavo.epk.utils

/**
 * RxBus event: a show's like count and whether the user likes it, after a change.
 */
class LikeCountHolder(val count: Int, val like: Boolean)
