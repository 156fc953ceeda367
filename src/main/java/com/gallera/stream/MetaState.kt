/*
 * Holds one untyped value in meta plus a done flag, and what done means depends on what meta
 * holds. When meta is a SparseBooleanArray, add records flags until build copies them into a
 * media3 FlagSet and sets done, so every add must come before build. When meta is a ScrollingLogic
 * and done is true, the nested-scroll callbacks pass leftover scroll delta and fling velocity to
 * it. Otherwise they consume nothing.
 */
package com.gallera.stream

import android.util.SparseBooleanArray
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.TrieNode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import androidx.media3.common.FlagSet
import java.util.Collections

class MetaState : NestedScrollConnection {

    var done: Boolean = false
    var meta: Any? = null

    /**
     * Byte 4 gives an open flag builder. Any other byte gives an instance that is already done,
     * with meta set to a one-element list holding null.
     */
    constructor(b: Byte) {
        when (b.toInt()) {
            4 -> meta = SparseBooleanArray()
            else -> {
                done = true
                meta = Collections.singletonList<Any?>(null)
            }
        }
    }

    internal constructor(meta: TrieNode<*, *>, done: Int) {
        this.meta = meta
        // Any nonzero Int counts as true.
        this.done = done != 0
    }

    constructor(meta: String, done: Boolean) {
        this.done = done
        this.meta = meta
    }

    constructor(meta: Any?, done: Boolean) {
        this.meta = meta
        this.done = done
    }

    constructor()

    fun add(flag: Int) {
        // check throws IllegalStateException after build has run, or when the instance started out
        // done.
        check(!done)
        (meta as SparseBooleanArray).append(flag, true)
    }

    fun build(): FlagSet {
        check(!done)
        // Set before building, so a second build call fails the check.
        done = true
        // Repeated flags collapse into one, because the array keeps a single entry per key.
        return FlagSet.Builder().apply { val a = meta as SparseBooleanArray; for (i in 0 until a.size()) add(a.keyAt(i)) }.build()
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        if (done) {
            val logic = meta as ScrollingLogic
            // Leftover delta is applied only while no scroll is in progress; otherwise Offset.Zero
            // is returned.
            if (!logic.scrollableState.isScrollInProgress) {
                return with(logic) {
                    // reverseIfNeeded runs on both sides so the returned amount has the same
                    // orientation as available.
                    scrollableState.dispatchRawDelta(available.toFloat().reverseIfNeeded()).reverseIfNeeded().toOffset()
                }
            }
        }
        return Offset.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        if (done) {
            val logic = meta as ScrollingLogic
            // Only start a fling when none is already running
            val flung = if (logic.isFlinging) {
                Velocity.Zero
            } else {
                logic.doFlingAnimation(available)
            }
            return available - flung
        }
        return Velocity.Zero
    }
}
