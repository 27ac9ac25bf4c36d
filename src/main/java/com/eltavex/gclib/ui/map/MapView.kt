/*
 * Extends the library map view with two tap modes and marker adapters. COORDINATE taps become map
 * coordinates for the tap listener, while MARKER taps go to the marker layout, whose hits come
 * back through onMarkerTap with the tapped holder. Adapters follow the view's window attach and
 * detach.
 */
package com.eltavex.gclib.ui.map

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.peterlaurence.mapview.MapViewConfiguration
import com.peterlaurence.mapview.api.setMarkerTapListener
import com.peterlaurence.mapview.markers.MarkerTapListener
import java.lang.ref.WeakReference

class MapView(context: Context) : com.peterlaurence.mapview.MapView(context), MarkerTapListener {

    private var tapListener: WeakReference<TapListener>? = null

    /**
     * Adapters are re-attached on every window attach, so their markers come back after a detach.
     */
    private val adapters = mutableListOf<MarkerAdapter<out MarkerViewHolder, out MarkerViewModel>>()

    var mode = TapMode.MARKER

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adapters.forEach { it.attachToMapView(this) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapters.forEach { it.detachFromMapView() }
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        when (mode) {
            TapMode.COORDINATE -> {
                // Screen position plus scroll minus offset, divided by scale: scrollX 200, event.x
                // 50, offsetX 0 and scale 0.5 give x 500.
                val x = ((scrollX + event.x - offsetX) / scale).toInt()
                val y = ((scrollY + event.y - offsetY) / scale).toInt()
                tapListener?.get()?.onCoordinateTap(x, y) ?: return false
            }
            TapMode.MARKER -> {
                // Marker hits use the scrolled pixel position without dividing by scale.
                val x = scrollX + event.x.toInt() - offsetX
                val y = scrollY + event.y.toInt() - offsetY
                markerLayout?.processHit(x, y) ?: return false
            }
        }
        return true
    }

    override fun onMarkerTap(view: View, x: Int, y: Int) {
        try {
            (view.tag as? WeakReference<*>)?.get()?.let { it as MarkerViewHolder }?.run {
                tapListener?.get()?.onMarkerTap(this)
            }
        } catch (e: IllegalStateException) {
        }
    }

    fun set(viewModel: MapViewModel?) {
        viewModel?.run {
            configure(
                    MapViewConfiguration(1, width, height, tileSize, tileStreamProvider)
                            .setStartScale(0f)
                            .setMaxScale(maxScale)
            )

            // Bounds equal to the full pixel size make marker positions use the same units as
            // width and height.
            defineBounds(0.0, 0.0, width.toDouble(), height.toDouble())

            setMarkerTapListener(this@MapView)
        }
    }

    fun setTapListener(tapListener: TapListener?) {
        // The listener is held weakly, so the caller must keep its own reference or taps stop
        // arriving.
        this.tapListener = if (tapListener != null) WeakReference(tapListener) else null
    }

    fun <T : MarkerViewHolder, S : MarkerViewModel> addAdapter(adapter: MarkerAdapter<T, S>?) {
        adapter?.run {
            attachToMapView(this@MapView)
            adapters.add(this)
        }
    }

    enum class TapMode { MARKER, COORDINATE }

    interface TapListener {
        fun onCoordinateTap(x: Int, y: Int)
        fun onMarkerTap(holder: MarkerViewHolder)
    }

}
