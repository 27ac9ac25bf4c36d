package com.eltavex.gclib.ui.map

/**
 * A marker at map coordinates x and y; visibility is a View visibility.
 */
interface MarkerViewModel {
    val x: Double
    val y: Double
    val visibility: Int
}
