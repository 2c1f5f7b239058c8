/*
 * Unit checks on the bean package, with no state shared between tests. listDynamicManager must
 * filter freshly loaded dynamics against those already held. SplashBean's path must keep an https
 * link as given. PixelBean must survive a Java serialization round trip together with its nested
 * Point lists and its ResultDataDb1.
 */
package com.fenvavo.epk.bean

import android.graphics.Point
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class KUtilTest {

    /**
     * Builds Dynamics that differ only by detailid, the field the filter compares.
     */
    private fun dynamic(id: String?) = Dynamic().apply { detailid = id }

    @Test
    fun newDynamicsAreThoseNotLoadedBeforeEachOnce() {
        val old = arrayListOf(dynamic("1"), dynamic("2"))
        // Trace: old holds "1" and "2". From the new list, "2" is dropped as already loaded and
        // "3" is kept once though given twice. The two null ids collapse to one entry, giving
        // ["3", null].
        val added = listDynamicManager(old, listOf(dynamic("2"), dynamic("3"), dynamic("3"), dynamic(null), dynamic(null)))
        assertEquals(listOf("3", null), added.map { it.detailid })
        // The old list is only read and never extended: its size stays 2.
        assertEquals(2, old.size)
    }

    @Test
    fun splashImageLinkKeepsItsSecureScheme() {
        val splash = SplashBean().apply { path = "https://img.example/splash.jpg" }
        assertEquals("https://img.example/splash.jpg", splash.path)
    }

    @Test
    fun pixelBeanWithPointsSerializesAndReadsBack() {
        val bean = PixelBean().apply {
            pixellist.add(Point(1, 2))
            pixellist2.add(mutableListOf(Point(3, 4), Point(5, 6)))
            result = ResultDataDb1().apply { detailid = 7 }
        }
        // ObjectOutputStream needs PixelBean and everything it holds, including the Points, to be
        // serializable; any member that is not would throw here.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(bean) }.toByteArray()
        val read = ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as PixelBean
        assertEquals(listOf(Point(1, 2)), read.pixellist)
        assertEquals(listOf(listOf(Point(3, 4), Point(5, 6))), read.pixellist2)
        // detailid is a Long: set from the literal 7, it reads back as 7L.
        assertEquals(7L, read.result.detailid)
    }
}
