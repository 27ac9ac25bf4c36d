/*
 * Loads one map's assets from the app's asset folder: the JSON map data, its POI icons, and tile
 * images on request. Repositories are shared per map name through getInstance. Both map and icons
 * load lazily on first access. Reading icons loads map first, because the icon paths come from
 * map.poiTypes.
 */
package com.eltavex.gclib.assets

import android.app.Application
import android.graphics.drawable.Drawable
import android.util.Log
import com.eltavex.gclib.assets.data.GameMap
import java.io.IOException
import java.io.InputStream

class AssetRepository private constructor(
    private val application: Application,
    private val mapInfo: MapInfo,
) {

    private val dataConverter = AssetDataConverter()

    val map: GameMap by lazy { loadMap() }

    val icons: Map<String, Drawable> by lazy { loadIcons() }

    @Throws(IOException::class)
    fun getTile(row: Int, col: Int): InputStream {
        // Example: with tilePath maps/yara/tiles/${col}x${row}.jpg, row 2 and col 3 give
        // maps/yara/tiles/3x2.jpg. A missing file makes open throw an IOException, and the caller
        // owns the returned stream.
        val relativeTilePath = mapInfo.tilePath
            .replace("\${row}", "$row")
            .replace("\${col}", "$col")
        return application.assets.open(relativeTilePath)
    }

    private fun loadMap(): GameMap {
        val jsonData = readJson(mapInfo.dataPath)
        return dataConverter.jsonToGameMap(jsonData)
    }

    private fun loadIcons(): Map<String, Drawable> {
        // Icons are keyed by POI type id. If two types share an id, associate keeps the later one.
        return map.poiTypes.values.associate { poi ->
            poi.id to readDrawable(poi.iconPath)
        }
    }

    private fun readDrawable(path: String): Drawable {
        val inputStream = application.assets.open(path)
        val drawable = Drawable.createFromStream(inputStream, null)
        inputStream.close()
        return drawable
    }

    private fun readJson(relativeFilePath: String): String {
        try {
            val inputStream = application.assets.open(relativeFilePath)
            val jsonData = inputStream.readBytes()
            inputStream.close()
            return jsonData.toString(Charsets.UTF_8)
        } catch (exception: IOException) {
            Log.e(LOG_TAG, "Error reading json file $relativeFilePath: ${exception.message}")
            // The error is logged and then rethrown wrapped. The lazy map stays uninitialized, so
            // the next access tries again.
            throw Exception(exception)
        }
    }

    companion object {
        private const val LOG_TAG = "AssetRepository"

        @Volatile
        private var instances: MutableMap<String, AssetRepository> = mutableMapOf()

        /**
         * A later MapInfo with an already-used name gets the first repository, along with that
         * repository's original paths.
         */
        fun getInstance(application: Application, mapInfo: MapInfo): AssetRepository {
            // One repository per map, keyed by map name
            return instances.getOrPut(mapInfo.name) { AssetRepository(application, mapInfo) }
        }

    }
}
