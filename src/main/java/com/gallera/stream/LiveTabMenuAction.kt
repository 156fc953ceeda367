package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList

// Opens the list menu for a custom list; otherwise pins or unpins the category
// as a favourite (the "#FAV" and "ALL" entries are skipped) and saves the order.
internal fun LiveTabMenuAction(ctx: Context, ml: ChList?, n: String, listMenu: MutableState<Boolean>): () -> Unit = {
    if (ml != null) {
        // A custom list takes precedence, and n is not used in this branch.
        listMenu.value = true
    } else if (n != "#FAV" && n != "ALL") {
        CatFavs.init(ctx)
        val favs = CatFavs.list
        // remove returns false when the name wasn't pinned, so it is then pinned at the front; an
        // already pinned name is unpinned instead.
        if (!favs.remove(n)) favs.add(0, n)
        // The whole list is saved as one newline-joined string in its current order, newest pin
        // first.
        ctx.applicationContext.getSharedPreferences("gallera_catfavs", 0).edit()
            .putString("c", favs.joinToString("\n"))
            .apply()
    }
}

internal fun addToNewList(item: Item, ctx: Context, lists: AbstractPersistentList<*>, state: MutableState<Boolean>): () -> Unit = {
    Mem.newList(ctx, lists, state, item.id)
}

// Kind 1 toggles the category's expanded state; any other kind moves the guide column.
internal fun guideCatAction(cat: GuideCat, expanded: MutableState<Set<Int>>, col: MutableIntState, row: MutableIntState): () -> Unit = {
    if (cat.kind == 1) {
        // Adds cat.pl when it is absent and removes it when present.
        expanded.value = if (cat.pl in expanded.value) expanded.value - cat.pl else expanded.value + cat.pl
    } else {
        col.intValue = 2
        row.intValue++
    }
}

internal fun openChannelAction(item: Item, onOpenIn: ((Item, List<Item>) -> Unit)?, list: List<Item>, onOpen: (Item) -> Unit): () -> Unit = {
    if (onOpenIn != null) {
        onOpenIn(item, list)
    } else {
        onOpen(item)
    }
}

// Links the game to the channel and closes the picker.
internal fun sportFixAction(ctx: Context, game: SportData.Game, item: Item, picker: MutableState<SportData.Game?>): () -> Unit = {
    SportFix.set(ctx, game, item.id)
    picker.value = null
}

internal fun selectVodCat(cat: VCat, busy: MutableState<Boolean>, selected: MutableState<String>, focusIndex: MutableIntState): () -> Unit = {
    if (!busy.value) {
        selected.value = cat.name
        focusIndex.intValue = -1
    }
}
