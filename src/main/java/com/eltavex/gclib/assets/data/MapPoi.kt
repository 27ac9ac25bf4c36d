package com.eltavex.gclib.assets.data

/**
 * angle is in degrees; a null angle means no rotation.
 */
data class MapPoi(
    val id: String,
    val typeId: String,
    override val x: Double,
    override val y: Double,
    override val name: String,
    override val description: String,
    val angle: Int?,
) : Poi
