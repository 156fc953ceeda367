package com.gallera.stream

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// The settings hub (menu 5) opens on the player page, and its "Uhr anzeigen" switch changes the clock setting the player reads, kept over restarts.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class SettingsHubTest {
    @Test
    fun playerPageSwitchChangesClockSetting() {
        withPlaylist(5) { activity ->
        val texts = waitTexts(activity) { "Uhr anzeigen" in it }
        assertTrue(texts.toString(), "Einstellungen" in texts && "Uhr anzeigen" in texts)
        val before = AppSettings.clockOn
        assertTrue(clickText(activity, "Uhr anzeigen"))
        drawnTexts(activity, 500)
        assertEquals(!before, AppSettings.clockOn)
        assertEquals(!before, AppSettings.prefs(activity).getBoolean("clock_on", before))
        }
    }

    // A font picked before the font2 key existed (old key "font" 1–4) stays through the one-time move to the system font.
    @Test
    fun legacyFontSurvivesTheFontMigration() {
        val ctx = RuntimeEnvironment.getApplication()
        ctx.getSharedPreferences("gallera_general", 0).edit().clear().putInt("font", 2).commit()
        General.init(ctx)
        assertEquals(4, General.fontIdx)
    }

    // The live page's "Score-Overlay" dialog (SettingsHubLambda33): a sport switched off leaves the overlay, the corner moves it.
    @Test
    @Config(instrumentedPackages = ["com.gallera.stream.scoreoverlay"]) // own sandbox: a second MainActivity needs fresh app objects
    fun scoreOverlayDialogDrivesTheOverlay() {
        withPlaylist(5) { activity ->
            val game = SportData.Game(id = "t1", league = "Premier League", catName = "Fußball", start = 0, state = 1, detail = "", statusName = "",
                home = SportData.Team("Arsenal", "Arsenal", "ARS", score = "1"), away = SportData.Team("Chelsea", "Chelsea", "CHE", score = "0"))
            SportFeed.put(listOf(game))
            SportAlerts.init(activity)
            SportAlerts.pinned.add(game.key)
            click(activity, tr(CATS[6].title))
            click(activity, "Score-Overlay")
            fun dialogClick(label: String) {
                screenTexts(activity, 500)
                assertTrue(label, clickText(activity, label, ShadowDialog.getLatestDialog().window!!.decorView))
            }
            dialogClick("Fußball ✓")
            assertTrue(SportAlerts.miniOn)
            assertTrue("ARS" !in waitTexts(activity) { "ARS" !in it })
            dialogClick("Fußball")
            assertTrue("ARS" in waitTexts(activity) { "ARS" in it })
            dialogClick("Oben links")
            assertEquals(0, SportAlerts.miniPos)
        }
    }
}
