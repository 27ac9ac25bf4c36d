// Stand-in for the tile map view library (MapView 2.x), which no registry here serves.
package com.peterlaurence.mapview.core

import java.io.InputStream

fun interface TileStreamProvider {
    fun getTileStream(row: Int, col: Int, zoomLvl: Int): InputStream?
}
