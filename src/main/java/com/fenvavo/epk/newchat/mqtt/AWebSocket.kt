package com.fenvavo.epk.newchat.mqtt

import com.fenvavo.epk.newchat.mqtt.state.ReadyState
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * A WebSocket to url over OkHttp that can be opened again after it closed or failed. The listener
 * gets OkHttp's events with this object as the connection; events of an earlier connection are
 * dropped.
 */
class AWebSocket(var url: String) : SocketConnection {

    var webSocketListener: SocketListener? = null

    @Volatile
    private var state = ReadyState.NOT_YET_CONNECTED
    private var socket: WebSocket? = null

    /** Opens a connection to url unless one is open or being opened. */
    @Synchronized
    fun connect() {
        if (isConnecting()) return
        state = ReadyState.CONNECTING
        socket = client.newWebSocket(Request.Builder().url(url).build(), Events())
    }

    /** True while a connection is being opened or is open. */
    fun isConnecting(): Boolean = state == ReadyState.CONNECTING || state == ReadyState.OPEN

    override fun send(text: String): Boolean = state == ReadyState.OPEN && socket?.send(text) == true

    @Synchronized
    override fun close() {
        val current = socket ?: return
        state = ReadyState.CLOSING
        current.close(NORMAL_CLOSURE, null)
    }

    private inner class Events : WebSocketListener() {

        private fun current(webSocket: WebSocket) = synchronized(this@AWebSocket) { webSocket === socket }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (!current(webSocket)) return
            state = ReadyState.OPEN
            webSocketListener?.onOpen(this@AWebSocket, response)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (!current(webSocket)) return
            webSocketListener?.onMessage(this@AWebSocket, text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            if (!current(webSocket)) return
            webSocketListener?.onMessage(this@AWebSocket, bytes)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            if (!current(webSocket)) return
            state = ReadyState.CLOSING
            webSocketListener?.onClosing(this@AWebSocket, code, reason)
            webSocket.close(NORMAL_CLOSURE, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (!current(webSocket)) return
            state = ReadyState.CLOSED
            webSocketListener?.onClosed(this@AWebSocket, code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (!current(webSocket)) return
            state = ReadyState.CLOSED
            webSocketListener?.onFailure(this@AWebSocket, t, response)
        }
    }

    companion object {
        private const val NORMAL_CLOSURE = 1000
        private val client = OkHttpClient()
    }
}
