/*
 * Asks the user to confirm deleting a user POI in a Material alert dialog whose message includes
 * the POI's name. The callback runs only when the positive button is pressed; the negative button
 * simply lets the dialog close.
 */
package com.eltavex.gclib.ui.dialogs

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.eltavex.gclib.R
import com.eltavex.gclib.userdata.entities.UserPoi

object DeletePoiDialog {

    fun show(context: Context, poi: UserPoi, callback: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.dialog_delete_poi_title)
            .setMessage(context.getString(R.string.dialog_delete_poi_message, poi.name))
            .setPositiveButton(R.string.dialog_delete_poi_positive_button) { _, _ ->
                callback()
            }
            .setNegativeButton(R.string.dialog_delete_poi_negative_button) { _, _ ->
                // Do nothing, dialog will be dismissed
            }.create()
            .show()
    }
}
