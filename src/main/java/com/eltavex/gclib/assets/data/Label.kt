/*
 * One entry of GameMap.labels: a name and the point it sits at.
 */
package com.eltavex.gclib.assets.data

data class Label(
    val x: Double,
    val y: Double,
    val name: String,
)
