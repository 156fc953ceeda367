package com.gallera.stream

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Test helper: runs [test] on MainActivity with the stubs' demo playlist saved, opening on menu [tab]; the activity is
 * destroyed afterwards, so its coroutines end within the test.
 */
fun withPlaylist(tab: Int, test: (MainActivity) -> Unit) {
    demoPlaylist()
    Servers.hosts
    AppNav.menuTab = tab
    val controller = startApp()
    try { test(controller.get()) } finally {
        closeApp(controller)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }
}

// The sport hub (menu 10) fetches today's games from the sport API and shows the running Premier League match (Man City – Tottenham, always live in the stub data); tapping it in the live tab shows where to watch it.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class SportHubTest {
    @Test
    fun hubShowsLiveMatch() {
        withPlaylist(10) { activity ->
            var texts = drawnTexts(activity, 2000)
            for (i in 0 until 20) if ("Tottenham" !in texts) texts = drawnTexts(activity, 1000)
            assertTrue(texts.toString(), "Übersicht" in texts && "Man City" in texts && "Tottenham" in texts)
            // A live game's row (GroupedGamesItemContent) watches it: no channel of the playlist shows it, so where to watch it opens.
            click(activity, "Live")
            click(activity, "Man City")
            texts = waitTexts(activity) { "Mehr Infos" in it }
            assertTrue(texts.toString(), "Mehr Infos" in texts && "Man City – Tottenham" in texts)
        }
    }
}
