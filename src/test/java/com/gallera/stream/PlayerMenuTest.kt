package com.gallera.stream

import android.view.KeyEvent
import java.nio.file.Files
import java.nio.file.Paths
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The player's menu (tracks, sleep timer, stats overlay) and the card of a channel that does not play.
@RunWith(RobolectricTestRunner::class)
class PlayerMenuTest {
    @Test
    fun menuTracksSleepTimerAndStats() {
        val activity = launchLive()
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER) // the bar: its tracks button
        click(activity, "Pistes")
        waitFor(activity, "tracks") { "Sous-titres" in screenTexts(activity, 0) }
        click(activity, "● Désactivés")
        waitFor(activity, "tracks closed") { "Sous-titres" !in screenTexts(activity, 0) }
        press(activity, KeyEvent.KEYCODE_BACK) // the bar closes
        waitFor(activity, "bar closed") { "Pistes" !in screenTexts(activity, 0) }
        press(activity, KeyEvent.KEYCODE_MENU)
        click(activity, "Sleep-Timer")
        click(activity, "15 min")
        waitFor(activity, "sleep timer set") { "Arrêt dans 15 min" in screenTexts(activity, 0) }
        press(activity, KeyEvent.KEYCODE_MENU)
        waitFor(activity, "timer shown") { screenTexts(activity, 0).any { it.startsWith("15 min") } }
        click(activity, "Stats")
        waitFor(activity, "stats overlay") { screenTexts(activity, 0).any { it.startsWith("buffer : ") } }
        assertTrue(playingUrl()!!.endsWith("/101.ts"))
    }

    @Test
    @Config(instrumentedPackages = ["com.gallera.stream.dead"]) // own sandbox: the app's objects start fresh
    fun channelThatFailsShowsTheErrorCard() {
        // A copy of the replacement's data: channel 102 is dropped from it once the app holds the list.
        val dir = Files.createTempDirectory("iptv")
        Files.list(Paths.get("stubs/iptv")).use { s -> s.forEach { Files.copy(it, dir.resolve(it.fileName)) } }
        val activity = launchLive(Servers.iptvAt(dir))
        val live = dir.resolve("live.tsv")
        Files.write(live, Files.readAllLines(live).filterNot { it.startsWith("102\t") })
        press(activity, KeyEvent.KEYCODE_CHANNEL_UP)
        waitFor(activity, "error card") { "Réessayer" in screenTexts(activity, 0) }
        assertTrue(playingUrl()!!.endsWith("/102.ts"))
    }
}
