package com.gallera.stream

import android.view.KeyEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// J8/J9: the EPG menu opens the player with the guide (GuideColumns) on the playing channel. Left goes to the
// categories, Down to the next one (its channels show), Right into its channels, Right again into the programmes of
// the channel (the one on air); a tap on a past programme with a catch-up (⟲) plays it from the archive.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land", instrumentedPackages = ["com.gallera.stream.j22"])
class GuideTest {
    @Test
    fun pastProgrammeFromTheEpgMenuPlaysItsCatchup() {
        withPlaylist(0) { activity ->
            waitTexts(activity) { "EPG" in it }
            click(activity, "EPG")
            waitFor(activity, "guide") { "Gallera News HD" in focusedTexts(activity) }
            press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
            waitFor(activity, "categories") { "7" in focusedTexts(activity) }
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
            waitFor(activity, "category") { "DE | Nachrichten" in focusedTexts(activity) }
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
            waitFor(activity, "channel") { "Gallera News HD" in focusedTexts(activity) }
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
            waitFor(activity, "programme on air") { focusedTexts(activity).let { it.isNotEmpty() && "Gallera News HD" !in it } }
            click(activity, "⟲") // a past programme with its catch-up mark
            waitFor(activity, "archive") { playingUrl().orEmpty().contains("/timeshift/demo/demo123/") }
        }
    }
}
