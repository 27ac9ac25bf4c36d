/*
 * Parses map JSON text into a GameMap with Gson, using a new Gson on each call.
 */
package com.eltavex.gclib.assets

import com.google.gson.Gson
import com.eltavex.gclib.assets.data.GameMap

class AssetDataConverter {
    fun jsonToGameMap(json: String): GameMap {
        val gson = Gson()
        return gson.fromJson(json, GameMap::class.java)
    }
}
