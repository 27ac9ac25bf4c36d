package com.eltavex.gclib.assets.data

/**
 * Filled by Gson from a map's data.json. Coordinates are map pixels within width and height.
 */
data class GameMap(
    val width: Int,
    val height: Int,
    val poiTypes: Map<String, PoiType>,
    val pois: List<MapPoi>,
    val labels: List<Label>,
)
