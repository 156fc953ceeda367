package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Post-add refresh, channel history recording and DNS order. */
suspend fun syncWasAdding(ctx: Context, wasAdding: MutableState<Boolean>, adding: MutableState<Boolean>) {
    // After an add finishes, reload the saved playlist if it is still empty.
    if (wasAdding.value && !adding.value && PlaylistStore.channels.isEmpty() && !PlaylistStore.loading)
        PlaylistStore.savedUrl(ctx)?.let { PlaylistStore.load(ctx, it, refresh = false, returning = true) }
    // Updated on every call, so the reload fires only on the true-to-false transition.
    wasAdding.value = adding.value
}

suspend fun recordChannelHistory(ctx: Context, playing: State<PlayReq?>, adding: MutableState<Boolean>) {
    // Live channels enter the history only after a 2-second grace.
    val now = playing.value!!
    if (!now.live || now.archive != null || adding.value) return
    delay(2000)
    // Read again after the delay, so the id recorded is whatever plays then.
    val key = playing.value!!.itemId
    ChannelHistory.init(ctx)
    // Moves the key to the front without duplicates and keeps at most 8; a ninth entry drops the
    // oldest.
    ChannelHistory.ids.let { it.remove(key); it.add(0, key); while (it.size > 8) it.removeAt(it.size - 1) }
    // Persisted newline-joined under "ids".
    ChannelHistory.prefs(ctx).edit().putString("ids", ChannelHistory.ids.joinToString("\n")).apply()
}

suspend fun settingsOrderRefresh(ctx: Context, state: androidx.compose.runtime.MutableState<List<DnsProvider>>) {
    // Load the DNS order list on IO.
    state.value = withContext(Dispatchers.IO) { DnsStore.order(ctx) }
}
