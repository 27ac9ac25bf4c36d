/*
 * Shows the details of one point of interest in a panel over the map and passes the user's actions
 * on it to a Listener. show() stores the view model, fills in the name, description, completed box
 * and edit/delete buttons, then makes the panel visible. hide() clears the stored model and
 * collapses the panel. Every callback reads the current viewModel, so a click made while no model
 * is stored reaches no listener. HTML descriptions go through parseHtml, which removes images,
 * links and tables before turning the rest into styled text.
 */
package com.eltavex.gclib.ui.views

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.eltavex.gclib.R
import com.eltavex.gclib.ui.map.poi.PoiMarkerViewModel

class PoiDetailsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Listener {
        fun onPoiCompletedChange(viewModel: PoiMarkerViewModel, completed: Boolean)
        fun onEditPoi(viewModel: PoiMarkerViewModel)
        fun onDeletePoi(viewModel: PoiMarkerViewModel)
    }

    private val name: TextView
    private val description: TextView
    private val completed: CheckBox
    private val editPoiButton: Button
    private val deletePoiButton: Button
    private val closeButton: Button

    var listener: Listener? = null
    /**
     * Null before the first show() and after hide(). Callers can read it but only show() and
     * hide() change it.
     */
    var viewModel: PoiMarkerViewModel? = null
        private set

    init {

        View.inflate(context, R.layout.view_poi_details, this)

        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        completed = findViewById(R.id.completed)
        editPoiButton = findViewById(R.id.edit_poi_button)
        deletePoiButton = findViewById(R.id.delete_poi_button)
        closeButton = findViewById(R.id.close_details_button)

        // Consume any clicks to the background
        setOnClickListener { }

        // Listen for clicks
        completed.setOnCheckedChangeListener { _, isChecked ->
            viewModel?.let { listener?.onPoiCompletedChange(it, isChecked) }
        }
        editPoiButton.setOnClickListener { viewModel?.let { listener?.onEditPoi(it) } }
        deletePoiButton.setOnClickListener { viewModel?.let { listener?.onDeletePoi(it) } }
        // Closing only hides the panel. The listener is not told.
        closeButton.setOnClickListener { hide() }
    }

    fun show(viewModel: PoiMarkerViewModel) {
        // This is set before the checkbox is updated. If the checked state changes below, the
        // listener is called with this model and the model's own completed value.
        this.viewModel = viewModel

        this.name.text = viewModel.name
        this.description.text = if (viewModel.descriptionIsHtml) {
            parseHtml(viewModel.description)
        } else {
            viewModel.description
        }
        // A description that ends up empty collapses its row. For example, an HTML body that holds
        // only an <img> is empty after parseHtml.
        this.description.visibility = if (this.description.text.isNotEmpty()) VISIBLE else GONE
        this.completed.isChecked = viewModel.completed
        // The model supplies the View visibility constant directly. Edit and delete always share
        // it.
        this.editPoiButton.visibility = viewModel.editVisibility
        this.deletePoiButton.visibility = viewModel.editVisibility

        this.visibility = VISIBLE
    }

    fun hide() {
        this.viewModel = null
        this.visibility = GONE
    }

    /**
     * The case-insensitive pattern removes whole img tags, and also anchors and tables together
     * with their content. DOT_MATCHES_ALL lets one match span line breaks, and the lazy .*? stops
     * at the first closing tag.
     */
    private fun parseHtml(html: String): Spanned {
        // Remove excluded HTML elements
        var updatedHtml = html.replace(
            "(<img[^>]*/?>|<a[^>]*>.*?</a>|<table[^>]*>.*?</table>)"
                .toRegex(setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)), ""
        )

        // Parse the remaining HTML code and return it as a Spanned
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Compact mode separates block elements with a single line break.
            Html.fromHtml(updatedHtml, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(updatedHtml)
        }
    }
}
