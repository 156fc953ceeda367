/*
 * Each branch of invoke casts the seven untyped fields back to the types it needs, so what a field
 * holds depends wholly on the byte tag; the primary constructor fills them in field order, and the
 * secondary one builds the tag-1 shape.
 */
package com.gallera.stream

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Drei Aktions-Lambdas () -> Unit mit verschiedenen Captures, gewählt über classId:
// 0 Kanal öffnen bzw. in Liste aufnehmen/entfernen, 1 Sport-Spiel öffnen, sonst Sprung zur Kategorie.
class LiveTabAction(private val addList: Any?, private val ch: Any?, private val ctx: Any?, private val list: Any?, private val onOpen: Any?, private val sel: Any?, private val classId: Byte) : Function0<kotlin.Unit> {

    /**
     * Tag-1 slot mapping: game goes to addList, the two-argument open function to ch, list1 to
     * onOpen, while list, ctx and sel keep their own slots.
     */
    constructor(
        list: List<*>,
        ctx: Context,
        game: SportData.Game,
        function: Function2<*, *, *>,
        list1: List<*>,
        sel: MutableState<*>
    ) : this(game, function, ctx, list, list1, sel, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): kotlin.Unit {
        if (classId.toInt() == 0) {
                val p0u = sel as MutableState<String>
                val context = ctx as Context
                val p1 = ch as Item
                val p2 = addList as ChList?
                if (p2 == null) {
                    // The zapping context gets the whole list and the current key before onOpen
                    // runs, and the key is also saved under "sel" in preferences.
                    ZapContext.list = list as List<Item>; ZapContext.key = p0u.value
                    val selKey = p0u.value
                    context.applicationContext.getSharedPreferences("gallera_live", 0).edit().putString("sel", selKey).apply()
                    (onOpen as (Item) -> Any?)(p1)
                } else {
                    // Membership in p2.ids decides the direction; for example, an id already
                    // present is removed and the toast reports the removal.
                    val listId = p2.id; val itemId = p1.id; val removing = itemId in p2.ids
                    if (removing) ChannelLists.remove(listId, context, itemId) else ChannelLists.add(listId, context, itemId)
                    Toast.makeText(context, J.tr(if (removing) "Entfernt: " else "Hinzugefügt: ") + p1.title, Toast.LENGTH_SHORT).show()
                }
            } else {
            if (classId.toInt() == 1) {
                    val l = list as List<Any?>
                    // With no candidate channel, the game is written into sel instead of anything
                    // being opened.
                    if (l.isEmpty()) {
                        Toast.makeText(ctx as Context, J.tr("Kein Sender gefunden. Lange drücken zum Korrigieren."), Toast.LENGTH_SHORT).show()
                        (sel as MutableState<Any?>).value = addList as SportData.Game
                    } else {
                        val open = ch as (Any?, List<Any?>) -> Any?
                        val alt = onOpen as List<Any?>
                        // Always opens the first entry of l, passing alt as the fallback list, or
                        // l itself when alt is empty.
                        open(l.first(), if (alt.isNotEmpty()) alt else l)
                    }
                } else {
                    val cats = ch as ArrayList<VCat>
                    val scope = ctx as CoroutineScope
                    val requester = list as FocusRequester
                    val state = onOpen as LazyListState
                    val map = sel as HashMap<String, FocusRequester>
                    val cat = addList as VCat
                    // Serien-Eintrag: zugehörige Kategorie-Zeile derselben Playlist suchen
                    val idx = if (cat.kind == 2) cats.indexOfFirst { it.kind == 1 && it.pl == cat.pl } else -1
                    // idx is -1 for non-series entries or when no matching row exists, so focus
                    // goes to the fixed requester instead.
                    if (idx < 0) {
                        try {
                            requester.requestFocus()
                        } catch (e: Throwable) {}
                    } else {
                        val name = cats[idx].name
                        // Focus is requested only after the suspending scroll, looked up by row
                        // name in map; a missing name is skipped by the safe call.
                        scope.launch {
                            state.scrollToItem(idx)
                            try {
                                map[name]?.requestFocus()
                            } catch (e: Throwable) {}
                        }
                    }
                }
        }
        return kotlin.Unit
    }
}
