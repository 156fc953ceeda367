/*
 * Key handler for category move mode: Up and Down shift the moved group one place within the order
 * of kind 2 groups and save it, while Center, Enter, Left or Right end the move by clearing
 * moveGroup. Every key down is consumed while moving.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

/** Handler de teclas durante o modo de mover categoria no Guia TV. */
class GuideKeyMoveHandler(
    private val moving: Boolean,
    private val cats: List<GuideCat>,
    private val ctx: Context,
    private val cat: GuideCat,
    private val moveGroup: MutableState<String?>,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        val ev = e.nativeKeyEvent
        // When not moving, or for non key-down events, returns false so other handlers receive the
        // key.
        if (!moving || e.type != KeyEventType.KeyDown) return false
        return when (Key(ev.keyCode)) {
            Key.DirectionUp, Key.DirectionDown -> {
                // Move o grupo uma posicao entre os grupos das categorias kind == 2.
                val gl = cats.filter { it.kind == 2 }.mapNotNull { it.group }
                // The category being moved must have a group, or !! throws.
                val from = cat.group!!
                val step = if (Key(ev.keyCode) == Key.DirectionUp) -1 else 1
                val w = gl.toMutableList()
                val i = w.indexOf(from)
                val j = i + step
                // With groups [A, B, C], moving B down gives i 1, j 2 and [A, C, B]; moving C down
                // gives j 3, outside the list, so nothing is saved.
                if (i >= 0 && j in 0 until w.size) {
                    w.removeAt(i)
                    w.add(j, from)
                    // The shared groupOrder is replaced with the whole reordered list before
                    // saving.
                    LiveEdit.groupOrder.clear()
                    LiveEdit.groupOrder.addAll(w)
                    LiveEdit.save(ctx)
                }
                // Returns true even at an edge, so the key is still consumed.
                true
            }

            Key.DirectionCenter, Key.Enter, Key.DirectionLeft, Key.DirectionRight -> {
                moveGroup.value = null
                true
            }

            else -> true
        }
    }
}
