package com.gallera.stream

import androidx.compose.runtime.MutableLongState
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Key handler of one tile in the live bar. While the bar is being edited, OK saves the
 *  order and leaves edit mode, and LEFT/RIGHT move the tile while [moving]. Otherwise an
 *  OK hold of 2.5 s opens the tile's menu.
 */
class PlayerBarKeyListener(
    private val ctx: Context,
    private val setLabel: (String) -> Unit,
    private val moving: Boolean,
    private val id: String,
    private val slots: LinkedHashMap<String, Any?>,
    private val barEdit: MutableState<String?>,
    private val pressAt: MutableLongState,
    private val longDone: MutableState<Boolean>,
    private val barMenu: MutableState<String?>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        // The native event is kept for its repeat count, which tells the first OK key-down from
        // auto-repeats.
        val e = event.nativeKeyEvent
        val sel = event.key == Key.Enter || event.key == Key.DirectionCenter || event.key == Key.NumPadEnter
        var consume = false
        if (barEdit.value != null) {
            // OK acts on key-up in edit mode, so its key-down (consumed below) cannot start a
            // long-press.
            if (sel && event.type == KeyEventType.KeyUp) { barEdit.value = null; LiveBarOrder.save(ctx); setLabel(""); return true }
            // Edit mode: LEFT/RIGHT swap this tile with its visible neighbour in the saved
            // order, then bump the version to redraw.
            if (event.type == KeyEventType.KeyDown && (event.key == Key.DirectionLeft || event.key == Key.DirectionRight)) {
                if (moving) {
                    val dir = if (event.key == Key.DirectionRight) 1 else -1
                    val visible = slots.keys.toList()
                    // Only visible tiles count as neighbours. With saved [a,b,c,d] and b hidden,
                    // moving c left swaps it with a, giving [c,b,a,d].
                    val vSaved = LiveBarOrder.saved.filter { it in visible }
                    val src = vSaved.indexOf(id); val t = src + dir
                    // At either end, or when this tile is not in the saved order, nothing swaps,
                    // but the version is still bumped.
                    if (src >= 0 && t in vSaved.indices) {
                        val tid = vSaved[t]; val ab = LiveBarOrder.saved
                        val s = ab.indexOf(id); val td = ab.indexOf(tid)
                        // The swap is done in the full saved list, so hidden tiles keep their
                        // places.
                        val n = ab.toMutableList().apply { this[s] = tid; this[td] = id }
                        LiveBarOrder.saved = ArrayList(n)
                    }
                    // A new list is assigned even when nothing swapped.
                    LiveBarOrder.saved = ArrayList(LiveBarOrder.saved)
                    LiveBarOrder.version++
                }
                // LEFT/RIGHT are always consumed in edit mode, even when not moving, so focus
                // stays on this tile.
                return true
            }
            if (event.type == KeyEventType.KeyDown && (sel || event.key == Key.DirectionUp || event.key == Key.DirectionDown)) {
                consume = true
            }
            return consume
        }
        // OK: holding it for 2.5 s opens the tile's menu; the key-up after that is swallowed.
        if (sel) {
            when (event.type) {
                KeyEventType.KeyDown -> {
                    // The first key-down starts the hold timer and clears any earlier long-press.
                    if (e.repeatCount == 0) { pressAt.longValue = System.currentTimeMillis(); longDone.value = false }
                    else {
                        // Auto-repeats check the elapsed time. The menu opens once per hold, at
                        // 2500 ms or later.
                        if (!longDone.value && System.currentTimeMillis() - pressAt.longValue >= 2500) {
                            longDone.value = true; barMenu.value = id
                        }
                        consume = true
                    }
                }
                // A key-up that ends a long-press is swallowed so it does not also count as a
                // press. Key-ups after short presses pass through.
                KeyEventType.KeyUp -> if (longDone.value) { longDone.value = false; consume = true }
                else -> {}
            }
            return consume
        }
        return consume
    }
}
