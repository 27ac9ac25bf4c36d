/*
 * Room entity for a user-created point on a map, usable wherever a Poi is expected.
 */
package com.eltavex.gclib.userdata.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.eltavex.gclib.assets.data.Poi

@Entity
data class UserPoi(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val map: String,
    override val x: Double,
    override val y: Double,
    override var name: String,
    override var description: String,
    var completed: Boolean,
): Poi {
    companion object {
        const val typeId = "USER-POI-TYPE"
    }
}
