package com.eltavex.gcfc6

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.eltavex.gclib.ui.map.MapView
import com.eltavex.gclib.ui.map.MarkerViewHolder
import com.eltavex.gclib.userdata.UserDataDb
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.time.Duration

/** Room and the view models work on background threads: idle the main looper until cond holds. */
fun awaitUntil(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The database singleton outlives a test's application: close it between tests. */
fun closeUserData() {
    UserDataDb.getInstance(RuntimeEnvironment.getApplication()).close()
    UserDataDb.clearInstance()
}

fun View.allViews(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf()

inline fun <reified T : View> View.findAll() = allViews().filterIsInstance<T>()

val Activity.mapView get() = window.decorView.findAll<MapView>().single()

val View.holder get() = (tag as WeakReference<*>).get() as MarkerViewHolder

/** A finger down and up on the map view, then the wait that confirms a single tap. */
fun tap(mapView: MapView, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}

/** Taps the centre of a marker view of the map view. */
fun tap(mapView: MapView, marker: View) =
    tap(mapView, mapView.offsetX + (marker.left + marker.right) / 2f, mapView.offsetY + (marker.top + marker.bottom) / 2f)

val latestDialog: Dialog get() = ShadowDialog.getLatestDialog()
