/*
 * Fills a lazy grid with poster cards, taking each card's watched flag and progress from the watch
 * data in the shared BrowseState. As a Function1 over LazyGridScope, it can serve directly as grid
 * content. The first card gets the external FocusRequester. A scroll token that differs from
 * processedScrollTo makes the first five cards re-request focus.
 */
package com.gallera.stream

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

private class BrowseGridContent(
    private val items: List<StremioMeta>,
    private val state: BrowseState,
    private val firstFocusRequester: FocusRequester,
    private val onPickItem: (StremioMeta) -> Unit,
    private val cardWidth: Float,
    private val settled: Boolean,
    private val scrollFocusToken: Int,
    private val processedScrollTo: MutableIntState,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(scope: LazyGridScope) {
        // Height is 1.5 times width, for example 120×180 dp for cardWidth 120. Movies use
        // isMovieWatched. Series use showProgress, which yields null when it returns null, and
        // only series get a progress fraction.
        scope.itemsIndexed(items) { i, item ->
            PosterCard(
                item = item,
                width = cardWidth.dp, height = (cardWidth * 1.5f).dp, ratio = 2f / 3f,
                watched = if (item.kind == MediaKind.movie) state.watch.value.isMovieWatched(item.id) else state.watch.value.showProgress(item.id)?.isComplete,
                progress = if (item.kind == MediaKind.series) state.watch.value.showProgress(item.id)?.fraction() else null,
                focusRequester = if (i == 0) firstFocusRequester else null,
                onClick = { onPickItem(item) },
                // Re-assert focus on the first-row items until the pending scroll request has been handled.
                refocusWhen = settled && i < 5 && scrollFocusToken != 0 && processedScrollTo.intValue != scrollFocusToken,
            )
        }
    }
}
