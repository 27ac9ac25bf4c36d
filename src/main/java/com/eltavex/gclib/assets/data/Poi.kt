/*
 * The fields MapPoi shares with other POI kinds; QueryMatcher searches name and description.
 */
package com.eltavex.gclib.assets.data

interface Poi {
    val x: Double
    val y: Double
    val name: String
    val description: String
}
