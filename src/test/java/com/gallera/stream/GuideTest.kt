package com.gallera.stream

import android.view.KeyEvent
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

// The EPG tile opens the player with the guide (GuideColumns) on the playing channel; the walk goes on by the
// remote's keys alone. Down to a channel that isn't playing, Right into its programmes (the one on air), Down to the
// next one (OK sets its reminder), Right to the days (on the day the programme on air started; Down/Up move through
// them, the programmes follow), back to that day and Left to the programme on air, Up to the one before (catch-up ⟲):
// OK plays it from the archive.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land", instrumentedPackages = ["com.gallera.stream.guide"])
class GuideTest {
    @Test
    fun remoteKeysWalkTheGuide() {
        // Sport Eins HD's schedule in the stub (Berlin time): the programme on air and the one after it.
        val berlin = TimeZone.getTimeZone("Europe/Berlin")
        val hm = SimpleDateFormat("HH:mm").apply { timeZone = berlin }.format(Date())
        val day = File("stubs/iptv/programmes.tsv").readLines().map { it.split('\t') }.filter { it[0] == "sporteins.de" }
        val onAir = day.indexOfLast { it[1] <= hm }
        // The day column takes the focus on the day that the programme on air started, in the app's zone: before
        // 1:00 in Berlin, that is the day before for an app on UTC.
        val started = Calendar.getInstance(berlin).apply {
            set(Calendar.HOUR_OF_DAY, day[onAir][1].take(2).toInt()); set(Calendar.MINUTE, day[onAir][1].takeLast(2).toInt())
        }
        val onAirDay = Calendar.getInstance(General.zone()).apply { timeInMillis = started.timeInMillis }
        val airDay = onAirDay.get(Calendar.DAY_OF_MONTH)
        val header = if (airDay == Calendar.getInstance(General.zone()).get(Calendar.DAY_OF_MONTH)) "Aujourd'hui" else "Hier"
        val dayAfter = onAirDay.apply { add(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_MONTH)
        withPlaylist(0) { activity ->
            fun key(code: Int, what: String, ok: (List<String>) -> Boolean) {
                press(activity, code)
                waitFor(activity, what) { ok(focusedTexts(activity)) }
            }
            waitTexts(activity) { "EPG" in it }
            click(activity, "EPG")
            waitFor(activity, "guide") { "Gallera News HD" in focusedTexts(activity) }
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
            key(KeyEvent.KEYCODE_DPAD_DOWN, "channel") { "Sport Eins HD" in it }
            waitFor(activity, "its programmes") { day[onAir][2] in screenTexts(activity, 0) }
            // The programme list brings its focused row into view by frames that the host would run without end on
            // its own clock: they come with the clock from here.
            ShadowChoreographer.setPaused(true)
            key(KeyEvent.KEYCODE_DPAD_RIGHT, "programme on air") { day[onAir][2] in it }
            key(KeyEvent.KEYCODE_DPAD_DOWN, "next programme") { day[(onAir + 1) % day.size][2] in it }
            key(KeyEvent.KEYCODE_DPAD_CENTER, "reminder") { "🔔" in it }
            key(KeyEvent.KEYCODE_DPAD_RIGHT, "day on air") { "$airDay" in it }
            key(KeyEvent.KEYCODE_DPAD_DOWN, "day after") { "$dayAfter" in it }
            key(KeyEvent.KEYCODE_DPAD_UP, "day on air") { "$airDay" in it }
            key(KeyEvent.KEYCODE_DPAD_UP, "day before") { it.size == 2 && "$airDay" !in it }
            key(KeyEvent.KEYCODE_DPAD_UP, "two days before") { it.size == 2 && "$airDay" !in it }
            val past = focusedTexts(activity)
            waitFor(activity, "programmes of ${past.joinToString(" ")}") { screenTexts(activity, 0).any { it.startsWith(past.joinToString(" ") + " ") } }
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
            key(KeyEvent.KEYCODE_DPAD_DOWN, "day on air") { "$airDay" in it }
            waitFor(activity, "its programmes") { header in screenTexts(activity, 0) }
            frames(activity, 1000) // the list's scroll to them ends
            key(KeyEvent.KEYCODE_DPAD_LEFT, "programme on air") { day[onAir][2] in it }
            key(KeyEvent.KEYCODE_DPAD_UP, "past programme") { "⟲" in it && day[(onAir + day.size - 1) % day.size][2] in it }
            press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
            waitFor(activity, "archive") { playingUrl().orEmpty().contains("/timeshift/demo/demo123/") && playingUrl().orEmpty().contains("103") }
        }
    }
}
