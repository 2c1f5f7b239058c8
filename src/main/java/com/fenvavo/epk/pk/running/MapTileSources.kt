package com.fenvavo.epk.pk.running

import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.MapTileIndex

/**
 * The osmdroid tile sources of the pre-run map and the point it shows before the first fix.
 */
object MapTileSources {

    /** Tianditu's annotation layer in web mercator ("cia_w"), 256 px tiles, zoom 1 to 18. */
    @JvmField
    val TDTCIA_W = object : XYTileSource("TDTCIA_W", 1, 18, 256, ".png",
            arrayOf("https://t0.tianditu.gov.cn/DataServer?T=cia_w")) {
        override fun getTileURLString(pMapTileIndex: Long): String {
            return baseUrl + "&x=" + MapTileIndex.getX(pMapTileIndex) + "&y=" + MapTileIndex.getY(pMapTileIndex) +
                    "&l=" + MapTileIndex.getZoom(pMapTileIndex)
        }
    }

    /** Beijing, where the map starts before the runner's position is known. */
    @JvmField
    val defaultGeoPoint = GeoPoint(39.904989, 116.405285)
}
