/*
 * Clears one kind of stored data chosen by classId, then adds 1 to state. Compose readers of that
 * counter see a change after every clear, even when nothing was stored.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

class SettingsHubLambda18(private val context: Context, private val state: ParcelableSnapshotMutableIntState, private val classId: Byte) : Function0<Any?> {
    override fun invoke(): Any? = when (classId.toInt()) {
        // classId 0 and any value outside 0 to 4 do the same thing, clearing through
        // AppSettings.clearSearch.
        0 -> { AppSettings.clearSearch(context); state.intValue += 1; Unit }
        1 -> { Diag.clear(context); state.intValue += 1; Unit }
        // History is emptied both in memory and in the gallera_hist preferences.
        2 -> { History.ids.clear(); context.applicationContext.getSharedPreferences("gallera_hist", Context.MODE_PRIVATE).edit().clear().apply(); state.intValue += 1; Unit }
        3 -> { ChannelHistory.clear(context); state.intValue += 1; Unit }
        4 -> { General.clearResume(context); state.intValue += 1; Unit }
        else -> { AppSettings.clearSearch(context); state.intValue += 1; Unit }
    }
}
