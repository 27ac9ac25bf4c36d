/*
 * Binds a point-of-interest marker view model onto its inflated view, setting the icon, rotation
 * and transparency after the base binding.
 */
package com.eltavex.gclib.ui.map.poi

import android.view.View
import android.widget.ImageView

import com.eltavex.gclib.R
import com.eltavex.gclib.ui.map.MarkerViewHolder
import com.eltavex.gclib.ui.map.MarkerViewModel

class PoiMarkerViewHolder(itemView: View): MarkerViewHolder(itemView) {

    private val iconView: ImageView? = itemView.findViewById(R.id.icon)

    override fun bindTo(viewModel: MarkerViewModel) {

        // Any other view model type is ignored, so the base binding is skipped as well.
        if (viewModel !is PoiMarkerViewModel) return

        super.bindTo(viewModel)

        iconView?.let {
            it.setImageDrawable(viewModel.iconDrawable)
        }

        itemView.rotation = viewModel.angle.toFloat()
        itemView.alpha = viewModel.alpha
    }
}
