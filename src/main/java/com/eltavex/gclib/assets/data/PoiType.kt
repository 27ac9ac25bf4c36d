/*
 * A POI category in GameMap.poiTypes; the filter panel keys its choices by id.
 */
package com.eltavex.gclib.assets.data

data class PoiType(
    val id: String,
    val name: String,
    val iconPath: String,
)
