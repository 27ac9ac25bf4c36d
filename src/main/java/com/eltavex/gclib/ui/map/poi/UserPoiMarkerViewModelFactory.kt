package com.eltavex.gclib.ui.map.poi

import android.graphics.drawable.Drawable
import android.view.View

import com.eltavex.gclib.userdata.entities.UserPoi

class UserPoiMarkerViewModelFactory: PoiMarkerViewModelFactory() {

    var iconDrawable: Drawable? = null

    fun getMarker(poi: UserPoi): PoiMarkerViewModel? {

        // Without an icon no marker is made, as for map POIs.
        val iconDrawable = iconDrawable ?: return null
        val alpha = getAlpha(poi.completed)

        // User POIs have a plain-text description, no rotation, and can be edited.
        return PoiMarkerViewModel(
            poi.x,
            poi.y,
            getVisibility(poi, UserPoi.typeId, alpha),
            poi.id.toString(),
            UserPoi.typeId,
            poi.name,
            poi.description,
            false,
            poi.completed,
            0,
            alpha,
            iconDrawable,
            View.VISIBLE
        )
    }
}
