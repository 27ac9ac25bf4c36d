/*
 * Holds what one point-of-interest marker needs: map position, visibility, text, completion state,
 * rotation in degrees, alpha, icon and edit-control visibility.
 */
package com.eltavex.gclib.ui.map.poi

import android.graphics.drawable.Drawable

import com.eltavex.gclib.ui.map.MarkerViewModel

class PoiMarkerViewModel(
    override val x: Double,
    override val y: Double,
    override val visibility: Int,
    val id: String,
    val typeId: String,
    val name: String,
    val description: String,
    val descriptionIsHtml: Boolean,
    val completed: Boolean,
    val angle: Int,
    val alpha: Float,
    val iconDrawable: Drawable,
    val editVisibility: Int
) : MarkerViewModel
