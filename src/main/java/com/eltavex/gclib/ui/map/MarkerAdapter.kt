/*
 * Mirrors a list of items as marker views on a weakly held MapView, keeping one holder per item in
 * position order. setItems and attachToMapView both run notifyDataSetChanged, which creates or
 * recycles holders until their count matches the items and then binds each one. Detaching only
 * removes views, so holders are reused after the next attach.
 */
package com.eltavex.gclib.ui.map

import com.peterlaurence.mapview.api.addMarker
import com.peterlaurence.mapview.api.removeMarker
import java.lang.ref.WeakReference

abstract class MarkerAdapter<T : MarkerViewHolder, S : MarkerViewModel> {

    abstract fun onCreateViewHolder(parent: MapView,viewType: Int): T

    private var parent: WeakReference<MapView>? = null

    private val viewHolders = mutableListOf<T>()

    private var items = listOf<S>()

    abstract fun getItemViewType(position: Int): Int

    @Synchronized
    fun attachToMapView(mapView: MapView) {
        // Markers are first removed from any previous view that is still alive.
        if (parent?.get() != null) detachFromMapView()
        parent = WeakReference(mapView)
        notifyDataSetChanged()
    }

    @Synchronized
    fun detachFromMapView() {
        viewHolders.forEach { onViewRecycled(it) }
        parent = null
    }

    @Synchronized
    fun onBindViewHolder(holder: T, position: Int) {
        // A position past the end of the items, or a lost map view, leaves the holder unbound.
        val item = items.getOrNull(position) ?: return

        val parent = parent?.get() ?: return

        if (holder.itemView.parent != null && holder.itemView.x != item.x.toFloat() || holder.itemView.y != item.y.toFloat()) {
            parent.removeMarker(holder.itemView)
        }

        // Only views without a parent are added, so a placed marker is not added twice.
        if (holder.itemView.parent == null) {
            parent.addMarker(holder.itemView, item.x, item.y)
        }

        holder.bindTo(item)
    }

    @Synchronized
    fun onViewRecycled(holder: T) {
        if (holder.itemView.parent != null) parent?.get()?.removeMarker(holder.itemView)
    }

    @Synchronized
    fun setItems(items: List<S>) {
        this.items = items
        notifyDataSetChanged()
    }

    @Synchronized
    private fun notifyDataSetChanged() {

        // With 5 holders and 3 items, positions 3 and 4 are recycled and dropped; with 2 holders
        // and 4 items, holders 2 and 3 are created.
        if (viewHolders.size > items.size) notifyItemRangeRemoved(items.size, viewHolders.size)
        if (viewHolders.size < items.size) notifyItemRangeInserted(viewHolders.size, items.size)

        // Without a map view no holders are created, so only existing ones are bound
        (0 until minOf(items.size, viewHolders.size)).forEach { onBindViewHolder(viewHolders[it], it) }
    }

    @Synchronized
    private fun notifyItemRangeInserted(startPosition: Int, endPosition: Int) {
        val parent = parent?.get() ?: return

        (startPosition until endPosition).forEach {
            val holder = onCreateViewHolder(parent,getItemViewType(it))
            // The range starts at the current holder count, so each insert appends in position
            // order.
            viewHolders.add(it, holder)
            onBindViewHolder(holder, it)
        }
    }

    @Synchronized
    private fun notifyItemRangeRemoved(startPosition: Int, endPosition: Int) {
        (startPosition until endPosition).forEach { onViewRecycled(viewHolders[it]) }
        // Views are removed from the map before their holders are dropped from the list.
        viewHolders.subList(startPosition, endPosition).clear()
    }

}
