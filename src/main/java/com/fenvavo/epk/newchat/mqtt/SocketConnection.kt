package com.fenvavo.epk.newchat.mqtt

/**
 * The connection a [SocketListener] is called back with: text goes out through send, close ends it.
 */
interface SocketConnection {

    /** Queues text to go out; false when the connection is not open. */
    fun send(text: String): Boolean

    fun close()
}
