package com.gallera.stream

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// With a stored Xtream playlist, MainActivity loads it from the provider and the home screen shows its rows.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land", instrumentedPackages = ["com.gallera.stream.home"]) // own sandbox: fresh app objects
class HomeTest {
    private var app: ActivityController<MainActivity>? = null
    @After fun close() = closeApp(app)

    @Test
    fun homeShowsRowsOfLoadedPlaylist() {
        demoPlaylist()
        val activity = startApp().also { app = it }.get()
        var texts = waitTexts(activity) { "Gallera News HD" in it }
        assertTrue(texts.toString(), "Gallera News HD" in texts)
        scroll(activity, 400f) // the rows under the billboard, the quick tiles and the live row
        texts = waitTexts(activity) { "Sintel" in it }
        assertTrue(texts.toString(), listOf("Neue Filme hinzugefügt", "Sintel").all { it in texts })
    }
}
