/*
 * Removes a playlist entry and then reacts to what is left. If the store is empty, onEmpty runs.
 * Otherwise, when enabled is set, languages are reapplied in a coroutine for the playlist at the
 * store's active position.
 */
package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsHubLambda69(
    private val enabled: Boolean,
    private val context: Context,
    private val index: Int,
    private val onEmpty: () -> Unit,
    private val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        PlaylistStore.remove(context, index)
        val left = PlaylistStore.lists
        if (left.isEmpty()) onEmpty()
        else if (enabled) {
            val url = left[PlaylistStore.active].url
            scope.launch {
                PlaylistStore.reapplyLanguages(context, url)
            }
        }
    }
}
