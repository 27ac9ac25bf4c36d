/*
 * Inflates label marker views for the map and wraps each one in a LabelMarkerViewHolder.
 */
package com.eltavex.gclib.ui.map.label

import android.view.LayoutInflater

import com.eltavex.gclib.R
import com.eltavex.gclib.ui.map.MapView
import com.eltavex.gclib.ui.map.MarkerAdapter

class LabelMarkerAdapter: MarkerAdapter<LabelMarkerViewHolder, LabelMarkerViewModel>() {

    override fun onCreateViewHolder(parent: MapView, viewType: Int): LabelMarkerViewHolder {

        // viewType is the layout resource id from getItemViewType, and it is inflated here without
        // a parent.
        val view = LayoutInflater.from(parent.context).inflate(viewType, null, false)
        return LabelMarkerViewHolder(view)
    }

    override fun getItemViewType(position: Int) = R.layout.marker_label
}
