/*
 * Keeps a persistent, newest-first list of timestamped messages in Compose state. add loads the
 * stored entries once through init, prepends the new entry, trims the list to 25 and writes the
 * whole list back as one newline-joined string.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.mutableStateListOf

/**
 * "Weiterschauen" log: short, persistent list of entries. Own preferences file.
 */
object ResumeLog {
    var loaded = false
    val lines = mutableStateListOf<String>()   // newest first, max. 25

    fun init(ctx: Context) {
        // Repeated calls do nothing, so entries are never loaded twice.
        if (loaded) return
        loaded = true
        ctx.applicationContext.getSharedPreferences("gallera_resumelog", Context.MODE_PRIVATE)
            .getString("l", null)?.split('\n')?.filter { it.isNotBlank() }?.let { lines.addAll(it) }
    }

    fun add(ctx: Context, msg: String) {
        init(ctx)
        val ts = java.text.SimpleDateFormat("dd.MM. HH:mm:ss", java.util.Locale.US)
            .format(java.util.Date())
        // Entries are split on newlines when loaded, so a message containing a newline comes back
        // as several entries.
        lines.add(0, "$ts  $msg")
        while (lines.size > 25) lines.removeAt(lines.size - 1)
        ctx.applicationContext.getSharedPreferences("gallera_resumelog", Context.MODE_PRIVATE)
            .edit().putString("l", lines.joinToString("\n")).apply()
    }
}
