package com.eltavex.gclib.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.lifecycle.LiveData
import com.android.billingclient.api.SkuDetails
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.eltavex.gclib.R
import com.eltavex.gclib.ui.activities.BaseMainActivity

class RemoveAdsDialog(
    private val activity: BaseMainActivity,
    private val skuDetails: SkuDetails,
    private val isRewardedAdAvailable: LiveData<Boolean>,
    private val listener: Listener) {

    fun show() {
        // Create and build view for the dialog
        val view = createView()
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.dialog_remove_ads_title)
            .setView(view)
            .setNegativeButton(R.string.dialog_remove_ads_negative_button) { _, _ ->
                // Nothing
            }
            .create()

        // Get watch button and enable if rewarded ad is available
        val watchButton: Button = view.findViewById(R.id.watch_button)
        // Bound to the activity lifecycle rather than the dialog. The current value is delivered
        // on observe, so the button starts in the right state.
        isRewardedAdAvailable.observe(activity) { isAvailable ->
            watchButton.isEnabled = isAvailable
        }
        // Dismisses before calling the listener so the dialog is gone before the ad or purchase
        // flow starts.
        watchButton.setOnClickListener {
            dialog.dismiss()
            listener.onWatch()
        }

        // Build the buy button and set the onClick action to trigger listener
        val buyButton: Button = view.findViewById(R.id.buy_button)
        // Shows the store's formatted price string.
        buyButton.text = skuDetails.price
        buyButton.setOnClickListener {
            dialog.dismiss()
            listener.onBuy()
        }

        // Show the dialog
        dialog.show()
    }

    private fun createView(): View {
        // Inflate the dialog view and views in that
        val inflater = activity.getSystemService(LayoutInflater::class.java)
        // Inflated without a parent because the dialog provides the container.
        return inflater!!.inflate(R.layout.view_remove_ads, null)
    }

    interface Listener {
        fun onWatch()
        fun onBuy()
    }
}
