/*
 * Checks that AssetViewModel finds a map only by a name in its MapInfo list, then parses that
 * map's points and icons and opens its tiles, and gives null or IOException for unknown names. It
 * also checks that QueryMatcher needs every query part to match.
 */
package com.eltavex.gclib

import com.eltavex.gclib.assets.AssetViewModel
import com.eltavex.gclib.assets.MapInfo
import com.eltavex.gclib.assets.data.MapPoi
import com.eltavex.gclib.ui.helpers.QueryMatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AssetsTest {

    @Test
    fun loadsAShippedMapByName() {
        // The escaped dollar signs keep ${col} and ${row} as literal placeholders in the tile
        // path, so Kotlin does not treat them as string templates.
        val maps = listOf(MapInfo("Joseph", "maps/joseph-collapse/data.json", 4f, 512, "maps/joseph-collapse/tiles/\${col}x\${row}.jpg"))
        val assets = AssetViewModel(RuntimeEnvironment.getApplication(), maps)

        val map = assets.getMap("Joseph")!!
        assertEquals(1024, map.width)
        assertEquals(setOf("camp", "view"), map.poiTypes.keys)
        assertEquals(270, map.pois.first { it.name == "Silo Top" }.angle)
        assertNull(map.pois.first { it.name == "Farm House" }.angle)
        assertNotNull(assets.getIcons("Joseph")!!["view"])
        assets.getTile("Joseph", 1, 0).use { assertTrue(it.read() >= 0) }
        // The test expects no shipped tile at these indices, so opening one throws IOException
        // rather than giving null.
        assertThrows(IOException::class.java) { assets.getTile("Joseph", 2, 0) }

        assertNull(assets.getMap("Nowhere"))
        assertNull(assets.getIcons("Nowhere"))
        assertThrows(IOException::class.java) { assets.getTile("Nowhere", 0, 0) }
    }

    @Test
    fun queryNeedsEveryPartInNameOrDescription() {
        val poi = MapPoi("p", "t", 0.0, 0.0, "Stone Bridge", "Over the River", null)
        assertTrue(QueryMatcher.match(poi, null))
        assertTrue(QueryMatcher.match(poi, listOf()))
        // Matching ignores case: "bridge" is found in the name and "river" only in the
        // description.
        assertTrue(QueryMatcher.match(poi, listOf("bridge", "river")))
        // One part that is found in neither field fails the whole query.
        assertFalse(QueryMatcher.match(poi, listOf("bridge", "lake")))
    }
}
