/*
 * Tests binding and unbinding WeChat on the account-bindings screen. ShareSDK's WeChat platform is
 * given a fixed account in setUp and has it removed in tearDown. Each test signs a user in before
 * calling open, which waits until the WeChat status label has text. A private call helper posts
 * JSON directly to the server's V0.6 endpoint, so that a second runner can bind the same union id
 * before the screen tries.
 */
package com.fenvavo.epk.setting

import android.view.View
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.EpkServer
import java.net.HttpURLConnection
import java.net.URL

/** Binding and unbinding a WeChat account on the account-bindings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingBindTest {

    private lateinit var server: EpkServer

    @Before
    fun startServer() {
        server = EpkServer.start()
        ApiManager.init()
        // This is the account the WeChat login hands back. Its unionid is what the server keys the
        // binding on, as "wx:" plus the union id.
        ShareSDK.setAccount(Wechat.NAME, mapOf("userID" to "wx-open-7", "token" to "wx-token",
            "nickname" to "微信跑友", "unionid" to "wx-union-7"))
    }

    @After
    fun stopServer() {
        // The WeChat account is removed so that later tests do not find it already set.
        ShareSDK.setAccount(Wechat.NAME, null)
        server.stop()
    }

    private fun open(): SettingBindActivity {
        val screen = Robolectric.buildActivity(SettingBindActivity::class.java).setup().get()
        // The status label is empty until the screen has loaded the user's bindings.
        RecordTestSupport.await { screen.findViewById<TextView>(R.id.typeWechat).text.isNotEmpty() }
        return screen
    }

    @Test
    fun aWechatAccountIsBoundAndUnbound() {
        val me = RecordTestSupport.signIn(server, "13700137059")
        val screen = open()
        assertEquals("去绑定", screen.findViewById<TextView>(R.id.typeWechat).text.toString())

        screen.findViewById<View>(R.id.bindWechat).performClick()
        RecordTestSupport.await { screen.findViewById<TextView>(R.id.typeWechat).text.toString() == "解除绑定" }
        assertEquals("微信跑友", screen.findViewById<TextView>(R.id.wechat).text.toString())
        // The server now maps the WeChat union id to the signed-in runner, and the bind request
        // carried the open id.
        assertEquals(me.ksid, server.accountSettings.social("wx:wx-union-7").ksid)
        assertEquals("wx-open-7", server.last("user.wxBind").str("wx_openid"))

        // The same view unbinds once an account is bound, and the server drops the mapping.
        screen.findViewById<View>(R.id.bindWechat).performClick()
        RecordTestSupport.await { screen.findViewById<TextView>(R.id.typeWechat).text.toString() == "去绑定" }
        assertEquals(null, server.accountSettings.social("wx:wx-union-7"))
    }

    @Test
    fun aWechatAccountBoundToAnotherRunnerIsRefused() {
        val other = RecordTestSupport.signIn(server, "13700137060")
        // The other runner binds the union id first, through a direct request rather than the
        // screen.
        call(other, "user.wxBind", "wx_unionid" to "wx-union-7", "wx_nickname" to "微信跑友")
        // Signing in again makes this runner the current session that the screen uses.
        RecordTestSupport.signIn(server, "13700137059")
        val screen = open()

        screen.findViewById<View>(R.id.bindWechat).performClick()
        // server.last gives the latest wxBind request. Once its ksid is no longer the other
        // runner's, the screen's own request has arrived.
        RecordTestSupport.await { server.last("user.wxBind").ksid() != other.ksid }
        RecordTestSupport.await { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("该账号已绑定其他账户", ShadowToast.getTextOfLatestToast())
        assertEquals("去绑定", screen.findViewById<TextView>(R.id.typeWechat).text.toString())
        // The refused attempt leaves the binding with the other runner.
        assertEquals(other.ksid, server.accountSettings.social("wx:wx-union-7").ksid)
    }

    private fun call(account: AuthAccount, service: String, vararg fields: Pair<String, Any>) {
        val body = JSONObject()
        body["service"] = service
        body["ksid"] = account.ksid
        body["token"] = account.token
        fields.forEach { body[it.first] = it.second }
        // The base URL comes from the system property named by EpkServer.API_URL.
        val connection = URL(System.getProperty(EpkServer.API_URL) + "V0.6/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toJSONString().toByteArray()) }
        // Reading the body is what completes the request. HttpURLConnection throws when the status
        // is an error, so a refused call fails the test.
        connection.inputStream.use { it.readBytes() }
    }
}
