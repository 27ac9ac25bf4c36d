/*
 * Hosts the map screen for the maps a subclass passes in. onCreate builds the two view models,
 * applies the stored theme, then opens the first map, starts the ads and connects billing. Each
 * openMap call swaps in a fresh MapView and MapViewModel, moves the marker observers over to them
 * and reapplies the current search. Marker taps, detail-panel actions and the remove-ads dialog
 * call back into this activity, which turns them into UserDataViewModel writes. The banner's
 * visibility depends on two inputs: a purchase, and the time of the newest reward.
 */
package com.eltavex.gclib.ui.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.eltavex.gclib.R
import com.eltavex.gclib.assets.AssetViewModel
import com.eltavex.gclib.assets.MapInfo
import com.eltavex.gclib.assets.data.PoiType
import com.eltavex.gclib.ui.adapters.PoiFilterAdapter
import com.eltavex.gclib.ui.dialogs.DeletePoiDialog
import com.eltavex.gclib.ui.dialogs.EditPoiDialog
import com.eltavex.gclib.ui.dialogs.MessageDialogs
import com.eltavex.gclib.ui.dialogs.RemoveAdsDialog
import com.eltavex.gclib.ui.dialogs.SettingsDialog
import com.eltavex.gclib.ui.helpers.ResourceIds
import com.eltavex.gclib.ui.map.MapView
import com.eltavex.gclib.ui.map.MapViewModel
import com.eltavex.gclib.ui.map.MarkerAdapter
import com.eltavex.gclib.ui.map.MarkerViewHolder
import com.eltavex.gclib.ui.map.MarkerViewModel
import com.eltavex.gclib.ui.map.label.LabelMarkerAdapter
import com.eltavex.gclib.ui.map.poi.PoiMarkerAdapter
import com.eltavex.gclib.ui.map.poi.PoiMarkerViewModel
import com.eltavex.gclib.ui.views.PoiDetailsView
import com.eltavex.gclib.userdata.Settings
import com.eltavex.gclib.userdata.UserDataViewModel
import com.eltavex.gclib.userdata.entities.FilterStatus
import com.eltavex.gclib.userdata.entities.Setting
import com.eltavex.gclib.userdata.entities.UserPoi
import java.util.Date

/**
 * Shows one of the maps at a time, with its markers, the POI details, the filter panel and the
 * banner ad; the options menu switches maps and opens the dialogs.
 */
open class BaseMainActivity(
    private val maps: List<MapInfo>,
    private val resourceIds: ResourceIds,
    private val dynamicLabels: Boolean,
) : AppCompatActivity(), MapView.TapListener, PoiDetailsView.Listener, RemoveAdsDialog.Listener,
    PurchasesUpdatedListener {

    private lateinit var assetViewModel: AssetViewModel
    private lateinit var userDataViewModel: UserDataViewModel
    private lateinit var poiDetailsView: PoiDetailsView
    private lateinit var billingClient: BillingClient

    /**
     * Starts on the first map, so maps must not be empty: first() throws on an empty list while
     * the activity is being constructed.
     */
    private var mapInfo = maps.first()
    /**
     * Null until openMap runs, and replaced on every map switch together with mapViewModel.
     */
    private var mapView: MapView? = null
    private var mapViewModel: MapViewModel? = null
    /**
     * Latest stored settings, handed to SettingsDialog so that it opens with the saved values.
     */
    private var settings = listOf<Setting>()
    /**
     * Maps each type id to its checked state. The same map goes to PoiFilterAdapter, and the rows'
     * edits reach it there, because closing the panel saves from this map.
     */
    private var filterChecked = mutableMapOf<String, Boolean>()
    /**
     * Current search text, or null when the text is blank; kept here so that a newly opened map
     * starts with the same search.
     */
    private var query: String? = null
    /**
     * Lazy because resources can't be read through the activity context while its fields are first
     * set. It is used for user POI markers and for the user row of the filter panel, and it may be
     * null.
     */
    private val userPoiIcon by lazy { ContextCompat.getDrawable(this, R.drawable.ic_user_poi) }

    /**
     * A loaded rewarded ad that onWatch has not used yet; each ad is shown once, then the next one
     * is loaded.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Passed to RemoveAdsDialog. It is true from an ad's load until onWatch takes that ad.
     */
    private val isRewardedAdAvailable = MutableLiveData(false)
    /**
     * Set once billing returns the remove-ads product; until then the remove-ads menu item does
     * nothing.
     */
    private var skuDetails: SkuDetails? = null
    /**
     * Together with rewardDate this decides updateAdsVisibility; purchased is only ever set to
     * true.
     */
    private var purchased = false
    private var rewardDate: Date? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        assetViewModel = AssetViewModel(application, maps)
        userDataViewModel = UserDataViewModel(application)
        poiDetailsView = findViewById(R.id.poi_details)
        poiDetailsView.listener = this

        userDataViewModel.settings.observe(this) { settings = it }
        // Missing or unknown theme values fall back to the default theme; it is applied on each
        // change, so saving a new theme restyles the app at once.
        userDataViewModel.getSetting(Settings.Theme.key).observe(this) { setting ->
            val theme = Settings.Theme.items.firstOrNull { it.value == setting?.value } ?: Settings.Theme.default
            AppCompatDelegate.setDefaultNightMode(theme.mode)
        }
        showWipMessage()

        // Must follow the assignments above, since openMap hides poiDetailsView and hands
        // assetViewModel to the new MapViewModel.
        openMap(mapInfo)
        initAds()
        initBilling()
    }

    private fun openMap(mapInfo: MapInfo) {
        this.mapInfo = mapInfo
        poiDetailsView.hide()
        // Without this, the old map's LiveData would stay observed for the activity's whole life
        // and keep feeding the adapters of the removed view.
        mapViewModel?.run { listOf(labels, mapPois, userPois).forEach { it.removeObservers(this@BaseMainActivity) } }

        val viewModel = MapViewModel(mapInfo.name, assetViewModel, userDataViewModel, mapInfo.tileSize, mapInfo.maxScale, userPoiIcon)
        // The query is reapplied so that switching maps keeps the current search.
        viewModel.setQuery(query)
        val view = MapView(this)
        view.setBackgroundColor(ContextCompat.getColor(this, resourceIds.mapBackgroundColorId))
        view.set(viewModel)
        view.setTapListener(this)
        view.addMarkers(LabelMarkerAdapter(), viewModel.labels)
        view.addMarkers(PoiMarkerAdapter(), viewModel.mapPois)
        view.addMarkers(PoiMarkerAdapter(), viewModel.userPois)

        // The container holds only one MapView at a time.
        findViewById<ViewGroup>(R.id.map_container).run {
            removeAllViews()
            addView(view)
        }
        mapView = view
        mapViewModel = viewModel
    }

    /**
     * Registers the adapter with the view, then pushes every new list from items into it until
     * openMap removes the observer or the activity is destroyed.
     */
    private fun <T : MarkerViewHolder, S : MarkerViewModel> MapView.addMarkers(adapter: MarkerAdapter<T, S>, items: LiveData<List<S>>) {
        addAdapter(adapter)
        items.observe(this@BaseMainActivity) { adapter.setItems(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Map entries get ids Menu.FIRST + index, which onOptionsItemSelected reverses; for
        // example, the third map gets Menu.FIRST + 2.
        maps.forEachIndexed { index, map -> menu.add(Menu.NONE, Menu.FIRST + index, Menu.NONE, map.name) }
        (menu.findItem(R.id.menu_search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; the filtering
            // already happens as the text changes.
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Blank text becomes null, so a query of only spaces shows every POI again.
                query = newText?.takeIf { it.isNotBlank() }
                mapViewModel?.setQuery(query)
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Checked first: only an id whose offset from Menu.FIRST falls inside the list picks a
        // map; any other offset gives null from getOrNull and falls through to the when.
        maps.getOrNull(item.itemId - Menu.FIRST)?.let {
            openMap(it)
            return true
        }
        when (item.itemId) {
            R.id.menu_filter -> toggleFilter()
            // The next map tap is read as a point for a new user POI; onCoordinateTap switches the
            // mode back.
            R.id.menu_add_poi -> mapView?.mode = MapView.TapMode.COORDINATE
            R.id.menu_settings -> SettingsDialog(dynamicLabels).apply { setSettings(settings) }
                .show(this) { userDataViewModel.saveSettings(it) }
            // Does nothing until billing has loaded the product details.
            R.id.menu_remove_ads -> skuDetails?.let { RemoveAdsDialog(this, it, isRewardedAdAvailable, this).show() }
            R.id.menu_about -> MessageDialogs.showAboutDialog(this, resourceIds.aboutMessageStringId)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Opens the filter panel with the map's POI types and the user POI type, or closes it and
     * saves the choice. A type without a stored status is checked.
     */
    private fun toggleFilter() {
        val panel = findViewById<View>(R.id.filter_panel)
        if (panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
            // Closing saves the state of every listed type, including the ones left untouched.
            userDataViewModel.setFilterStatuses(filterChecked.map { FilterStatus(it.key, it.value) })
            return
        }
        // The user POI type is added last with an empty icon path, because its icon comes from
        // userPoiIcon instead.
        val types = (assetViewModel.getMap(mapInfo.name)?.poiTypes?.values ?: listOf()) +
                PoiType(UserPoi.typeId, getString(R.string.user_poi_type_name), "")
        // listOfNotNull leaves the user type without an icon when the drawable is null.
        val icons = (assetViewModel.getIcons(mapInfo.name) ?: mapOf()) +
                listOfNotNull(userPoiIcon?.let { UserPoi.typeId to it })
        // Read from the LiveData's current value; it is null before the first load, and then every
        // type shows as checked.
        val statuses = userDataViewModel.filterStatusList.value ?: listOf()
        // Example: types with ids a and b and a stored status a=false give {a=false, b=true}.
        filterChecked = types.associate { type -> type.id to (statuses.firstOrNull { it.id == type.id }?.status ?: true) }
            .toMutableMap()
        val toggleAll = findViewById<CheckBox>(R.id.filter_toggle_all)
        // The callback keeps the toggle-all box in step when single rows change.
        val filterAdapter = PoiFilterAdapter(this, types.toMutableList(), icons, filterChecked) { toggleAll.isChecked = it }
        toggleAll.isChecked = filterAdapter.allChecked()
        toggleAll.setOnClickListener { filterAdapter.toggleAll() }
        findViewById<ListView>(R.id.filter_list).adapter = filterAdapter
        panel.visibility = View.VISIBLE
    }

    override fun onCoordinateTap(x: Int, y: Int) {
        // Switches back to marker mode at once, so one add-POI action creates at most one point.
        mapView?.mode = MapView.TapMode.MARKER
        val poi = UserPoi(map = mapInfo.name, x = x.toDouble(), y = y.toDouble(), name = "", description = "", completed = false)
        // true opens the dialog for a new POI; only a successful save inserts it, and a dismiss
        // stores nothing.
        EditPoiDialog.show(this, poi, true, editCallback { userDataViewModel.insertUserPoi(it) })
    }

    /**
     * Label markers are ignored; only POI markers open the details panel.
     */
    override fun onMarkerTap(holder: MarkerViewHolder) {
        (holder.viewModel as? PoiMarkerViewModel)?.let { poiDetailsView.show(it) }
    }

    override fun onPoiCompletedChange(viewModel: PoiMarkerViewModel, completed: Boolean) {
        // A user POI keeps its completed flag in its own row, while a map POI gets a PoiStatus row
        // keyed by its id. If the user POI isn't found in the loaded list, the change is dropped.
        if (viewModel.typeId == UserPoi.typeId) {
            findUserPoi(viewModel)?.let { userDataViewModel.updateUserPoi(it.copy(completed = completed)) }
        } else {
            userDataViewModel.setPoiCompleted(viewModel.id, completed)
        }
    }

    override fun onEditPoi(viewModel: PoiMarkerViewModel) {
        // Only user POIs can be edited: a map POI has no match in userPoiList, so nothing opens
        // for it.
        val poi = findUserPoi(viewModel) ?: return
        EditPoiDialog.show(this, poi.copy(), false, editCallback {
            userDataViewModel.updateUserPoi(it)
            poiDetailsView.hide()
        })
    }

    override fun onDeletePoi(viewModel: PoiMarkerViewModel) {
        // As with editing, a POI without a match in userPoiList can't be deleted.
        val poi = findUserPoi(viewModel) ?: return
        DeletePoiDialog.show(this, poi) {
            userDataViewModel.deleteUserPoi(poi)
            poiDetailsView.hide()
        }
    }

    /**
     * Compares the Room id as text, because marker view models carry their ids as strings. This
     * uses the LiveData's current value, so the result is null before the first load.
     */
    private fun findUserPoi(viewModel: PoiMarkerViewModel) =
        userDataViewModel.userPoiList.value?.firstOrNull { it.id.toString() == viewModel.id }

    /**
     * Adapts a lambda to EditPoiDialog.Callback; a dismiss without saving does nothing.
     */
    private fun editCallback(onSuccess: (UserPoi) -> Unit) = object : EditPoiDialog.Callback {
        override fun onSuccess(result: UserPoi) = onSuccess(result)

        override fun onDismiss() {}
    }

    /**
     * Shown once per app version: closing it stores the version code.
     */
    private fun showWipMessage() {
        // A subclass without a wipMessage skips the version check entirely.
        val wipMessage = resourceIds.wipMessage ?: return
        // Compared as text with the stored setting value; version code 1 is stored as "1".
        val version = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)).toString()
        val dismissedVersion = userDataViewModel.getSetting(Settings.wipMessageDismissedVersionKey)
        dismissedVersion.observe(this, object : Observer<Setting?> {
            override fun onChanged(setting: Setting?) {
                // Reacts to the first value only: removing itself keeps later settings writes,
                // including its own save, from opening the dialog again.
                dismissedVersion.removeObserver(this)
                // A null setting means the message was never dismissed, so the dialog opens.
                if (setting?.value == version) return
                MessageDialogs.showWipDialog(this@BaseMainActivity, wipMessage) {
                    userDataViewModel.saveSettings(listOf(Setting(Settings.wipMessageDismissedVersionKey, version)))
                }
            }
        })
    }

    private fun initAds() {
        val adView = AdView(this)
        adView.adUnitId = getString(resourceIds.bannerAdUnitIdStringId)
        adView.setAdSize(AdSize.BANNER)
        findViewById<ViewGroup>(R.id.ad_container).addView(adView)
        adView.loadAd(AdRequest.Builder().build())
        loadRewardedAd()

        // Visibility is recomputed only when this emits or a purchase arrives; no timer checks the
        // day limit again.
        userDataViewModel.newestReward.observe(this) {
            rewardDate = it?.date
            updateAdsVisibility()
        }
    }

    /**
     * Only a successful load is handled; after a failed load rewardedAd stays null and the flag
     * stays false.
     */
    private fun loadRewardedAd() {
        RewardedAd.load(this, getString(resourceIds.rewardedAdUnitIdStringId), AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    this@BaseMainActivity.rewardedAd = rewardedAd
                    isRewardedAdAvailable.value = true
                }
            })
    }

    /**
     * Ads stay hidden after a purchase, or while the newest reward is under a day old.
     */
    private fun updateAdsVisibility() {
        // Example: a reward 23 hours old gives 82,800,000 ms, which is under 86,400,000, so ads
        // hide; at 25 hours they show unless a purchase exists. A null date counts as no reward.
        val rewarded = rewardDate?.let { System.currentTimeMillis() - it.time < REWARD_DURATION_MS } == true
        findViewById<View>(R.id.ad_container).visibility = if (purchased || rewarded) View.GONE else View.VISIBLE
    }

    override fun onWatch() {
        val ad = rewardedAd ?: return
        // The ad and its flag are cleared before showing, so a second tap can't show the same ad
        // again.
        rewardedAd = null
        isRewardedAdAvailable.value = false
        // The reward is stored only through the earned-reward callback, not when the ad merely
        // opens or closes.
        ad.show(this) { userDataViewModel.addReward() }
        loadRewardedAd()
    }

    private fun initBilling() {
        billingClient = BillingClient.newBuilder(this).setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // After a failed setup nothing is queried: skuDetails stays null and earlier
                // purchases aren't restored in this session.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                val params = SkuDetailsParams.newBuilder().setSkusList(listOf(REMOVE_ADS_SKU))
                    .setType(BillingClient.SkuType.INAPP).build()
                billingClient.querySkuDetailsAsync(params) { _, skuDetailsList ->
                    skuDetails = skuDetailsList?.firstOrNull { it.sku == REMOVE_ADS_SKU }
                }
                // Restores an earlier purchase so that ads stay hidden on later launches; the
                // Boolean result is ignored, so no thanks dialog appears here.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases -> handlePurchases(purchases) }
            }

            // No reconnect is attempted.
            override fun onBillingServiceDisconnected() {}
        })
    }

    override fun onBuy() {
        val details = skuDetails ?: return
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build())
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // The thanks dialog opens only for an OK result that holds the remove-ads purchase; a null
        // purchase list counts as empty.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && handlePurchases(purchases ?: listOf())) {
            MessageDialogs.showThanksDialog(this)
        }
    }

    /**
     * True when the purchases hold the remove-ads product as purchased.
     */
    private fun handlePurchases(purchases: List<Purchase>): Boolean {
        // Pending and other states don't count, and the purchase must list REMOVE_ADS_SKU among
        // its skus.
        val removesAds = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && REMOVE_ADS_SKU in it.skus }
        // Only ever sets purchased; nothing here clears it.
        if (removesAds) {
            purchased = true
            updateAdsVisibility()
        }
        return removesAds
    }

    companion object {
        private const val REMOVE_ADS_SKU = "remove_ads"
        /**
         * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms; the L suffix makes the product a Long.
         */
        private const val REWARD_DURATION_MS = 24 * 60 * 60 * 1000L
    }
}
