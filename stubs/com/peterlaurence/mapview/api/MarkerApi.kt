// Stand-in for the tile map view library (MapView 2.x), which no registry here serves.
package com.peterlaurence.mapview.api

import android.view.View
import com.peterlaurence.mapview.MapView
import com.peterlaurence.mapview.markers.MarkerTapListener

/**
 * x and y are map coordinates within the bounds given to MapView.defineBounds.
 */
fun MapView.addMarker(view: View, x: Double, y: Double) = markerLayout.addMarker(view, x, y)

fun MapView.removeMarker(view: View) = markerLayout.removeView(view)

fun MapView.setMarkerTapListener(listener: MarkerTapListener) {
    markerLayout.tapListener = listener
}
