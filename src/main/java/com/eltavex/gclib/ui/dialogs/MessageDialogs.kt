/*
 * Shows simple Material message dialogs that each have a close button: an about dialog with a
 * message chosen by the caller, a fixed thanks dialog, and a work-in-progress dialog that notifies
 * the caller when it closes.
 */
package com.eltavex.gclib.ui.dialogs

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.eltavex.gclib.R

object MessageDialogs {

    /**
     * messageId is a string resource id, resolved with context.getString.
     */
    fun showAboutDialog(context: Context, messageId: Int) {
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.dialog_about_title))
            .setMessage(context.getString(messageId))
            .setPositiveButton(R.string.dialog_button_close, null)
            .create()
        dialog.show()
    }

    fun showThanksDialog(context: Context) {
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.dialog_thanks_title))
            .setMessage(context.getString(R.string.dialog_thanks_message))
            .setPositiveButton(R.string.dialog_button_close, null)
            .create()
        dialog.show()
    }

    /**
     * The dismiss listener also calls listener when the dialog closes without the button being
     * pressed, such as by back press or a touch outside it.
     */
    fun showWipDialog(context: Context, messageId: Int, listener: () -> Unit) {
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.dialog_wip_title)
            .setMessage(messageId)
            .setPositiveButton(R.string.dialog_button_close) { _, _ -> listener() }
            .setOnDismissListener {
                // Also invoked whenever the dialog is dismissed
                listener()
            }
            .create()
        dialog.show()
    }
}
