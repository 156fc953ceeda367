package com.gallera.stream

import android.content.Context
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

// A series opens its detail page (seasons and episodes from the provider's get_series_info, synopsis and cast
// from TMDB); a cast member opens the person page with the titles of the playlists.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class DetailTest {
    private var app: ActivityController<MainActivity>? = null
    @After fun close() = closeApp(app)

    @Test
    @Config(instrumentedPackages = ["com.gallera.stream.detail"]) // own sandbox: fresh app objects
    fun seriesDetailThenPersonPage() {
        demoPlaylist(keys = true)
        val activity = startApp().also { app = it }.get()
        waitTexts(activity) { "Metropolis" in it }
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        click(activity, "Serien")
        click(activity, "Serien | Krimi")
        // With metadata the grid shows posters only: Right into the grid, OK on its (only) title.
        waitTexts(activity) { "1 / 1" in it }
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitTexts(activity) { "Hafenlichter (2021)" in it }
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        var texts = waitTexts(activity) { "Staffel 2" in it && it.any { t -> t.startsWith("S1 · E2") } }
        assertTrue(texts.toString(), "Staffel 1" in texts && texts.any { it.startsWith("A detective duo") } &&
            texts.any { it.startsWith("S1 · E1 · ") })
        // The cast row comes with the TMDB credits, which may still be loading: scroll again once they are in.
        scroll(activity, 3000f)
        screenTexts(activity, 2000)
        scroll(activity, 3000f)
        click(activity, "Jonas Berger")
        texts = waitTexts(activity) { "In deinen Playlists" in it }
        assertTrue(texts.toString(), "Hafenlichter" in texts && "Metropolis" !in texts)
    }

    // A similar title opened from a title's page shows its own page, not the one it was opened from.
    @Test
    @Config(instrumentedPackages = ["com.gallera.stream.similartitle"])
    fun similarTitleOpensItsOwnPage() {
        demoPlaylist(keys = true)
        val activity = startApp().also { app = it }.get()
        click(activity, "Metropolis")
        waitTexts(activity) { "Ähnliche Titel" in it }
        click(activity, "Tears of Steel")
        val texts = waitTexts(activity) { it.any { t -> t.startsWith("In an apocalyptic future") } }
        assertTrue(texts.toString(), texts.any { it.startsWith("In an apocalyptic future") } && "Fritz Lang" !in texts)
    }

    // An episode's progress, read back after a restart, stands on the episode it was saved for.
    @Test
    fun episodeProgressReadBackAfterARestart() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        EpProgress.put(ctx, "a1b2c3d4@2001", 1, 2, 590_000L, 600_000L)
        EpProgress.cache.clear()
        assertEquals(mapOf(ResumeLogic.key(1, 2) to ResumeLogic.EpPos(590, 600)), EpProgress.load(ctx, "a1b2c3d4@2001"))
    }
}
