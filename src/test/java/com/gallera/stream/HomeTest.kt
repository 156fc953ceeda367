package com.gallera.stream

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// J3: with a stored Xtream playlist, MainActivity loads it from the provider and the home screen shows its rows.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class HomeTest {
    private var app: ActivityController<MainActivity>? = null
    @After fun close() = closeApp(app)

    @Test
    fun homeShowsRowsOfLoadedPlaylist() {
        demoPlaylist()
        val activity = startApp().also { app = it }.get()
        val texts = waitTexts(activity) { "Metropolis" in it }
        assertTrue(texts.toString(), listOf("Live TV", "Gallera News HD", "Neu hinzugefügt · Filme", "Metropolis").all { it in texts })
    }
}
