/*
 * Draws one category row: it reads the pair at index in items, passes its title and item count to
 * CatListRow, and marks the row selected when index equals selState. Clicking the row sets
 * gridState to true and selState to index. The same gridState is the one FocusHandler and
 * KeyHandler write.
 */
package com.gallera.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.CategoryGridItem(
    index: Int,
    items: List<Pair<String, List<Item>>>,
    firstFocus: FocusRequester,
    scope: CoroutineScope,
    previewState: LazyGridState,
    selState: MutableIntState,
    gridState: MutableState<Boolean>,
    firstPreview: FocusRequester,
) {
    // Throws if index is outside items. cnt is the size of the category's list, so a pair holding
    // three items gives 3.
    val cur = items[index]; val title = cur.first; val cnt = cur.second.size
    val selected = index == selState.intValue
    // Only the selected row carries firstFocus, so a focus request on it lands on the current
    // category. Other rows get a plain Modifier.
    val focusMod = if (index == selState.intValue) Modifier.focusRequester(focusRequester = firstFocus) else Modifier
    // The last two arguments differ only in the final value given to previewFocusAction, 0 versus
    // 1.
    CatListRow(title, cnt, selected, focusMod.focusProperties(reminderFocusProperties(gridState, 1)),
        { gridState.value = true; selState.intValue = index },
        previewFocusAction(scope, gridState, previewState, firstPreview, 0),
        previewFocusAction(scope, gridState, previewState, firstPreview, 1))
    // The title must match exactly, so any other case or spacing draws no divider.
    if (cur.first == "Verlauf") Box(Modifier.padding(horizontal = ZapyId.zd(12), vertical = ZapyId.zd(6)).fillMaxWidth().height(1.dp).background(Z.outlineVariant, RectangleShape))
}
