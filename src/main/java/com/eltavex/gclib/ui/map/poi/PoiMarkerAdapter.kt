/*
 * Inflates point-of-interest marker views for the map and wraps each one in a PoiMarkerViewHolder.
 */
package com.eltavex.gclib.ui.map.poi

import android.view.LayoutInflater

import com.eltavex.gclib.R
import com.eltavex.gclib.ui.map.MapView
import com.eltavex.gclib.ui.map.MarkerAdapter

class PoiMarkerAdapter: MarkerAdapter<PoiMarkerViewHolder, PoiMarkerViewModel>() {

    override fun onCreateViewHolder(parent: MapView, viewType: Int): PoiMarkerViewHolder {

        // viewType is the layout id from getItemViewType; parent supplies the layout params, and
        // the view is not attached here.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return PoiMarkerViewHolder(view)
    }

    override fun getItemViewType(position: Int) = R.layout.marker_poi
}
