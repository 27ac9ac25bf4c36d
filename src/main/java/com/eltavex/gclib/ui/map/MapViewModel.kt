/*
 * Builds observable marker data for one named map from asset data and user data. Labels follow the
 * show-labels setting. Map POIs and user POIs are each a MediatorLiveData that stores every
 * source's latest value on one factory and rebuilds the whole list whenever any source emits. The
 * query is shared by both POI lists, and tiles are read on demand from the asset view model.
 */
package com.eltavex.gclib.ui.map

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.peterlaurence.mapview.core.TileStreamProvider
import com.eltavex.gclib.assets.AssetViewModel
import com.eltavex.gclib.ui.map.label.LabelMarkerViewModel
import com.eltavex.gclib.ui.map.label.LabelMarkerViewModelFactory
import com.eltavex.gclib.ui.map.poi.MapPoiMarkerViewModelFactory
import com.eltavex.gclib.ui.map.poi.PoiMarkerViewModel
import com.eltavex.gclib.ui.map.poi.UserPoiMarkerViewModelFactory
import com.eltavex.gclib.userdata.Settings
import com.eltavex.gclib.userdata.UserDataViewModel
import com.eltavex.gclib.userdata.entities.UserPoi

class MapViewModel (
    private val name: String,

    private val assetViewModel: AssetViewModel,
    private val userDataViewModel:UserDataViewModel,

    val tileSize:Int,
    val maxScale:Float,
    userPoiIconDrawable:Drawable?
) {

    /**
     * May be null; then width and height are 0 and every marker list is empty.
     */
    private val map = assetViewModel.getMap(name)
    private val  query = MutableLiveData<String?>(null)

    val width = map?.width ?: 0
    val height = map?.height ?: 0

    val labels:LiveData<List<LabelMarkerViewModel>>
    val mapPois:LiveData<List<PoiMarkerViewModel>>
    val userPois:LiveData<List<PoiMarkerViewModel>>

    /**
     * Any exception from getTile becomes a null result instead of propagating into the tile
     * loading.
     */
    val tileStreamProvider = TileStreamProvider{ row, column, zoomlvl ->
        try{
            assetViewModel.getTile(name, row, column)
        }catch (e:Exception) {
            null
        }
    }

    init {
        // A fresh factory is built on each emission of the setting, so labels are recreated rather
        // than updated.
        labels = Transformations.map(userDataViewModel.getSetting(Settings.ShowLabels.key)) { setting ->
            LabelMarkerViewModelFactory().apply {
                showLabels(setting)
            }.run {
                map?.labels?.map { getMarker(it) } ?: listOf()
            }
        }

        // Each source changes only its own part of the factory, so the list combines the latest
        // value of each source seen so far.
        mapPois = MediatorLiveData<List<PoiMarkerViewModel>>().apply {
            val poiFactory = MapPoiMarkerViewModelFactory()
            // Icons are read once here and stay fixed; an empty map is used when the asset has
            // none.
            poiFactory.icons = assetViewModel.getIcons(name) ?: mapOf()

            addSource(userDataViewModel.poiStatusList) {
                poiFactory.poiStatusList = it
                updateMapPois(this,this@MapViewModel ,poiFactory)
            }
            addSource(userDataViewModel.filterStatusList) {
                poiFactory.filterStatusList = it
                updateMapPois(this,this@MapViewModel ,poiFactory)
            }
            addSource(userDataViewModel.getSetting(Settings.DisplayCompletedPoi.key)) {
                poiFactory.displayCompletedPoi(it)
                updateMapPois(this,this@MapViewModel ,poiFactory)
            }
            addSource(query) {
                poiFactory.query(it)
                updateMapPois(this,this@MapViewModel ,poiFactory)
            }
        }

        userPois = MediatorLiveData<List<PoiMarkerViewModel>>().apply {
            val poiFactory = UserPoiMarkerViewModelFactory().apply{
                iconDrawable = userPoiIconDrawable
            }
            // User POIs of this map, kept for the updates of the other sources
            var filteredUserPois: List<UserPoi> = listOf()
            addSource(userDataViewModel.userPoiList) {
                // Only POIs whose map matches this model's name are kept; for example, 10 user
                // POIs with 3 on this map leave 3.
                filteredUserPois = it.filter { poi -> poi.map == this@MapViewModel.name }
                updateUserPois(this,filteredUserPois,poiFactory)
            }
            addSource(userDataViewModel.filterStatusList) {
                poiFactory.filterStatusList = it
                updateUserPois(this,filteredUserPois,poiFactory)
            }
            addSource(userDataViewModel.getSetting(Settings.DisplayCompletedPoi.key)) {
                poiFactory.displayCompletedPoi(it)
                updateUserPois(this,filteredUserPois,poiFactory)
            }
            addSource(query) {
                poiFactory.query(it)
                updateUserPois(this,filteredUserPois,poiFactory)
            }
        }

    }

    private fun  updateMapPois(
        data: MediatorLiveData<List<PoiMarkerViewModel>>,
        model: MapViewModel,
        fact:MapPoiMarkerViewModelFactory
    ) {
        // POIs for which the factory returns null are dropped; with 4 POIs and one rejected, 3
        // markers are published.
        data.value = model.map?.pois?.mapNotNull { fact.getMarker(it) } ?: listOf()
    }

    private fun updateUserPois(
        data: MediatorLiveData<List<PoiMarkerViewModel>>,
        pois:List<UserPoi>,
        fact:UserPoiMarkerViewModelFactory
    ) {
        // Setting the value directly works because the source callbacks of a MediatorLiveData run
        // on the main thread.
        data.value = pois.mapNotNull { fact.getMarker(it) }
    }

    /** The last query passed to postValue; query.value lags behind it until the post arrives. */
    private var postedQuery: String? = null

    /**
     * A query equal to the last one posted skips a rebuild of both lists. postValue allows calls
     * from any thread, and the new value reaches the sources later on the main thread.
     */
    fun setQuery(query:String?) {
        if (postedQuery != query) {
            postedQuery = query
            this.query.postValue(query)
        }
    }
}
