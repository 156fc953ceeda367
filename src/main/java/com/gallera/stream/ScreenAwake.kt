package com.gallera.stream

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.lang.ref.WeakReference

// Screen-always-on: one place instead of the FLAG_KEEP_SCREEN_ON scatter in every screen.
// Reasons are collected in [ScreenAwake.tags]; [ScreenAwake.apply] then sets the flag on the
// activity window — or removes it again.
object ScreenAwake {
    /** Weak reference to the activity window. */
    var window: WeakReference<Window>? = null
    /** Active reasons for keeping the screen on. */
    val tags = AwakeTags(0)
    /** The flag is actually set on the window. */
    var isOn by mutableStateOf(false)
    /** Keep-on is requested, but there is no window or the flag did not stick. */
    var unavailable by mutableStateOf(false); private set
    /** Active reasons of the last [apply], comma-separated. */
    var reasons by mutableStateOf(""); private set
    /** Recent on/off switches (time in ms, text), newest first, at most 6. */
    val history = ArrayDeque<Pair<Long, String>>()

    /**
     * This must run after every change to tags, because nothing here watches them.
     */
    fun apply() {
        // reasons is updated before note() runs, so the "an (...)" history entry shows the current
        // reasons.
        reasons = tags.tags.toList().joinToString(", ")
        val empty = tags.tags.isEmpty()
        val w = window?.get()
        // With no window, the flag counts as off. Keep-on is marked unavailable only if some
        // reason is active.
        if (w == null) {
            if (isOn) note(false)
            isOn = false
            unavailable = !empty
            return
        }
        try {
            if (!empty) w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // The flags are read back instead of trusting addFlags, so isOn reflects what the
            // window actually holds.
            val on = !empty && (w.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
            // History records only transitions, not repeated calls in the same state.
            if (on != isOn) note(on)
            isOn = on
            unavailable = !empty && !isOn
        } catch (e: Exception) {
            // After an exception isOn is cleared without a history entry, so history can miss an
            // "aus".
            isOn = false
            unavailable = !empty
        }
    }

    fun note(on: Boolean) {
        history.addFirst(System.currentTimeMillis() to if (on) "an ($reasons)" else "aus")
        while (history.size > 6) history.removeLast()
    }
}
