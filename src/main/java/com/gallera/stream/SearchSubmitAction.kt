/*
 * Submits a chosen result: the trimmed query is saved to the tab's history first, and only then is
 * the item handed to onSubmit.
 */
package com.gallera.stream

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Сохраняет текущий запрос в историю и передаёт выбранный элемент дальше. */
internal class SearchSubmitAction(
    private val onSubmit: (Item) -> Unit,
    private val item: Item,
    private val queryState: MutableState<String>,
    private val ctx: Context,
    private val tab: Int,
    private val hist: SnapshotStateList<String>,
) : () -> Unit {
    override fun invoke() {
        // Trimming stores " abc " as "abc".
        val q = queryState.value.trim()
        saveQuery(ctx, tab, hist, q)
        onSubmit(item)
    }
}
