package com.fenvavo.epk.utils

import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Signing out leaves neither the stored account nor the answers the screens cached; a list of
 * models stored in a preferences file comes back as those models.
 */
@RunWith(RobolectricTestRunner::class)
class DataCacheTest {

    @Test
    fun logoutClearsTheAccountAndTheScreensCache() {
        val app = RuntimeEnvironment.getApplication()
        PrefsToastUtils.set("auth_account", JSON.toJSONString(AuthAccount().also {
            it.ksid = "1001"
            it.token = "t"
        }))
        // Sign-in stores the user info beside the account (the run database is named after it).
        PrefsToastUtils.set("user_info", KSUserInfo().also { it.ks_id = "1001" })
        DataCache.get(app).put("user.getMyInfo", "{\"nickname\":\"跑友\"}")
        assertEquals("{\"nickname\":\"跑友\"}", DataCache.get(app).getAsString("user.getMyInfo"))

        EpkApp.get().accountLogout()

        assertNull(DataCache.get(app).getAsString("user.getMyInfo"))
        assertNull(PrefsToastUtils.get("auth_account", AuthAccount::class.java, null))
    }

    @Test
    fun aStoredListOfAccountsIsReadBackAsAccounts() {
        val prefs = PreferenceHelper(RuntimeEnvironment.getApplication(), "lists")
        prefs.setDataList("accounts", listOf(AuthAccount().also { it.ksid = "1001" }))
        assertEquals("1001", prefs.getDataList("accounts", AuthAccount::class.java)[0].ksid)
    }
}
