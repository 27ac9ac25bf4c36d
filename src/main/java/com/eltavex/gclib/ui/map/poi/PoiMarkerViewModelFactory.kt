/*
 * Holds filter, search and completed-point alpha state that subclasses read through getAlpha and
 * getVisibility while they build marker view models.
 */
package com.eltavex.gclib.ui.map.poi

import android.view.View

import com.eltavex.gclib.assets.data.Poi
import com.eltavex.gclib.ui.helpers.QueryMatcher
import com.eltavex.gclib.userdata.Settings
import com.eltavex.gclib.userdata.entities.FilterStatus
import com.eltavex.gclib.userdata.entities.Setting

import java.util.Locale

open class PoiMarkerViewModelFactory() {

    var filterStatusList: List<FilterStatus> = emptyList()

    private var completedPoisAlpha = 0.5f
    private var queryParts: List<String>? = null

    fun displayCompletedPoi(setting: Setting?) {
        // A null or unmatched setting falls back to the alpha of the default item.
        completedPoisAlpha = Settings.DisplayCompletedPoi.items.firstOrNull { it.value == setting?.value }?.alpha ?:
                Settings.DisplayCompletedPoi.default.alpha
    }

    fun query(query: String?) {

        // Lowercasing with a fixed locale keeps matching independent of the device language.
        queryParts = query?.toLowerCase(Locale.ENGLISH)?.split(" ")
    }

    protected fun getAlpha(completed: Boolean?) =
        if (completed == true) completedPoisAlpha else 1f

    protected fun getVisibility(poi: Poi, typeId: String, alpha: Float): Int {

        val poiStatus = filterStatusList.firstOrNull { it.id == typeId }

        // A marker is hidden if its type's filter is off, if its alpha is not positive (a
        // completed-point alpha of 0 hides completed points), or if the query fails.
        return if ( (poiStatus != null && !poiStatus.status) ||
            !(alpha > 0) ||
            !QueryMatcher.match(poi, queryParts)
        )
            View.GONE
        else
            View.VISIBLE
    }
}
