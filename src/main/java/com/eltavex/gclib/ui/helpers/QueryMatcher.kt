package com.eltavex.gclib.ui.helpers

import com.eltavex.gclib.assets.data.Poi
import java.util.Locale

object QueryMatcher {

    /**
     * True when every query part stands in the POI's name or description. The parts are already
     * lowercased; a null or empty query matches every POI.
     */
    fun match(poi: Poi, queryParts: List<String>?): Boolean {
        if (queryParts.isNullOrEmpty()) return true
        val name = poi.name.lowercase(Locale.ENGLISH)
        val description = poi.description.lowercase(Locale.ENGLISH)
        return queryParts.all { name.contains(it) || description.contains(it) }
    }
}
