/*
 * Marker data for one map label: its position, its View visibility and its text.
 */
package com.eltavex.gclib.ui.map.label

import com.eltavex.gclib.ui.map.MarkerViewModel

class LabelMarkerViewModel(
    override val x: Double,
    override val y: Double,
    override val visibility: Int,
    val name: String,
) : MarkerViewModel
