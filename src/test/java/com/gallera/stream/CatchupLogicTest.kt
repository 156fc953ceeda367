package com.gallera.stream

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** Test helper: the texts of the focused row. */
fun focusedTexts(activity: Activity): List<String> {
    val out = mutableListOf<String>()
    fun find(n: SemanticsNode, inFocus: Boolean) {
        val f = inFocus || n.config.getOrNull(SemanticsProperties.Focused) == true && SemanticsActions.OnClick in n.config
        if (f) n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        n.children.forEach { find(it, f) }
    }
    fun roots(v: View) {
        if (v is RootForTest) find(v.semanticsOwner.unmergedRootSemanticsNode, false)
        if (v is ViewGroup) for (i in 0 until v.childCount) roots(v.getChildAt(i))
    }
    roots(activity.window.decorView)
    return out
}

// A past programme of a channel is played through the catch-up URL that the playlist's mode asks for.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.gallera.stream.catchup"]) // own sandbox: the app's objects start fresh
class CatchupLogicTest {
    private val utc = TimeZone.getTimeZone("UTC")
    private val start = 1704103200L // 2024-01-01 10:00 UTC
    private val end = start + 3600

    @Test
    fun xtreamChannelPlaysThroughTimeshiftPath() {
        val live = "http://127.0.0.1:8080/live/u/p/42.ts"
        val info = CatchupLogic.fromInfo("#EXTINF:-1 catchup-days=\"2\",News", live, null)!!
        assertEquals(CatchupInfo("", 1, 2), info)
        assertEquals(
            "http://127.0.0.1:8080/timeshift/u/p/60/2024-01-01:10-00/42.ts",
            CatchupLogic.url(info, live, start, end, end + 600, utc)
        )
    }

    @Test
    fun shiftAndFlussonicModes() {
        val info = CatchupLogic.fromInfo("#EXTINF:-1 catchup=\"shift\",A", "http://h/a.m3u8?t=1", null)!!
        assertEquals("http://h/a.m3u8?t=1&utc=$start&lutc=9", CatchupLogic.url(info, "http://h/a.m3u8?t=1", start, end, 9, utc))
        val fs = CatchupLogic.fromInfo("#EXTINF:-1 catchup=\"flussonic\",B", "http://h/ch/index.m3u8", null)!!
        assertEquals("http://h/ch/index-$start-3600.m3u8", CatchupLogic.url(fs, "http://h/ch/index.m3u8", start, end, 9, utc))
    }

    @Test
    fun archiveDepthAndDisabledDays() {
        assertNull(CatchupLogic.fromInfo("#EXTINF:-1 catchup-days=\"0\",C", "http://h/live/u/p/1.ts", null))
        val info = CatchupInfo("", 1, 1)
        assertEquals(false, CatchupLogic.canPlay(info, start, end, start + 30))
        assertEquals(true, CatchupLogic.canPlay(info, start, end, end))
        assertEquals(false, CatchupLogic.canPlay(info, start, end, start + 2 * 86400L))
    }

    @Test
    fun pastProgrammeFromTheGuidePlays() {
        // The device clock runs 8 h ahead of the provider's (Europe/Berlin): the archive start is the server's time.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            val activity = launchLive()
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT) // Right on the live picture opens the guide
            // The playing channel takes the focus, Right its current programme, Up the one before (⟲): OK plays it
            // from the archive.
            fun focused() = focusedTexts(activity)
            waitFor(activity, "guide focus") { "Gallera News HD" in focused() }
            ShadowChoreographer.setPaused(true) // frames with the host's clock: see GuideTest
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
            waitFor(activity, "programme on air") { focused().let { it.isNotEmpty() && "Gallera News HD" !in it } }
            press(activity, KeyEvent.KEYCODE_DPAD_UP)
            waitFor(activity, "past programme") { "⟲" in focused() }
            press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
            waitFor(activity, "archive") { playingUrl().orEmpty().contains("/timeshift/demo/demo123/") }
            waitFor(activity, "archive plays") { RemoteHub.player?.playbackState == 3 }
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}

// The archive panel (channels with a catch-up, their days, the day's programmes) plays a past programme;
// Back leaves the replay for the live channel.
@RunWith(RobolectricTestRunner::class)
class CatchupPanelTest {
    @Test
    fun pastProgrammeFromTheArchivePanelPlaysAndBackReturnsToLive() {
        val activity = launchLive()
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER) // OK shows the bar
        click(activity, "Replay")
        // The playing channel has the focus; Right goes to its days, Right again into the day's programmes.
        waitFor(activity, "archive panel") { "7 Tage" in focusedTexts(activity) }
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor(activity, "days") { focusedTexts(activity).size == 1 }
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor(activity, "programmes") { focusedTexts(activity).any { it.endsWith(" Min") } }
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor(activity, "archive") { playingUrl().orEmpty().contains("/timeshift/demo/demo123/") }
        // Back closes what is open, then leaves the replay for the live channel.
        waitFor(activity, "back to live") {
            if (playingUrl().orEmpty().contains("/timeshift/")) press(activity, KeyEvent.KEYCODE_BACK)
            playingUrl() == "${Servers.iptvBase}/live/demo/demo123/101.ts"
        }
    }
}
