/*
 * One class stands in for two callbacks, picked by which constructor ran. The tag-0 shape takes a
 * menu choice index and renames or deletes a channel list. The tag-1 shape handles keys to reorder
 * series rows. Only the lateinit fields of the chosen shape are set, so reading the others in
 * invoke would throw.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import java.util.Collections

// Two lambda capture shapes in one class, chosen by classId.
class LiveTabMenuHandler : Function1<Any, Any> {
    private val classId: Byte

    // classId 0: list/menu (liste)
    private lateinit var target: ChList
    private lateinit var ctx: Context
    private lateinit var listMenu: MutableState<Any?>
    private lateinit var ask: MutableState<Any?>
    private lateinit var sel: MutableState<String>

    // classId 1: series category reordering (keys)
    private lateinit var cat: VCat
    private lateinit var list: ArrayList<VCat>
    private lateinit var kind: Kind

    // ── one constructor per capture shape ──
    constructor(
        ch: ChList,
        ctx: Context,
        listMenu: MutableState<Any?>,
        ask: MutableState<Any?>,
        sel: MutableState<String>
    ) { classId = 0; this.target = ch; this.ctx = ctx; this.listMenu = listMenu; this.ask = ask; this.sel = sel }
    constructor(
        cat: VCat,
        list: ArrayList<VCat>,
        ctx: Context,
        kind: Kind,
        listMenu: MutableState<Any?>
    ) { classId = 1; this.cat = cat; this.list = list; this.ctx = ctx; this.kind = kind; this.listMenu = listMenu }

    override fun invoke(arg0: Any): Any {
        return if (classId.toInt() == 0) {
                // Index 0 opens a NameAsk built from the current name whose callback renames the
                // list; any other index deletes it and sets the selection to "ALL".
                val lp = (arg0 as Number).toInt()
                val ctxK = ctx; val ch = target; val ask = ask; val sel = sel; val listMenu = listMenu
                // The menu state is closed before either action runs.
                listMenu.value = false
                if (lp == 0) ask.value = NameAsk(ch.name) { n -> ChannelLists.rename(ctxK, ch.id, n) }
                else { ChannelLists.delete(ctxK, ch.id); sel.value = "ALL" }
            Unit
        } else {
                val ev = arg0 as KeyEvent
                // NUR auf KEY_DOWN reagieren — sonst feuert jede Taste doppelt
                val active = (listMenu.value as String?) == cat.name
                if (active && ev.type == KeyEventType.KeyDown) {
                    val key = ev.key
                    val upKey = Key.DirectionUp
                    val isUp = key == upKey
                    val downKey = Key.DirectionDown
                    if (isUp || key == downKey) {
                        // Only raw series rows (kind 2) of the same playlist take part, in their
                        // current list order.
                        val series = list.filter { it.kind == 2 && it.raw && it.pl == cat.pl }
                        val names = series.map { it.label }
                        VodOrder.init(ctx)
                        val order = ArrayList(names)
                        val from = order.indexOf(cat.label)
                        // Up moves one slot earlier and down one later; for example, with labels
                        // [A,B,C] and this row B, up gives [B,A,C].
                        val to = from + (if (isUp) -1 else 1)
                        // nur innerhalb der Serien-Einträge tauschen
                        if (from >= 0 && to >= 0 && to < order.size) {
                            Collections.swap(order, from, to)
                            // Stored labels of this kind outside the swapped set keep their
                            // relative order and are appended after it, so the series rows come
                            // first in the saved order.
                            val rest = (VodOrder.orders[kind] ?: emptyList()).filter { it !in order }
                            val merged = order + rest
                            VodOrder.orders = VodOrder.orders + (kind to merged)
                            ctx.applicationContext.getSharedPreferences("zapy_vod_order", 0).edit()
                                .putString(if (kind == Kind.SERIES) "S" else "M", merged.joinToString("\n")).apply()
                            // version is only incremented when a swap was actually stored.
                            VodOrder.version++
                        }
                    } else {
                        val key2 = ev.key
                        val centerKey = Key.DirectionCenter
                        // Center, Enter, Left or Right leave reorder mode by clearing listMenu;
                        // other keys are still consumed without effect.
                        if (key2 == centerKey || ev.key == Key.Enter || ev.key == Key.DirectionLeft || ev.key == Key.DirectionRight) {
                            listMenu.value = null
                        }
                    }
                    true
                } else false
            }
    }
}
