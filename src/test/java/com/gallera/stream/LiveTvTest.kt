package com.gallera.stream

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.test.core.app.ApplicationProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.Config

/** Test helper: the stream URL the app's player has loaded. */
fun playingUrl(): String? = RemoteHub.player?.currentMediaItem?.localConfiguration?.uri?.toString()

/** Test helper: measures and places the compose trees (a device does it when it draws; the test host draws not). */
fun layout(v: View) {
    if (v is RootForTest) v.measureAndLayoutForTest()
    if (v is ViewGroup) for (i in 0 until v.childCount) layout(v.getChildAt(i))
}

/** Test helper: lets the main looper run [ms] in frames of 16 ms, each followed by a layout pass as on a device. */
fun frames(activity: Activity, ms: Long) {
    repeat((ms / 16).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        layout(activity.window.decorView)
    }
}

/** Test helper: runs the main looper until [ok] holds (at most 30 s), else fails with [what] and the screen texts. */
fun waitFor(activity: Activity, what: String, ok: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!ok() && System.currentTimeMillis() < end) { frames(activity, 200); Thread.sleep(50) }
    assertTrue("$what: ${playingUrl()} ${RemoteHub.player?.playbackState} ${screenTexts(activity, 0)}", ok())
}

/** Test helper: key press (down and up) on the activity. */
fun press(activity: Activity, code: Int) {
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
}

/**
 * Test helper: stores the IPTV stub's Xtream playlist (demo account) the way PlaylistStore keeps it and launches
 * MainActivity, which opens on Live TV (start tab 3); returns once the first channel plays.
 */
fun launchLive(base: String = Servers.iptvBase): Activity {
    val activity = openPlaylist(PlaylistLogic.xtreamUrl(base, "demo", "demo123")!!)
    waitFor(activity, "live plays") { RemoteHub.player?.playbackState == 3 }
    return activity
}

/** Test helper: stores the playlist [url] (named Demo) the way PlaylistStore keeps it and launches MainActivity. */
fun openPlaylist(url: String): Activity {
    val app = ApplicationProvider.getApplicationContext<Context>()
    app.getSharedPreferences("gallera_playlists", 0).edit()
        .putString("lists", JSONArray().put(JSONObject().put("n", "Demo").put("u", url)).toString()).commit()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

// With a stored Xtream playlist the app opens on Live TV, the player plays the first channel's stream,
// the channel key zaps to the next channel and the next start opens that one; digits zap,
// the recent channels and the channel list open and Back (twice on the live home) closes the player.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.gallera.stream.livetv"]) // own sandbox: the app's objects start fresh
class LiveTvTest {
    @Test
    fun liveOpensAndZaps() {
        val activity = launchLive()
        assertEquals("${Servers.iptvBase}/live/demo/demo123/101.ts", playingUrl())
        press(activity, KeyEvent.KEYCODE_CHANNEL_UP)
        waitFor(activity, "zap") { playingUrl() == "${Servers.iptvBase}/live/demo/demo123/102.ts" }
        waitFor(activity, "zapped channel plays") { RemoteHub.player?.playbackState == 3 }
        // The next start opens the channel last watched.
        val old = RemoteHub.player
        activity.finish()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor(again, "last channel") { RemoteHub.player !== old && RemoteHub.player?.playbackState == 3 }
        assertEquals("${Servers.iptvBase}/live/demo/demo123/102.ts", playingUrl())
        // A channel number zaps after the digit delay (3 = third channel of the list).
        press(again, KeyEvent.KEYCODE_3)
        waitFor(again, "digit zap") { playingUrl() == "${Servers.iptvBase}/live/demo/demo123/103.ts" }
        // Down opens the recent channels (the one watched before); Back closes them.
        press(again, KeyEvent.KEYCODE_DPAD_DOWN)
        waitFor(again, "recents") { screenTexts(again, 0).let { "Récents" in it && "Stadt TV Berlin" in it } }
        press(again, KeyEvent.KEYCODE_BACK)
        waitFor(again, "recents closed") { "Récents" !in screenTexts(again, 0) }
        // Left opens the channel list; Back closes it.
        press(again, KeyEvent.KEYCODE_DPAD_LEFT)
        waitFor(again, "channel list") { screenTexts(again, 0).any { "Sport Eins HD" in it } && "Chaînes" in screenTexts(again, 0) }
        press(again, KeyEvent.KEYCODE_BACK)
        waitFor(again, "list closed") { "Chaînes" !in screenTexts(again, 0) }
        // On the live home, Back asks to be pressed again before the player closes.
        press(again, KeyEvent.KEYCODE_BACK)
        press(again, KeyEvent.KEYCODE_BACK)
        waitFor(again, "player closed") { RemoteHub.player == null }
    }
}
