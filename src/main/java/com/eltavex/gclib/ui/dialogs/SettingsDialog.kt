/*
 * Shows a settings form in a Material alert dialog and hands the edited values back through a
 * callback. setSettings loads id/value pairs into the string map state. createForm inflates the
 * form, fills both spinners from the Settings item lists and attaches listeners that write each
 * choice back into state. updateViews copies state into whichever views exist. Call setSettings
 * before show so the form opens on the stored values.
 */
package com.eltavex.gclib.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.eltavex.gclib.R
import com.eltavex.gclib.userdata.Settings
import com.eltavex.gclib.userdata.entities.Setting

/**
 * dynamicLabels controls whether the show-labels switch and its header are visible, and whether
 * updateViews sets the switch at all.
 */
class SettingsDialog(private val dynamicLabels: Boolean) {

    private var displayCompletedPoiSpinner: Spinner? = null
    private var showLabelsSwitch: SwitchCompat? = null
    private var showLabelsHeader: View? = null
    private var themeSpinner: Spinner? = null

    /**
     * Current value for each setting id. setSettings fills it, the view listeners change it, and
     * the positive button reads it back. Ids the form doesn't edit pass through unchanged.
     */
    private val state = mutableMapOf<String, String>()

    /**
     * Replaces the map rather than merging into it, so ids missing from settings are dropped.
     * updateViews skips views that don't exist yet, so calling this before show is enough.
     */
    fun setSettings(settings: List<Setting>) {
        state.clear()
        settings.forEach { state[it.id] = it.value }
        updateViews()
    }

    fun show(context: Context, callback: (settings: List<Setting>) -> Unit) {
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.dialog_settings_title)
            .setView(createForm(context))
            .setPositiveButton(R.string.dialog_settings_positive_button) { _, _ ->
                val settings = state.map { Setting(it.key, it.value) }
                callback(settings)
            }
            .setNegativeButton(R.string.dialog_settings_negative_button) { _, _ -> }
            .create()

        dialog.show()
    }

    private fun createForm(context: Context): View {
        val inflater = context.getSystemService(LayoutInflater::class.java)!!
        val form = inflater.inflate(R.layout.view_settings_form, null)

        this.displayCompletedPoiSpinner = form.findViewById(R.id.setting_display_completed_poi)
        // Each view is optional. If the layout lacks one, that setting is neither shown nor
        // edited, but its stored value still passes through.
        if (displayCompletedPoiSpinner != null) {
            displayCompletedPoiSpinner!!.adapter = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_dropdown_item,
                Settings.DisplayCompletedPoi.items.map { context.getString(it.text) }
            )
        }
        if (displayCompletedPoiSpinner != null) {
            displayCompletedPoiSpinner!!.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The adapter lists the items in the same order, so position indexes
                        // straight into items. Spinners also report their initial selection, so
                        // this can store the first item's value even when state had none.
                        state[Settings.DisplayCompletedPoi.key] =
                            Settings.DisplayCompletedPoi.items[position].value
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        }

        this.showLabelsSwitch = form.findViewById(R.id.setting_show_labels)
        if (showLabelsSwitch != null) {
            showLabelsSwitch!!.visibility = if (dynamicLabels) View.VISIBLE else View.GONE
        }
        if (showLabelsSwitch != null) {
            showLabelsSwitch!!.setOnCheckedChangeListener { _, checked ->
                state[Settings.ShowLabels.key] =
                    if (checked) Settings.ShowLabels.TRUE.value else Settings.ShowLabels.FALSE.value
            }
        }

        this.showLabelsHeader = form.findViewById(R.id.setting_header_show_labels)
        if (showLabelsHeader != null) {
            showLabelsHeader!!.visibility = if (dynamicLabels) View.VISIBLE else View.GONE
        }

        this.themeSpinner = form.findViewById(R.id.setting_theme)
        if (themeSpinner != null) {
            themeSpinner!!.adapter = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_dropdown_item,
                Settings.Theme.items.map { context.getString(it.text) }
            )
        }
        if (themeSpinner != null) {
            themeSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    state[Settings.Theme.key] = Settings.Theme.items[position].value
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }

        // This runs after the listeners are attached, so setting the selection or check state here
        // also writes back into state.
        updateViews()
        return form
    }

    private fun updateViews() {
        val displayCompletedPoi = state[Settings.DisplayCompletedPoi.key]
        if (displayCompletedPoi != null) {
            val displayCompletedPoiSelection = Settings.DisplayCompletedPoi.items
                .indexOfFirst { displayCompletedPoi == it.value }
            if (displayCompletedPoiSpinner != null) {
                displayCompletedPoiSpinner!!.setSelection(displayCompletedPoiSelection)
            }
        }

        // Labels are shown by default when no value has been stored
        if (dynamicLabels && showLabelsSwitch != null) {
            val showLabels = state[Settings.ShowLabels.key]
            // With dynamicLabels and no stored value, the switch turns on, its listener fires and
            // state gains the TRUE value. With dynamicLabels false, the stored value is left as it
            // is.
            showLabelsSwitch!!.isChecked =
                (showLabels == null || showLabels == Settings.ShowLabels.TRUE.value)
        }

        val theme = state[Settings.Theme.key]
        if (theme != null) {
            val themeSelection = Settings.Theme.items.indexOfFirst { theme == it.value }
            if (themeSpinner != null) {
                themeSpinner!!.setSelection(themeSelection)
            }
        }
    }
}
