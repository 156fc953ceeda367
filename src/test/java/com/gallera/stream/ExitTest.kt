package com.gallera.stream

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// "Beenden" (menu 11) on the side rail (here over the settings page) closes the app's task.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class ExitTest {
    @Test
    fun exitClosesTheTask() {
        withPlaylist(5) { activity ->
            assertTrue(drawnTexts(activity, 2000).toString(), clickText(activity, "Beenden"))
            drawnTexts(activity, 500)
            assertTrue(activity.isFinishing)
        }
    }
}
