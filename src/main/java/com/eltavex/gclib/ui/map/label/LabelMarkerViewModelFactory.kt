/*
 * Builds label marker view models from labels, and all of them share the one visibility set by the
 * latest showLabels call.
 */
package com.eltavex.gclib.ui.map.label

import android.view.View

import com.eltavex.gclib.assets.data.Label
import com.eltavex.gclib.userdata.Settings
import com.eltavex.gclib.userdata.entities.Setting

class LabelMarkerViewModelFactory() {

    private var visibility = View.VISIBLE

    fun showLabels(setting: Setting?) {
        // Only a value equal to ShowLabels.FALSE hides labels; a null setting or any other value
        // shows them.
        visibility =
            if (setting?.value == Settings.ShowLabels.FALSE.value) View.GONE else View.VISIBLE
    }

    fun getMarker(label: Label): LabelMarkerViewModel {

        return LabelMarkerViewModel(
            label.x,
            label.y,
            visibility,
            label.name
        )
    }

}
