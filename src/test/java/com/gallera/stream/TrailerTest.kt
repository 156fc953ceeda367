package com.gallera.stream

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The detail page's Trailer button finds the title's YouTube key through TMDB and starts TrailerActivity with it.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land", instrumentedPackages = ["com.gallera.stream.trailer"]) // own sandbox: fresh app objects
class TrailerTest {
    private var app: ActivityController<MainActivity>? = null
    @After fun close() = closeApp(app)

    @Test
    fun trailerButtonStartsTrailerActivity() {
        demoPlaylist(keys = true)
        val activity = startApp().also { app = it }.get()
        click(activity, "Metropolis")
        click(activity, "Trailer")
        var started: android.content.Intent? = null
        for (i in 0 until 40) {
            screenTexts(activity, 250)
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
            if (started != null) break
            Thread.sleep(250)
        }
        assertEquals(TrailerActivity::class.java.name, started?.component?.className)
        // One of the two trailers TMDB lists for Metropolis (id 19), not its featurette (stubs/hosts/data/videos.tsv).
        val key = started!!.getStringArrayExtra("keys")!!.first()
        assertTrue(key, key in setOf("mQ7pRtL2aX0", "kR3vMe81qTz"))
    }
}
