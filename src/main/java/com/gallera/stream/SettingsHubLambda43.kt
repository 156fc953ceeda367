/*
 * Click handler that deletes one entry from a history list and bumps a shared revision counter.
 * With arity 0 it removes the item from History's id list under its qualified key, and also under
 * its bare id for older entries, saving only when something was removed. Any other arity passes
 * the item id to ChannelHistory.remove.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState

private class SettingsHubLambda43(
    private val context: Context,
    private val item: Item,
    private val revision: MutableIntState,
    private val arity: Byte,
) : () -> Unit {
    override fun invoke() {
        if (arity.toInt() == 0) {
            History.init(context)
            val forItem = ItemKeyLogic.forItem(
                PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)), item.id, item.kind == Kind.LIVE
            )
            val ids = History.ids
            val wasQualifiedRemoved = ids.remove(forItem)
            // Ältere Einträge stehen noch unter der reinen Item-ID
            val wasLegacyRemoved = forItem != item.id && StreamUtils.legacyRead && ids.remove(item.id)
            if ((wasQualifiedRemoved || wasLegacyRemoved)) {
                val prefs = History.prefs(context)
                prefs.edit().putString("ids", ids.joinToString("\n")).apply()
            }
            // Bumped even when nothing was removed, so anything reading revision recomposes either
            // way.
            revision.intValue += 1
        } else {
            ChannelHistory.remove(context, item.id); revision.intValue += 1
        }
    }
}
