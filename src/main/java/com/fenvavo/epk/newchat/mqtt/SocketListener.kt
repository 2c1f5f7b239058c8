package com.fenvavo.epk.newchat.mqtt

import okhttp3.Response
import okio.ByteString

/**
 * Callbacks of an [AWebSocket], one for each of OkHttp's WebSocket events; each does nothing unless
 * overridden. They run on OkHttp's reader thread.
 */
abstract class SocketListener {

    open fun onOpen(webSocket: SocketConnection, response: Response) {}

    open fun onMessage(webSocket: SocketConnection, text: String) {}

    open fun onMessage(webSocket: SocketConnection, bytes: ByteString) {}

    open fun onClosing(webSocket: SocketConnection, code: Int, reason: String) {}

    open fun onClosed(webSocket: SocketConnection, code: Int, reason: String) {}

    open fun onFailure(webSocket: SocketConnection, t: Throwable, response: Response?) {}
}
