package com.gallera.stream

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// J16: the settings hub (menu 5) opens on the player page, and its "Uhr anzeigen" switch changes the clock setting the player reads, kept over restarts.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class SettingsHubTest {
    @Test
    fun playerPageSwitchChangesClockSetting() {
        withPlaylist(5) { activity ->
        val texts = drawnTexts(activity, 2000)
        assertTrue(texts.toString(), "Einstellungen" in texts && "Uhr anzeigen" in texts)
        val before = AppSettings.clockOn
        assertTrue(clickText(activity, "Uhr anzeigen"))
        drawnTexts(activity, 500)
        assertEquals(!before, AppSettings.clockOn)
        assertEquals(!before, AppSettings.prefs(activity).getBoolean("clock_on", before))
        }
    }
}
