/*
 * Turns map points of interest into marker view models by combining the icon table, each point's
 * completion status, and the filter, query and alpha rules it inherits.
 */
package com.eltavex.gclib.ui.map.poi

import android.graphics.drawable.Drawable
import android.view.View

import com.eltavex.gclib.assets.data.MapPoi
import com.eltavex.gclib.userdata.entities.PoiStatus

class MapPoiMarkerViewModelFactory: PoiMarkerViewModelFactory() {

    var poiStatusList: List<PoiStatus> = emptyList()
    var icons: Map<String, Drawable> = emptyMap()

    fun getMarker(poi: MapPoi): PoiMarkerViewModel? {

        // A point whose type has no icon gets no marker at all.
        val iconDrawable = icons[poi.typeId] ?: return null

        val poiStatus = poiStatusList.firstOrNull { it.id == poi.id }
        // Completed points take the configured alpha, while points with no status or not completed
        // stay fully opaque.
        val alpha = getAlpha(poiStatus?.completed)

        return PoiMarkerViewModel(
            poi.x,
            poi.y,
            getVisibility(poi, poi.typeId, alpha),
            poi.id,
            poi.typeId,
            poi.name,
            poi.description,
            true,
            poiStatus?.completed == true,
            poi.angle ?: 0,
            alpha,
            iconDrawable,
            View.GONE
        )
    }
}
