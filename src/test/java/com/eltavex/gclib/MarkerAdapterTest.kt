/*
 * Drives LabelMarkerAdapter on the stub map view and checks each setItems call. After each call
 * there must be one marker child per item, in item order, with the item's text and visibility,
 * centred on its map coordinates once laid out.
 */
package com.eltavex.gclib

import android.view.View
import android.widget.TextView
import com.eltavex.gclib.ui.map.MapView
import com.eltavex.gclib.ui.map.label.LabelMarkerAdapter
import com.eltavex.gclib.ui.map.label.LabelMarkerViewModel
import com.peterlaurence.mapview.MapViewConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarkerAdapterTest {

    @Test
    fun putsMovesAndRemovesMarkersAsItemsChange() {
        val mapView = MapView(RuntimeEnvironment.getApplication())
        // A 1000 by 1000 map whose tile provider gives no streams, so no tiles are drawn and only
        // the markers matter.
        mapView.configure(MapViewConfiguration(1, 1000, 1000, 500) { _, _, _ -> null })
        mapView.defineBounds(0.0, 0.0, 1000.0, 1000.0)
        val adapter = LabelMarkerAdapter()
        mapView.addAdapter(adapter)
        val markers = mapView.markerLayout
        fun layout() = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY).let {
            mapView.measure(it, it)
            mapView.layout(0, 0, 100, 100)
        }
        fun texts() = (0 until markers.childCount).map { (markers.getChildAt(it) as TextView).text.toString() }

        adapter.setItems(listOf(LabelMarkerViewModel(100.0, 200.0, View.VISIBLE, "A"), LabelMarkerViewModel(500.0, 500.0, View.GONE, "B")))
        // Markers are added as soon as items are set, before any layout; the GONE item still gets
        // a child, which is only hidden.
        assertEquals(listOf("A", "B"), texts())
        assertEquals(View.GONE, markers.getChildAt(1).visibility)

        adapter.setItems(listOf(LabelMarkerViewModel(900.0, 800.0, View.VISIBLE, "C")))
        layout()
        val moved = markers.getChildAt(0)
        assertEquals(listOf("C"), texts())
        // At 100 by 100 pixels the scale is 0.1 and both offsets are 0, so x 900 within bounds 0
        // to 1000 lands on pixel 90 and y 800 on pixel 80.
        assertEquals(90, (moved.left + moved.right) / 2)
        assertEquals(80, (moved.top + moved.bottom) / 2)

        adapter.setItems(listOf())
        assertEquals(0, markers.childCount)
    }
}
