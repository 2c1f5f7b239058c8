/*
 * Tests of TrackAnalyzer's GPX and KML parsing on small files written into a TemporaryFolder.
 * parseGPX and parseKml return the track name. They leave coordinates, distance, run time, climb
 * and kilometre markers in fields that the tests read afterwards.
 */
package track

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackAnalyzerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Six points 500 m apart going north, one every three minutes. */
    private fun gpx(vararg eles: Int): String {
        // TemporaryFolder.newFile throws if the name already exists, so gpx can be called only
        // once per test.
        val file = folder.newFile("t.gpx")
        // Each step of 0.0045° latitude is about 500 m, and point i is stamped 08:(3·i):00. Six
        // points therefore span 08:00 to 08:15.
        val points = eles.mapIndexed { i, e ->
            """<trkpt lat="${48 + i * 0.0045}" lon="2.0"><ele>$e</ele><time>2021-05-01T08:${"%02d".format(i * 3)}:00Z</time></trkpt>"""
        }.joinToString("")
        file.writeText("""<gpx><metadata><name>Morning</name></metadata><trk><trkseg>$points</trkseg></trk></gpx>""")
        return file.path
    }

    @Test
    fun gpxGivesNameDistanceTimeAndKilometerMarkers() {
        val analyzer = TrackAnalyzer()
        assertEquals("Morning", analyzer.parseGPX(gpx(100, 104, 108, 106, 110, 112)))
        assertEquals(true, analyzer.addSampleSuccess)
        assertEquals(6, analyzer.coordinateList.size)
        // Five legs of about 500.4 m give 2502 m, within 2 m.
        assertEquals(2502f, analyzer.dist, 2f)
        // 08:00 to 08:15 is 900 seconds.
        assertEquals(15 * 60, analyzer.runTimeSecond)
        // About 2.5 km gives markers for kilometres 0, 1 and 2.
        assertEquals(listOf(0, 1, 2), analyzer.markerList.map { it.kilometer })
    }

    @Test
    fun gainUnder22MetresIsTheAltitudeRange() {
        val analyzer = TrackAnalyzer()
        analyzer.parseGPX(gpx(100, 104, 108, 106, 110, 112))
        // The rises 100→104→108, 106→110→112 add up to 14 m, but the expected 12 is the range, 112
        // − 100.
        assertEquals(12.0, analyzer.climb, 0.001)
        assertEquals(12.0, analyzer.subClimb, 0.001)
    }

    @Test
    fun kmlLineStringGivesNameAndDistance() {
        val file = folder.newFile("t.kml")
        // KML coordinates are lon,lat,alt. Three points 0.0045° apart make two legs of about 500
        // m, 1001 m in all.
        file.writeText("<kml><Document><name>Loop</name><Placemark><LineString><coordinates>2.0,48.0,100 2.0,48.0045,110 2.0,48.009,120</coordinates></LineString></Placemark></Document></kml>")
        val analyzer = TrackAnalyzer()
        assertEquals("Loop", analyzer.parseKml(file.path))
        assertEquals(3, analyzer.coordinateList.size)
        assertEquals(1001f, analyzer.dist, 2f)
    }

    @Test
    fun kmlPointsWithoutAltitudeAreLoaded() {
        val file = folder.newFile("flat.kml")
        // Each point gives only lon,lat, with no altitude field.
        file.writeText("<kml><Document><name>Flat</name><Placemark><LineString><coordinates>2.0,48.0 2.0,48.0045 2.0,48.009</coordinates></LineString></Placemark></Document></kml>")
        val analyzer = TrackAnalyzer()
        assertEquals("Flat", analyzer.parseKml(file.path))
        assertEquals(3, analyzer.coordinateList.size)
        assertEquals(1001f, analyzer.dist, 2f)
    }

    @Test
    fun gpxPointWithoutElevationIsLoaded() {
        val file = folder.newFile("noele.gpx")
        // The middle trkpt has neither ele nor time, yet it is still expected among the three
        // coordinates.
        file.writeText("""<gpx><metadata><name>Evening</name></metadata><trk><trkseg><trkpt lat="48.0" lon="2.0"><ele>100</ele></trkpt><trkpt lat="48.0045" lon="2.0"></trkpt><trkpt lat="48.009" lon="2.0"><ele>104</ele></trkpt></trkseg></trk></gpx>""")
        val analyzer = TrackAnalyzer()
        assertEquals("Evening", analyzer.parseGPX(file.path))
        assertEquals(3, analyzer.coordinateList.size)
        assertEquals(1001f, analyzer.dist, 2f)
    }
}
