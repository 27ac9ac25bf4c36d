/*
 * Shows a label marker's name in its TextView item view, after the base class applies visibility.
 */
package com.eltavex.gclib.ui.map.label

import android.view.View
import android.widget.TextView
import com.eltavex.gclib.ui.map.MarkerViewHolder
import com.eltavex.gclib.ui.map.MarkerViewModel

/**
 * The marker_label layout is the label's TextView itself.
 */
class LabelMarkerViewHolder(itemView: View) : MarkerViewHolder(itemView) {

    override fun bindTo(viewModel: MarkerViewModel) {
        // Any other view model is ignored, and the holder stays unbound.
        if (viewModel !is LabelMarkerViewModel) return

        super.bindTo(viewModel)
        (itemView as TextView).text = viewModel.name
    }
}
