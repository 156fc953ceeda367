/*
 * Starts MainActivity on the demo playlist and waits for the home row. Left and a click on
 * "Serien" then open the series categories, and a click on one fills the grid.
 */
package com.gallera.stream

import android.view.KeyEvent
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// From the side rail, Series lists the provider's series categories; a category opens its titles in the grid.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land", instrumentedPackages = ["com.gallera.stream.series"]) // own sandbox: fresh app objects
class MoviesSeriesTest {
    private var app: ActivityController<MainActivity>? = null
    @After fun close() = closeApp(app)

    @Test
    fun seriesTabShowsCategoriesAndGrid() {
        demoPlaylist()
        val activity = startApp().also { app = it }.get()
        waitTexts(activity) { "Gallera News HD" in it }
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        click(activity, "Serien")
        var texts = waitTexts(activity) { "Serien | Krimi" in it }
        assertTrue(texts.toString(), listOf("Alle Serien", "Serien | Krimi", "Serien | Science-Fiction").all { it in texts })
        click(activity, "Serien | Krimi")
        texts = waitTexts(activity) { "1 / 1" in it }
        // Hafenlichter shows and Orbitstation Vega does not, so the grid holds only the clicked
        // category.
        assertTrue(texts.toString(), "Hafenlichter" in texts && "Orbitstation Vega" !in texts)
    }
}
