package com.eltavex.gclib.ui.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.eltavex.gclib.R
import com.eltavex.gclib.assets.data.PoiType

/**
 * Lists POI types as rows with a checkbox each; checked state lives in filterChecked, keyed by
 * PoiType id, and the caller is told whenever the "all checked" state changes.
 */
class PoiFilterAdapter(
    context: Context,
    private val items: List<PoiType>,
    private val iconDrawables: Map<String, Drawable>,
    private val filterChecked: MutableMap<String, Boolean>,
    private val onAllCheckedChanged: (Boolean) -> Unit
) : ArrayAdapter<PoiType>(context, R.layout.item_filter, items) {
    // Map of each item's PoiType id to its checkbox
    private val checkBoxes = mutableMapOf<String, CheckBox>()

    init {
        // Sort the adapter's items by name
        sort { type, other -> type.name.compareTo(other.name) }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        // Reuses a recycled row when one is given, so every field below must be reset for the
        // current item.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false)

        // Setup this item's view
        val icon = view.findViewById<ImageView>(R.id.icon)
        icon.setImageDrawable(iconDrawables[item.id])
        view.findViewById<TextView>(R.id.name).text = item.name
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
        // An id missing from filterChecked shows as unchecked.
        checkbox.isChecked = filterChecked[item.id] ?: false

        // Listen for click on this item's checkbox
        checkbox.setOnClickListener {
            toggleFilterChecked(item.id, checkbox)
        }

        // Listen for click anywhere on this item's view
        view.setOnClickListener {
            // Tapping the row and tapping the checkbox both go through the same toggle, so either
            // one flips the filter once.
            toggleFilterChecked(item.id, checkbox)
        }

        // Store this item's checkbox so we can update all checkboxes when the user
        // toggles all checkboxes on/off
        checkBoxes[item.id] = checkbox

        return view
    }

    fun allChecked() =
        // True if every filter is checked (or there are no filters)
        filterChecked.all { (_, isChecked) -> isChecked }

    /**
     * Check/uncheck all filters depending on previous state
     */
    fun toggleAll() {
        // Captured before the loop mutates filterChecked. Example: 3 filters with 2 checked gives
        // false, so all become checked.
        val areAllChecked = allChecked()
        items.forEach { item ->
            filterChecked[item.id] = !areAllChecked
            val checkbox = checkBoxes[item.id]
            checkbox?.isChecked = !areAllChecked
        }
        // Receives the new state, the opposite of the captured one.
        onAllCheckedChanged(!areAllChecked)
        // Rebinds visible rows from filterChecked.
        notifyDataSetChanged()
    }

    /**
     * A missing id counts as unchecked, so the first toggle sets it to true.
     */
    private fun toggleFilterChecked(id: String, checkbox: CheckBox) {
        val currentAllChecked = allChecked()
        filterChecked[id] = !(filterChecked[id] ?: false)
        checkbox.isChecked = filterChecked[id] ?: false
        val newAllChecked = allChecked()
        // Notifies only when the toggle flips the "all checked" state, not on every click.
        if (currentAllChecked != newAllChecked) {
            onAllCheckedChanged(newAllChecked)
        }
    }
}
