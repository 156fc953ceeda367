package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * A category page opened on its own (AppContent): the categories of [req] with the preview of the
 * focused title; a category opens its titles in the browse screen, a title its detail. A tab picked
 * on the rail is handed to the home screen (AppNav.menuTab) after leaving.
 */
@Composable
fun CategoryScreen(req: CatReq, onOpen: (Item) -> Unit, onBack: () -> Unit) {
    var browse by remember { mutableStateOf<BrowseState?>(null) }
    val grid = remember(browse) { LazyGridState() }
    browse?.let { b ->
        BrowseScreen(b, grid, onOpen) { browse = null }
        return
    }
    val tab = if (req.all.firstOrNull()?.kind == Kind.SERIES) 2 else 1
    CategoriesScreen(
        req, tab,
        onOpen = { name, items, _ ->
            browse = BrowseState(BrowseReq(if (name == "Verlauf") 8 else 0, "${req.title.substringBefore(" ·")} · $name", items))
        },
        onDetail = { it?.let(onOpen) },
        onBack = onBack,
        onTab = { AppNav.menuTab = it; onBack() },
    )
}
