/*
 * Starts resuming an item from a chosen entry. It records the item id as pending, adds non-live
 * items to the progress stack, and then calls startResume.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

class MainActivityLambda24(private val context: Context, private val flags: BooleanArray, private val scope: CoroutineScope, private val items: List<Item>, private val pickedEntry: MutableState<Any?>, private val possible: MutableState<Any?>, private val progressEntries: SnapshotStateList<Any>) : Function2<Entry, Item, Unit> {
    override fun invoke(entry: Entry, item: Item) {
        // pending is set before pushTop and startResume run.
        StreamUtils.pending = item.id
        // Live items are never pushed, and the resume starts either way.
        if (item.kind != Kind.LIVE) pushTop(pickedEntry, progressEntries, item)
        startResume(context, flags, scope, items, possible, item, entry)
    }
}
