/*
 * Sets up the app's main screen by handing BaseMainActivity a fixed list of four maps and the
 * resource IDs for the about text, the banner and rewarded ad units, and the map background color.
 */
package com.eltavex.gcfc6

import com.eltavex.gclib.assets.MapInfo
import com.eltavex.gclib.ui.activities.BaseMainActivity
import com.eltavex.gclib.ui.helpers.ResourceIds

/**
 * Each tilePath keeps a literal ${col}x${row} placeholder, because the backslash stops Kotlin
 * templating. AssetRepository.getTile fills it in, so Yara row 2, col 3 opens
 * maps/yara/tiles/3x2.jpg.
 */
class MainActivity : BaseMainActivity(
    maps = listOf(
        MapInfo(
            name = "Yara",
            dataPath = "maps/yara/data.json",
            tilePath = "maps/yara/tiles/\${col}x\${row}.jpg",
            tileSize = 512,
            maxScale = 4f
        ),
        MapInfo(
            name = "Vaas: Insanity",
            dataPath = "maps/vaas-insanity/data.json",
            tilePath = "maps/vaas-insanity/tiles/\${col}x\${row}.jpg",
            tileSize = 512,
            maxScale = 4f
        ),
        MapInfo(
            name = "Pagan: Control",
            dataPath = "maps/pagan-control/data.json",
            tilePath = "maps/pagan-control/tiles/\${col}x\${row}.jpg",
            tileSize = 512,
            maxScale = 4f
        ),
        MapInfo(
            name = "Joseph: Collapse",
            dataPath = "maps/joseph-collapse/data.json",
            tilePath = "maps/joseph-collapse/tiles/\${col}x\${row}.jpg",
            tileSize = 512,
            maxScale = 4f
        ),
    ),
    resourceIds = ResourceIds(
        aboutMessageStringId = R.string.dialog_about_message,
        bannerAdUnitIdStringId = R.string.banner_ad_unit_id,
        rewardedAdUnitIdStringId = R.string.rewarded_ad_unit_id,
        mapBackgroundColorId = R.color.colorMapBackground,
    ),
    false
)
