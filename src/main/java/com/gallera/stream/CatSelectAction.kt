/*
 * Applies a category pick to shared guide state: it sets column 1, then either points the header
 * at a kind-1 category's playlist preview or makes another category current.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

/** Category selected: the right side shows that category's channels (list/preview). */
internal class CatSelectAction(
    private val cat: GuideCat,
    private val all: List<GuideCat>,
    private val col: MutableIntState,
    private val hdrPl: MutableState<Int?>,
    private val curId: String,
    private val selCh: MutableState<Item?>,
    private val catKey: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        col.intValue = 1
        when (cat.kind) {
            1 -> {
                // show that playlist's preview
                hdrPl.value = cat.pl
                playlistPreview(cat.pl, all)?.let { pv ->
                    selCh.value = pv.items.firstOrNull { it.id == curId } ?: pv.items.firstOrNull()
                }
            }
            else -> {
                hdrPl.value = null
                // Reselecting the current category keeps the chosen channel; a new one selects
                // curId's channel if present, else its first, else null.
                if (catKey.value != cat.key) {
                    catKey.value = cat.key
                    selCh.value = cat.items.firstOrNull { it.id == curId } ?: cat.items.firstOrNull()
                }
            }
        }
    }
}
