/*
 * Holds preference keys and the fixed option sets for the app's settings. Each option pairs the
 * string it is stored as with a label resource, and for theme and completed-POI display, with the
 * value the app applies.
 */
package com.eltavex.gclib.userdata

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import com.eltavex.gclib.R

class Settings {
    companion object {
        /**
         * Key for the stored version at which the WIP message was dismissed.
         */
        const val wipMessageDismissedVersionKey = "wip_message_dismissed_version"
    }

    /**
     * value is the stored string. mode is the matching AppCompatDelegate night-mode constant.
     */
    enum class Theme(val value: String, val mode: Int, @StringRes val text: Int) {
        FOLLOW_SYSTEM("-1", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, R.string.setting_item_theme_follow_system),
        LIGHT("1", AppCompatDelegate.MODE_NIGHT_NO, R.string.setting_item_theme_light),
        DARK("2", AppCompatDelegate.MODE_NIGHT_YES, R.string.setting_item_theme_dark);

        companion object {
            const val key = "theme"
            val items = listOf(FOLLOW_SYSTEM, LIGHT, DARK)
            val default = FOLLOW_SYSTEM
        }
    }

    /**
     * alpha runs from 0 for HIDDEN to 1 for VISIBLE, with 0.5 for TRANSPARENT.
     */
    enum class DisplayCompletedPoi(val value: String, val alpha: Float, @StringRes val text: Int) {
        TRANSPARENT("TRANSPARENT", 0.5f, R.string.setting_item_display_completed_poi_transparent),
        HIDDEN("HIDDEN", 0f, R.string.setting_item_display_completed_poi_hidden),
        VISIBLE("VISIBLE", 1f, R.string.setting_item_display_completed_poi_visible);

        companion object {
            const val key = "display_completed_poi"
            val items = listOf(TRANSPARENT, HIDDEN, VISIBLE)
            val default = TRANSPARENT
        }
    }

    /**
     * Stored as lowercase "true"/"false" strings. Unlike the other settings, it defines no items
     * list or default.
     */
    enum class ShowLabels(val value: String) {
        TRUE("true"),
        FALSE("false");

        companion object {
            const val key = "show_labels"
        }
    }
}
