/*
 * Wraps a captured list in a two-argument callable whose branch is chosen by classId. Ids 0 and 2
 * pass the list to QuickTiles or Mem.TechBox, with the first argument as the composer. Id 1 emits
 * one node per list entry. Any other id treats the list as delimiter strings and searches text for
 * the next one.
 */
package com.gallera.stream

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode

class HomePartsKtExternalSyntheticLambda1(
    private val list: List<*>,
    private val classId: Byte
) : Function2<Any?, Any?, Any?> {

    /**
     * The Int argument is discarded, so the object behaves exactly like one built with the primary
     * constructor.
     */
    constructor(list: List<*>, unused: Int, classId: Byte) : this(list, classId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                val composer = p1 as GapComposer
                QuickTiles(list as List<Nothing>, composer, Updater.updateChangedFlags(1))
                return Unit
            }
            1 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The body runs unless the low two bits of changed equal 2; in that case the whole
                // group is skipped.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val size = list.size
                    for (i in 0 until size) {
                        // Every entry must be a function of composer and Int, and each is called
                        // with 0 as its changed value.
                        val content = list[i] as (GapComposer, Int) -> Unit
                        val hashCode = composer.compositeKeyHashCode.hashCode()
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(ComposeUiNode.VirtualConstructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                        content(composer, 0)
                        composer.end(true)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = p1 as GapComposer
                Mem.TechBox(list as List<Nothing>, composer, Updater.updateChangedFlags(7))
                return Unit
            }
            else -> {
                // Finds the first delimiter at or after the index and returns its position and length
                val text = p1 as CharSequence
                val startIndex = p2 as Int
                // A single delimiter uses indexOf. Several delimiters are tried at each index from
                // startIndex upward, and at a given index the earliest list entry that matches
                // wins: with [",", ";"] on "a,b;c" from index 2, the match is ";" at 3.
                val found: Pair<Int, String>? = if (list.size == 1) {
                    val delimiter = list.single() as String
                    val index = text.indexOf(delimiter, startIndex)
                    if (index >= 0) Pair(index, delimiter) else null
                } else {
                    var match: Pair<Int, String>? = null
                    for (index in startIndex.coerceAtLeast(0)..text.length) {
                        val delimiter = list.firstOrNull {
                            (it as String).regionMatches(0, text, index, it.length)
                        } as String?
                        if (delimiter != null) {
                            match = Pair(index, delimiter)
                            break
                        }
                    }
                    match
                }
                // Only the position and the delimiter's length are returned, Pair(3, 1) in the
                // example above; no match gives null.
                return found?.let { Pair(it.first, it.second.length) }
            }
        }
    }
}
