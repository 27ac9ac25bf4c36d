/*
 * Shows one Material dialog used both to create and to edit a user POI, with name and description
 * fields. show builds the dialog, displays it, and only then fills the fields. The name field gets
 * a RequiredFieldListener, which keeps the positive button disabled while the name is blank. On
 * confirm, changed values are written into the passed POI object itself and handed to
 * Callback.onSuccess; when nothing changed, or on cancel, Callback.onDismiss is called instead.
 */
package com.eltavex.gclib.ui.dialogs

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.eltavex.gclib.R
import com.eltavex.gclib.userdata.entities.UserPoi
import java.lang.ref.WeakReference

object EditPoiDialog {

    fun show(context: Context, poi: UserPoi, isCreate: Boolean, callback: Callback) {
        val view = createView(context)

        // titleId and positiveButtonId are one of:
        //   - R.string.dialog_create_poi_title, R.string.dialog_create_poi_positive_button
        //   - R.string.dialog_edit_poi_title, R.string.dialog_edit_poi_positive_button
        val titleId = if (isCreate) R.string.dialog_create_poi_title else R.string.dialog_edit_poi_title
        val positiveButtonId = if (isCreate) R.string.dialog_create_poi_positive_button else R.string.dialog_edit_poi_positive_button

        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(titleId)
            .setView(view)
            .setPositiveButton(positiveButtonId) { _, _ ->
                val newName = view.findViewById<TextInputEditText>(R.id.name_edit_text).text?.toString() ?: ""
                val newDescription = view.findViewById<TextInputEditText>(R.id.description_edit_text).text?.toString() ?: ""
                var modified = false
                // A blank name is never copied into the POI, while a changed description is
                // accepted even when empty.
                if (newName != poi.name && newName.isNotBlank()) {
                    poi.name = newName
                    modified = true
                }
                if (newDescription != poi.description) {
                    poi.description = newDescription
                    modified = true
                }
                // Example: renaming "A" to "B" with the description unchanged sets modified and
                // calls onSuccess; confirming with both fields unchanged calls onDismiss.
                if (modified) {
                    callback.onSuccess(poi)
                }
                else {
                    callback.onDismiss()
                }
            }
            .setNegativeButton(R.string.dialog_edit_poi_negative_button) { _, _ ->
                callback.onDismiss()
            }.create()

        // Show dialog
        dialog.show()

        // Initialise form fields
        initNameField(dialog, view, poi.name)
        initDescriptionField(view, poi.description)
    }

    private fun createView(context: Context): View {
        // Inflate the dialog view and views in that
        return LayoutInflater.from(context).inflate(R.layout.dialog_edit_poi, null, false)
    }

    /**
     * Runs after dialog.show(), because the AlertDialog creates its buttons only when shown and
     * getButton returns them only from then on. The listener is added before setText, so setting
     * the starting name already runs afterTextChanged and sets the button state for it.
     */
    private fun initNameField(dialog: AlertDialog, view: View, name: String) {
        val textLayout = view.findViewById<TextInputLayout>(R.id.name_layout)
        val textListener = RequiredFieldListener(dialog, textLayout)
        val textEdit = view.findViewById<TextInputEditText>(R.id.name_edit_text)
        textEdit.addTextChangedListener(textListener)
        textEdit.setText(name)
    }

    private fun initDescriptionField(view: View, description: String) {
        val textEdit = view.findViewById<TextInputEditText>(R.id.description_edit_text)
        textEdit.setText(description)
    }

    /**
     * Watches a required text field: null or blank text shows the blank-name error on the layout
     * and disables the positive button, and any other text clears the error and enables the button
     * again.
     */
    class RequiredFieldListener(dialog: AlertDialog, layout: TextInputLayout) : TextWatcher {
        // Weak references so this listener does not keep the dialog or layout alive
        private val dialogRef = WeakReference(dialog)
        private val layoutRef = WeakReference(layout)

        override fun afterTextChanged(editable: Editable?) {
            if (editable.isNullOrBlank()) {
                layoutRef.get()?.error = layoutRef.get()?.resources?.getString(R.string.error_edit_poi_name_blank)
                dialogRef.get()?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false
            }
            else {
                layoutRef.get()?.error = null
                dialogRef.get()?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Do nothing
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Do nothing
        }
    }

    /**
     * Only the dialog's button presses call these methods; onSuccess receives the same POI
     * instance that was passed to show, already updated.
     */
    interface Callback {

        fun onSuccess(result: UserPoi)
        fun onDismiss()
    }
}
