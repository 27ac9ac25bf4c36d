/*
 * Robolectric tests that drive a MainActivity through its menu, map taps, dialogs and billing
 * callback, then check markers, panels and stored user data. Each test gets a freshly built
 * activity, and tearDown resets the night mode and calls closeUserData so that no state carries
 * into the next test. Rows the activity doesn't write itself go in through a DAO on a separate
 * thread that is joined. Results that arrive later through LiveData are checked with awaitUntil.
 * Expected names and counts depend on the first map's data.
 */
package com.eltavex.gcfc6

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.eltavex.gclib.assets.MapInfo
import com.eltavex.gclib.ui.activities.BaseMainActivity
import com.eltavex.gclib.ui.helpers.ResourceIds
import com.eltavex.gclib.ui.map.MapView
import com.eltavex.gclib.ui.map.label.LabelMarkerViewModel
import com.eltavex.gclib.ui.map.poi.PoiMarkerViewModel
import com.eltavex.gclib.ui.views.PoiDetailsView
import com.eltavex.gclib.userdata.UserDataDb
import com.eltavex.gclib.userdata.entities.Setting
import com.eltavex.gclib.userdata.entities.UserPoi
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Set up per test instance, so JUnit gives each test a newly created, resumed activity.
     */
    private val activity: BaseMainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * A getter, so each use calls getInstance again instead of keeping one instance.
     */
    private val userData get() = UserDataDb.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        // Theme tests change the process-wide night mode, which would otherwise carry into later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        closeUserData()
    }

    private fun markerViews() = activity.mapView.markerLayout.findAll<View>().drop(1)
    private fun pois() = markerViews().map { it.holder.viewModel }.filterIsInstance<PoiMarkerViewModel>()
    /**
     * Only markers with View.VISIBLE count, so the effects of filters, search and settings are
     * checked through visibility.
     */
    private fun shownPoiNames() = pois().filter { it.visibility == View.VISIBLE }.map { it.name }
    private fun labelNames() = markerViews().map { it.holder.viewModel }.filterIsInstance<LabelMarkerViewModel>().map { it.name }
    private fun marker(name: String) = markerViews().first { (it.holder.viewModel as? PoiMarkerViewModel)?.name == name }
    private fun details() = activity.findViewById<PoiDetailsView>(R.id.poi_details)
    private fun menu(id: Int) = shadowOf(activity).clickMenuItem(id)
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Only works on AlertDialogs; which is a DialogInterface button constant.
     */
    private fun Dialog.click(which: Int) = (this as AlertDialog).getButton(which).performClick()

    /** Opens the details of a marker by tapping it on the map. */
    private fun openDetails(name: String) {
        // Waits for the marker first, since POIs arrive through LiveData after the activity
        // starts.
        awaitUntil { pois().any { it.name == name } }
        tap(activity.mapView, marker(name))
        // Checks that the tap reached onMarkerTap and opened this POI's details.
        assertEquals(name, details().viewModel?.name)
    }

    private fun addUserPoi(name: String) {
        // Placed on "Yara", the map the activity starts on, so it shows without switching maps.
        val poi = UserPoi(map = "Yara", x = 100.0, y = 900.0, name = name, description = "mine", completed = false)
        // Inserted through the DAO on another thread and joined, so the row exists before the test
        // goes on; by default Room refuses queries on the main thread.
        Thread { userData.userPoiDao().insert(poi) }.apply { start(); join() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsOnFirstMap() {
        // The first map should give four POIs and two labels, all visible, with the banner shown
        // because there is neither a purchase nor a reward.
        awaitUntil { pois().size == 4 && labelNames().size == 2 }
        assertEquals(listOf("North Woods", "Lake Shore"), labelNames())
        assertTrue(markerViews().all { it.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_container).visibility)

        // Also draws the whole window into target/main.png for a visual check; the NATIVE graphics
        // mode lets Robolectric render real pixels.
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/main.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${out.absolutePath}")
    }

    @Test
    fun switchesMap() {
        // Menu.FIRST + 2 selects the third map entry that onCreateOptionsMenu added.
        menu(android.view.Menu.FIRST + 2)
        awaitUntil { pois().size == 3 && labelNames().size == 2 }
        assertEquals(listOf("Temple Steps", "Gold Jar", "Cliff Edge"), pois().map { it.name })
        assertEquals(listOf("Sky Garden", "Deep Gorge"), labelNames())
    }

    @Test
    fun filtersPoiTypes() {
        awaitUntil { pois().size == 4 }
        menu(R.id.menu_filter)
        val list = activity.findViewById<ListView>(R.id.filter_list)
        // Gets each row view from the adapter directly, so the test can read its name and click
        // it.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        // The map's types come first and the user POI type comes last.
        assertEquals(listOf("Cache", "Camp", "Lookout", "My points"), rows.map { it.findViewById<TextView>(R.id.name).text })
        val toggleAll = activity.findViewById<CheckBox>(R.id.filter_toggle_all)
        assertTrue(toggleAll.isChecked)

        // Unchecking one type, the second row, must clear the toggle-all box.
        rows[1].performClick()
        assertFalse(toggleAll.isChecked)
        // Closing the panel saves the statuses, and the map then hides that type's POIs.
        menu(R.id.menu_filter)
        awaitUntil { shownPoiNames() == listOf("Stone Bridge", "Hidden Crate") }
        assertEquals(View.GONE, marker("Old Mill").visibility)

        // Reopening reads the stored statuses; clicking toggle-all twice leaves every type
        // unchecked, so no POI stays shown.
        menu(R.id.menu_filter)
        toggleAll.performClick()
        assertTrue(toggleAll.isChecked)
        toggleAll.performClick()
        menu(R.id.menu_filter)
        awaitUntil { shownPoiNames().isEmpty() }
    }

    @Test
    fun searchNarrowsMarkers() {
        // The query must also match user POIs, and it must ignore case.
        addUserPoi("Bridge Stash")
        awaitUntil { pois().size == 5 }
        val search = activity.window.decorView.findAll<SearchView>().single()
        search.setQuery("BRIDGE", false)
        awaitUntil { shownPoiNames() == listOf("Stone Bridge", "Bridge Stash") }
        // Every space-separated part must match, either in the name or in the description.
        search.setQuery("camp water", false)
        awaitUntil { shownPoiNames() == listOf("River Camp") }
        // A blank query counts as no query, so all five POIs show again.
        search.setQuery(" ", false)
        awaitUntil { shownPoiNames().size == 5 }
    }

    @Test
    fun showsAndClosesPoiDetails() {
        openDetails("Old Mill")
        assertEquals(View.VISIBLE, details().visibility)
        assertEquals("A mill by the river.", details().findViewById<TextView>(R.id.description).text.toString().trim())
        // Map POIs offer no edit button.
        assertEquals(View.GONE, details().findViewById<View>(R.id.edit_poi_button).visibility)
        details().findViewById<Button>(R.id.close_details_button).performClick()
        assertEquals(View.GONE, details().visibility)
    }

    @Test
    fun marksPoisCompleted() {
        addUserPoi("Tent")
        openDetails("Stone Bridge")
        details().findViewById<CheckBox>(R.id.completed).performClick()
        awaitUntil { pois().first { it.name == "Stone Bridge" }.completed }
        // A completed POI is drawn at half opacity; the same holds for user POIs, which store the
        // flag in their own row.
        assertEquals(0.5f, marker("Stone Bridge").alpha)

        openDetails("Tent")
        details().findViewById<CheckBox>(R.id.completed).performClick()
        awaitUntil { marker("Tent").alpha == 0.5f }
    }

    @Test
    fun createsUserPoi() {
        awaitUntil { pois().size == 4 }
        menu(R.id.menu_add_poi)
        assertEquals(MapView.TapMode.COORDINATE, activity.mapView.mode)
        val map = activity.mapView
        // Taps map point (512, 100), turned into view coordinates with the current offset and
        // scale; the new POI must land within 2 map units of it.
        tap(map, map.offsetX + 512 * map.scale, map.offsetY + 100 * map.scale)
        assertEquals(MapView.TapMode.MARKER, map.mode)

        val dialog = latestDialog
        val positive = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        // Saving is disabled until a name is entered.
        assertFalse(positive.isEnabled)
        dialog.findViewById<TextInputEditText>(R.id.name_edit_text)!!.setText("Camp Site")
        assertTrue(positive.isEnabled)
        positive.performClick()
        awaitUntil { pois().any { it.name == "Camp Site" } }
        val created = pois().first { it.name == "Camp Site" }
        assertEquals(512.0, created.x, 2.0)
        assertEquals(100.0, created.y, 2.0)
        assertEquals(UserPoi.typeId, created.typeId)
    }

    @Test
    fun editsUserPoi() {
        addUserPoi("Tent")
        openDetails("Tent")
        details().findViewById<Button>(R.id.edit_poi_button).performClick()
        latestDialog.findViewById<TextInputEditText>(R.id.name_edit_text)!!.setText("Big Tent")
        latestDialog.click(DialogInterface.BUTTON_POSITIVE)
        // Saving an edit renames the marker and closes the details panel.
        awaitUntil { shownPoiNames().contains("Big Tent") }
        assertEquals(View.GONE, details().visibility)
    }

    @Test
    fun deletesUserPoi() {
        addUserPoi("Tent")
        openDetails("Tent")
        details().findViewById<Button>(R.id.delete_poi_button).performClick()
        // The confirmation names the POI, and confirming removes it, bringing the count back to
        // the map's four.
        assertEquals("Delete Tent?", latestDialog.text(android.R.id.message))
        latestDialog.click(DialogInterface.BUTTON_POSITIVE)
        awaitUntil { pois().size == 4 }
        assertEquals(View.GONE, details().visibility)
    }

    @Test
    fun savesAndAppliesSettings() {
        openDetails("Old Mill")
        details().findViewById<CheckBox>(R.id.completed).performClick()
        menu(R.id.menu_settings)
        val dialog = latestDialog
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.setting_show_labels).visibility)
        // Index 1 picks each spinner's second entry: the theme becomes MODE_NIGHT_NO and completed
        // POIs are hidden, so Old Mill, marked completed above, disappears.
        dialog.findViewById<Spinner>(R.id.setting_display_completed_poi).setSelection(1)
        dialog.findViewById<Spinner>(R.id.setting_theme).setSelection(1)
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        awaitUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO }
        awaitUntil { !shownPoiNames().contains("Old Mill") }

        // Writing show_labels directly must hide every label marker without reopening the map.
        Thread { userData.settingsDao().insert(listOf(Setting("show_labels", "false"))) }.apply { start(); join() }
        awaitUntil { markerViews().filter { it.holder.viewModel is LabelMarkerViewModel }.all { it.visibility == View.GONE } }
    }

    @Test
    fun showsAbout() {
        menu(R.id.menu_about)
        assertEquals(activity.getString(R.string.dialog_about_message), latestDialog.text(android.R.id.message))
    }

    @Test
    fun showsWipMessageOncePerVersion() {
        // WipActivity passes a wipMessage, so the dialog opens on start.
        val wip = Robolectric.buildActivity(WipActivity::class.java).setup().get()
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(wip.getString(R.string.dialog_about_title), latestDialog.text(android.R.id.message))
        latestDialog.click(DialogInterface.BUTTON_POSITIVE)
        // The positive button must store the current version code, "1" here, under the
        // dismissed-version key.
        awaitUntil { userData.query("SELECT value FROM Setting WHERE id = 'wip_message_dismissed_version'", null).use { it.moveToFirst() && it.getString(0) == "1" } }

        // A second launch with the stored version must show no dialog.
        ShadowDialog.reset()
        Robolectric.buildActivity(WipActivity::class.java).setup()
        // Sleeps 10 ms thirty times through awaitUntil before the check, because the absence of a
        // dialog can't be awaited directly.
        repeat(30) { awaitUntil { Thread.sleep(10); true } }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun removesAdsForAReward() {
        menu(R.id.menu_remove_ads)
        val dialog = latestDialog
        // The buy button shows the product's price.
        assertEquals("$0.99", dialog.text(R.id.buy_button))
        // Watching the rewarded ad stores a reward, which hides the banner for a day.
        dialog.findViewById<Button>(R.id.watch_button).performClick()
        awaitUntil { activity.findViewById<View>(R.id.ad_container).visibility == View.GONE }
    }

    @Test
    fun buyingWithoutPurchaseKeepsAds() {
        menu(R.id.menu_remove_ads)
        val dialog = latestDialog
        // Starting the billing flow alone changes nothing: no new dialog opens and the ads stay.
        dialog.findViewById<Button>(R.id.buy_button).performClick()
        assertEquals(dialog, latestDialog)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_container).visibility)

        // Calls the billing callback directly with a purchased remove_ads item; the thanks dialog
        // and the hidden banner must follow.
        activity.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK),
            listOf(Purchase(listOf("remove_ads"), Purchase.PurchaseState.PURCHASED)))
        assertEquals(activity.getString(R.string.dialog_thanks_message), latestDialog.text(android.R.id.message))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ad_container).visibility)
    }
}

/** One map and a work-in-progress message. */
class WipActivity : BaseMainActivity(
    listOf(MapInfo("Yara", "maps/yara/data.json", 4f, 512, "maps/yara/tiles/\${col}x\${row}.jpg")),
    ResourceIds(R.string.dialog_about_message, R.string.banner_ad_unit_id, R.string.rewarded_ad_unit_id,
        R.color.colorMapBackground, wipMessage = R.string.dialog_about_title),
    false
)
