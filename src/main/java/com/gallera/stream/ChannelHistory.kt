/*
 * Keeps recent channel ids in an observable list, loaded once from private SharedPreferences where
 * they are stored joined by newlines. Remove and clear rewrite that stored string.
 */
package com.gallera.stream

import androidx.compose.runtime.mutableStateListOf

object ChannelHistory {
    val ids = mutableStateListOf<String>()
    fun init(c: android.content.Context) { if (loaded) return; loaded = true
        val s = prefs(c).getString("ids", "") ?: ""
        // Splitting an empty string yields one blank entry, which the filter drops, and at most 8
        // ids are loaded.
        ids.addAll(s.split("\n").filter { it.isNotBlank() }.take(8)) }
    fun remove(c: android.content.Context, id: String) { init(c); ids.remove(id)
        prefs(c).edit().putString("ids", ids.joinToString("\n")).apply() }
    fun clear(c: android.content.Context) { init(c); ids.clear()
        prefs(c).edit().putString("ids", "").apply() }
    var loaded = false
    fun prefs(c: android.content.Context) = c.getSharedPreferences("zapy_ch_hist", android.content.Context.MODE_PRIVATE)
}
