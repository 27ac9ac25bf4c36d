package com.eltavex.gcfc6

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.eltavex.gclib.ui.map.label.LabelMarkerViewModel
import com.eltavex.gclib.ui.map.poi.PoiMarkerViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun tearDown() = closeUserData()

    private fun markers() = activity.mapView.markerLayout.findAll<View>().drop(1).map { it.holder.viewModel }
    private fun poiNames() = markers().filterIsInstance<PoiMarkerViewModel>().map { it.name }
    private fun labelNames() = markers().filterIsInstance<LabelMarkerViewModel>().map { it.name }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsOnFirstMap() {
        awaitUntil { poiNames().size == 4 }
        assertEquals(listOf("North Woods", "Lake Shore"), labelNames())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_container).visibility)

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/main.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${out.absolutePath}")
    }
}
