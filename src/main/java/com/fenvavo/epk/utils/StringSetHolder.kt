package com.fenvavo.epk.utils

/**
 * RxBus event asking the message list to reload.
 */
class StringSetHolder
