/*
 * Finds the MapInfo with the requested name and forwards map, icon and tile requests to the
 * AssetRepository made from it. Each call searches the list again, and the first entry wins when
 * names repeat. getTile reports an unknown name by throwing FileNotFoundException instead of
 * returning null.
 */
package com.eltavex.gclib.assets

import android.app.Application
import android.graphics.drawable.Drawable
import com.eltavex.gclib.assets.data.GameMap
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Reaches each map's assets by its name. An unknown name gives null, or no tile.
 */
class AssetViewModel(
    private val application: Application,
    private val maps: List<MapInfo>,
) {
    private fun getRepository(name: String) =
        maps.firstOrNull { it.name == name }?.let { AssetRepository.getInstance(application, it) }

    fun getMap(name: String): GameMap? = getRepository(name)?.map

    fun getIcons(name: String): Map<String, Drawable>? = getRepository(name)?.icons

    fun getTile(name: String, row: Int, col: Int): InputStream =
        getRepository(name)?.getTile(row, col) ?: throw FileNotFoundException("No map named $name")
}
