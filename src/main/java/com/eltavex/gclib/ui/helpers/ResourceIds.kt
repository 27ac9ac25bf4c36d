/*
 * Groups integer resource ids into one Serializable value; wipMessage is optional and defaults to
 * null.
 */
package com.eltavex.gclib.ui.helpers

import java.io.Serializable

data class ResourceIds(
    val aboutMessageStringId: Int,
    val bannerAdUnitIdStringId: Int,
    val rewardedAdUnitIdStringId: Int,
    val mapBackgroundColorId: Int,
    val wipMessage: Int? = null,
) : Serializable
