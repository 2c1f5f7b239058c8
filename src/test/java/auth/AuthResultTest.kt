/*
 * Checks AuthResult.parseBundle on Robolectric Bundles: a redirect address in the payload key
 * yields the token fields, while a code parameter in that address or an error_code key makes the
 * result an error.
 */
package auth

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthResultTest {
    /**
     * Puts the query behind a fixed redirect address under the payload key, the form the payload
     * cases give to parseBundle.
     */
    private fun payload(query: String) = Bundle().apply { putString("payload", "https://redirect.example/?$query") }

    @Test
    fun payloadGivesTheToken() {
        val result = AuthResult.parseBundle(payload("access_token=abc&expires_in=7200&refresh_token=r1&token_type=mac"), null)
        assertEquals(false, result.hasError())
        assertEquals("abc", result.accessToken)
        assertEquals(7200, result.expiresIn)
        assertEquals("r1", result.refreshToken)
        assertEquals("mac", result.tokenType)
    }

    @Test
    fun codeInPayloadOrErrorCodeKeyIsAnError() {
        // With code in the query, the access_token beside it is dropped and the message parameter
        // becomes errorMessage.
        val fromPayload = AuthResult.parseBundle(payload("code=10003&message=denied&access_token=abc"), null)
        assertEquals(10003, fromPayload.errorCode)
        assertEquals("denied", fromPayload.errorMessage)
        assertEquals(null, fromPayload.accessToken)

        val fromKey = AuthResult.parseBundle(Bundle().apply { putInt("error_code", 10010); putString("error_message", "x") }, null)
        assertEquals(true, fromKey.hasError())
        assertEquals(10010, fromKey.errorCode)
    }
}
