// Stand-in for the tile map view library (MapView 2.x), which no registry here serves. It draws
// the tiles of one level at the scale that fits the whole map into the view and places the
// markers on it; it has no pan or zoom gestures, so start and max scale are not used.
package com.peterlaurence.mapview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import com.peterlaurence.mapview.core.TileStreamProvider
import com.peterlaurence.mapview.markers.MarkerLayout

class MapViewConfiguration(
    val levelCount: Int,
    val fullWidth: Int,
    val fullHeight: Int,
    val tileSize: Int,
    val tileStreamProvider: TileStreamProvider,
) {
    fun setStartScale(startScale: Float) = this

    fun setMaxScale(maxScale: Float) = this
}

open class MapView(context: Context) : ViewGroup(context) {

    private var configuration: MapViewConfiguration? = null
    private val tiles = mutableMapOf<Pair<Int, Int>, Bitmap?>()
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent) = this@MapView.onSingleTapConfirmed(e)
    })

    val markerLayout = MarkerLayout(context)
    var scale = 1f
        private set
    var offsetX = 0
        private set
    var offsetY = 0
        private set

    init {
        setWillNotDraw(false)
        addView(markerLayout)
    }

    fun configure(configuration: MapViewConfiguration) {
        this.configuration = configuration
        tiles.clear()
        requestLayout()
        invalidate()
    }

    fun defineBounds(left: Double, top: Double, right: Double, bottom: Double) {
        markerLayout.bounds = doubleArrayOf(left, top, right, bottom)
        markerLayout.requestLayout()
    }

    open fun onSingleTapConfirmed(event: MotionEvent): Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val config = configuration ?: return
        scale = minOf(width.toFloat() / config.fullWidth, height.toFloat() / config.fullHeight)
        val mapWidth = (config.fullWidth * scale).toInt()
        val mapHeight = (config.fullHeight * scale).toInt()
        offsetX = (width - mapWidth) / 2
        offsetY = (height - mapHeight) / 2
        markerLayout.measure(MeasureSpec.makeMeasureSpec(mapWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(mapHeight, MeasureSpec.EXACTLY))
        markerLayout.layout(offsetX, offsetY, offsetX + mapWidth, offsetY + mapHeight)
    }

    override fun onDraw(canvas: Canvas) {
        val config = configuration ?: return
        val size = config.tileSize * scale
        for (row in 0 until (config.fullHeight + config.tileSize - 1) / config.tileSize) {
            for (col in 0 until (config.fullWidth + config.tileSize - 1) / config.tileSize) {
                val tile = tiles.getOrPut(row to col) {
                    // Only zoom level 0 is ever requested, unlike the library, which asks for the
                    // level that suits the scale; a null stream leaves that cell blank and is
                    // cached as null.
                    config.tileStreamProvider.getTileStream(row, col, 0)?.use { BitmapFactory.decodeStream(it) }
                } ?: continue
                val left = offsetX + col * size
                val top = offsetY + row * size
                canvas.drawBitmap(tile, null, RectF(left, top, left + tile.width * scale, top + tile.height * scale), null)
            }
        }
    }
}
