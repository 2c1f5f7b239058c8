package com.fenvavo.epk.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class EncryptUtilsTest {

    /** Sign-in and sign-up send the password only as its MD5: 32 lower-case hex digits. */
    @Test
    fun passwordIsSentAsLowerCaseMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtils.getInstance().getMD5("123456"))
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtils.getInstance().getMD5(""))
    }
}
