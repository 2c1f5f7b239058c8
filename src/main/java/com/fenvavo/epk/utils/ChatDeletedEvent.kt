package com.fenvavo.epk.utils

/**
 * RxBus event: a chat was deleted.
 */
class ChatDeletedEvent
