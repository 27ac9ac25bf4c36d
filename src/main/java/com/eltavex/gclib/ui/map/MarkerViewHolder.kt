package com.eltavex.gclib.ui.map

import android.view.View
import java.lang.ref.WeakReference

/**
 * The item view is tagged with a weak reference to its holder, which MapView.onMarkerTap reads
 * back.
 */
open class MarkerViewHolder(val itemView: View) {

    var viewModel: MarkerViewModel? = null
        private set

    init {
        itemView.tag = WeakReference(this)
    }

    open fun bindTo(viewModel: MarkerViewModel) {
        this.viewModel = viewModel
        itemView.visibility = viewModel.visibility
    }
}
