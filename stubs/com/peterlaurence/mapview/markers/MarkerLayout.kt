// Stand-in for the tile map view library (MapView 2.x), which no registry here serves.
package com.peterlaurence.mapview.markers

import android.content.Context
import android.view.View
import android.view.ViewGroup

fun interface MarkerTapListener {
    fun onMarkerTap(view: View, x: Int, y: Int)
}

/**
 * Covers the scaled map; each marker is centred on its map coordinates within the bounds.
 */
class MarkerLayout(context: Context) : ViewGroup(context) {

    private class MarkerParams(val x: Double, val y: Double) : LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

    var tapListener: MarkerTapListener? = null
    var bounds = doubleArrayOf(0.0, 0.0, 1.0, 1.0)

    fun addMarker(view: View, x: Double, y: Double) = addView(view, MarkerParams(x, y))

    /**
     * x and y are pixels of this layout; the topmost visible marker under them is tapped.
     */
    fun processHit(x: Int, y: Int) {
        val marker = (childCount - 1 downTo 0).map { getChildAt(it) }.firstOrNull {
            it.visibility == VISIBLE && x in it.left..it.right && y in it.top..it.bottom
        } ?: return
        tapListener?.onMarkerTap(marker, x, y)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val (left, top, right, bottom) = bounds.toList()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as MarkerParams
            val x = ((params.x - left) / (right - left) * width).toInt() - child.measuredWidth / 2
            val y = ((params.y - top) / (bottom - top) * height).toInt() - child.measuredHeight / 2
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
        }
    }
}
