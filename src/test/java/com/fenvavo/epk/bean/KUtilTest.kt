package com.fenvavo.epk.bean

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KUtilTest {

    private fun dynamic(id: String?) = Dynamic().apply { detailid = id }

    @Test
    fun newDynamicsAreThoseNotLoadedBeforeEachOnce() {
        val old = arrayListOf(dynamic("1"), dynamic("2"))
        val added = listDynamicManager(old, listOf(dynamic("2"), dynamic("3"), dynamic("3"), dynamic(null), dynamic(null)))
        assertEquals(listOf("3", null), added.map { it.detailid })
        assertEquals(2, old.size)
    }

    @Test
    fun splashImageLinkKeepsItsSecureScheme() {
        val splash = SplashBean().apply { path = "https://img.example/splash.jpg" }
        assertEquals("https://img.example/splash.jpg", splash.path)
    }
}
