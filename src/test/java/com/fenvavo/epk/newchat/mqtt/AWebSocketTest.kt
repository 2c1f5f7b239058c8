/*
 * Connects an AWebSocket as user 1001 to the local server's chat WebSocket, whose address comes
 * from the EpkServer.IM_WS system property. The listener records each open as "open" and each text
 * frame as received, all in one blocking queue. Tests read that queue with five-second polls and
 * use waitFor until the server side reports the connection, a disconnect or a ping count.
 */
package com.fenvavo.epk.newchat.mqtt

import com.alibaba.fastjson.JSON
import com.fenvavo.epk.net.ResponseJson2
import com.fenvavo.epk.pk.result.RecordTestSupport.await as waitFor
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.EpkServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The chat socket against the chat host's stand-in, as ImSocketManager drives it. */
@RunWith(RobolectricTestRunner::class)
class AWebSocketTest {

    private lateinit var server: EpkServer
    /**
     * The socket's callbacks fill this queue and the test drains it; a poll that times out returns
     * null, which makes the following assertion fail.
     */
    private val frames = LinkedBlockingQueue<String>()
    /**
     * The empty URL is replaced in start, before any connect.
     */
    private val socket = AWebSocket("")

    @Before
    fun start() {
        server = EpkServer.start()
        socket.url = System.getProperty(EpkServer.IM_WS) + "?user_id=1001"
        socket.webSocketListener = object : SocketListener() {
            override fun onOpen(webSocket: SocketConnection, response: Response) {
                frames.add("open")
            }

            override fun onMessage(webSocket: SocketConnection, text: String) {
                frames.add(text)
            }
        }
    }

    @After
    fun stop() {
        socket.close()
        server.stop()
    }

    /** A message to the user comes in as a frame; the heartbeat goes out; send waits for the open. */
    @Test
    fun framesComeInAndHeartbeatsGoOut() {
        // Before connect, send returns false, and the frame is not held for later: the ping count
        // below is exactly one.
        assertFalse(socket.send("""{"type":"ping","user_id":"1001"}"""))
        socket.connect()
        assertTrue(socket.isConnecting())
        assertEquals("open", frames.poll(5, TimeUnit.SECONDS))
        // An open on the client alone does not show that the server has registered user 1001, so
        // the push waits for that as well.
        waitFor { server.im.connected("1001") }

        server.im.send("1002", "1001", 1, "aGk=")
        // The frame's data field is itself a JSON string, so it is parsed a second time to reach
        // send_id and message.
        val frame = JSON.parseObject(frames.poll(5, TimeUnit.SECONDS), ResponseJson2::class.java)
        assertTrue(frame.isSuccessful2())
        assertEquals("1002", JSON.parseObject(frame.data).getString("send_id"))
        assertEquals("aGk=", JSON.parseObject(frame.data).getString("message"))

        assertTrue(socket.send("""{"type":"ping","user_id":"1001"}"""))
        waitFor { server.im.pings() == 1 }
        assertEquals(1, server.im.pings())
    }

    /** After a close, isConnecting is false, so the 3-second loop's connect opens it again. */
    @Test
    fun connectsAgainAfterItClosed() {
        socket.connect()
        assertEquals("open", frames.poll(5, TimeUnit.SECONDS))
        socket.close()
        // Both the client flag and the server's registration are waited out, so the next connect
        // is a new connection and not the old one still closing.
        waitFor { !socket.isConnecting() && !server.im.connected("1001") }
        assertFalse(socket.isConnecting())

        socket.connect()
        assertEquals("open", frames.poll(5, TimeUnit.SECONDS))
        waitFor { server.im.connected("1001") }
        server.im.send("1002", "1001", 1, "aGk=")
        // A push after reconnecting reaches the new socket.
        assertTrue(frames.poll(5, TimeUnit.SECONDS)!!.contains("\"send_id\":\"1002\""))
    }
}
