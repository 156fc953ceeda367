/*
 * Handles a tapped item in one of two modes. The two constructors take the same types in a
 * different order and set key2 to 0 or 1. Both modes set StreamUtils.pending, then either start
 * playback or push the item with pushTop. The two states swap roles between modes: mode 0 starts
 * with loadMore and pushes with loadMoreTrigger, and mode 1 does the reverse.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

class MainActivityLambda3 : Function1<Item, Unit> {
    private val  context: Context
    private val  flags: BooleanArray
    private val  scope: CoroutineScope
    private val  items: List<Item>
    private val  loadMore: MutableState<Any?>
    private val  loadMoreTrigger: MutableState<Any?>
    private val  progressEntries: SnapshotStateList<Any>
    /**
     * Holds 0 or 1 depending on the constructor used, and selects the branch in invoke.
     */
    private val  key2: Byte

    constructor(context: Context, flags: BooleanArray, scope: CoroutineScope, items: List<Item>, loadMore: MutableState<Any?>, loadMoreTrigger: MutableState<Any?>, progressEntries: SnapshotStateList<Any>) {
        this.context = context
        this.flags = flags
        this.scope = scope
        this.items = items
        this.loadMore = loadMore
        this.loadMoreTrigger = loadMoreTrigger
        this.progressEntries = progressEntries
        key2 = 0
    }

    constructor(loadMore: MutableState<Any?>, progressEntries: SnapshotStateList<Any>, flags: BooleanArray, scope: CoroutineScope, context: Context, items: List<Item>, loadMoreTrigger: MutableState<Any?>) {
        this.context = context
        this.flags = flags
        this.scope = scope
        this.items = items
        this.loadMore = loadMore
        this.loadMoreTrigger = loadMoreTrigger
        this.progressEntries = progressEntries
        key2 = 1
    }

    override fun invoke(p1: Item) {
        when (key2.toInt()) {
            0 -> {
                val item = p1
                val id = item.id
                if (item.kind == Kind.SERIES) {
                    // NewEpisodes is initialised before its list is read.
                    NewEpisodes.init(context)
                    // The list is saved only when at least one entry with this id was removed.
                    if (NewEpisodes.list.removeAll { it.key == id }) NewEpisodes.save(context)
                }
                StreamUtils.pending = id
                if (item.kind == Kind.LIVE) {
                    // Only live items start playback in this mode. All other kinds are pushed
                    // instead.
                    start(flags, scope, context, items, loadMore, item, item.title, item.url, 0L)
                } else pushTop(loadMoreTrigger, progressEntries, item)
            }
            else -> {
                val item = p1
                StreamUtils.pending = item.id
                // Series are only pushed and never started.
                if (item.kind == Kind.SERIES) {
                    pushTop(loadMore, progressEntries, item)
                } else {
                    // Non-series items start playback, and non-live ones are also pushed first.
                    if (item.kind != Kind.LIVE) pushTop(loadMore, progressEntries, item)
                    start(flags, scope, context, items, loadMoreTrigger, item, item.title, item.url, 0L)
                }
            }
        }
    }

}
