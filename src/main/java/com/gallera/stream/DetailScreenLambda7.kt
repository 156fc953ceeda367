/*
 * Fills the detail screen's lazy list in a fixed order, with each entry wrapped in a
 * ComposableLambdaImpl. Season entries appear only for series, one per element of seasons. The
 * cast and similar entries appear only when their state holds data, and the final entry only when
 * MetaRepo.enabled() is true.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the lazy list of the detail screen: actions row, one entry per season for series,
 * then cast, similar titles and the account card when metadata is enabled.
 */
class DetailScreenLambda7(
    val item: Item,
    val seasons: List<*>,
    val actionCallback: Function0<Unit>,
    val primaryState: MutableState<*>,
    val secondaryState: MutableState<*>,
    val flag: Boolean,
    val primaryList: List<*>,
    val secondaryList: List<*>,
    val listHolderState: MutableState<*>,
    val observedState: State<*>,
    val extraList: List<*>,
    val entry: Entry,
    val pair: Pair<*, *>,
    val focusRequester: FocusRequester,
    val context: Context,
    val itemAction: Function3<*, *, *, *>,
    val text: String,
    val indexState: ParcelableSnapshotMutableIntState,
    val textState: MutableState<*>,
    val number: Int,
    val sharedState: MutableState<*>,
    val otherSharedState: MutableState<*>,
    val lastSharedState: MutableState<*>,
    val seasonIndexState: ParcelableSnapshotMutableIntState,
    val scope: CoroutineScope,
    val episodeListState: LazyListState,
    val group: EpisodeLogic.Group,
    val episodes: List<*>,
    val cache: Map<*, *>,
    val episodeMap: HashMap<*, *>,
    val counts: IntArray,
    val episodeIndexState: ParcelableSnapshotMutableIntState,
    val indexMap: HashMap<*, *>,
    val creditsState: MutableState<*>,
    val castListState: LazyListState,
    val title: String,
    val rowFocusRequester: FocusRequester,
    val onCastClick: Function1<*, *>,
    val similarState: MutableState<*>,
    val similarListState: LazyListState,
    val onSimilarClick: Function1<*, *>,
) : Function1<Any?, Unit> {

    // Runs inside the lazy list's content block; the order of the item calls sets the order of
    // rows on screen.
    override fun invoke(rawContent: Any?) {
        val content = rawContent as LazyListIntervalContent
        val actionsLambda = DetailScreenLambda9(
            item, actionCallback, primaryState, secondaryState, flag, primaryList, secondaryList,
            listHolderState, observedState, extraList, entry, seasons, pair, focusRequester, context,
            itemAction, text, indexState, textState, number, sharedState, otherSharedState, lastSharedState,
        )
        // The trailing 2 marks only the content type as defaulted, so the stable key "actions" is
        // kept.
        LazyListIntervalContent.`item$default`(content, "actions", ComposableLambdaImpl(623228027, true, actionsLambda), 2)
        if (item.kind == Kind.SERIES) {
            // Each element must be a Number, or the cast throws. Both its season number and its
            // position in seasons are handed to the season row.
            seasons.forEachIndexed { index, season ->
                val seasonNumber = (season as Number).toInt()
                // The key is derived from the season number, so two equal season numbers would
                // give two items the same key, which the lazy list does not accept.
                val key = `OperationKt$$ExternalSyntheticLambda0`.m(seasonNumber, "season_")
                val seasonLambda = DetailScreenLambda10(
                    item, seasonNumber, index, seasonIndexState, indexState, scope, episodeListState, group,
                    episodes, otherSharedState, lastSharedState, sharedState, cache, episodeMap, counts,
                    episodeIndexState, itemAction, indexMap, number,
                )
                LazyListIntervalContent.`item$default`(content, key, ComposableLambdaImpl(1963318188, true, seasonLambda), 2)
            }
        }
        val credits = creditsState.value as Credits?
        if (credits != null && !credits.cast.isEmpty()) {
            val castLambda = DetailScreenLambda11(credits, castListState, title, rowFocusRequester, item, onCastClick)
            LazyListIntervalContent.`item$default`(content, "cast", ComposableLambdaImpl(215718411, true, castLambda), 2)
        }
        if (!(similarState.value as List<*>).isEmpty()) {
            // This overload takes the similar-list state itself instead of a credits value.
            val similarLambda = DetailScreenLambda11(similarListState, title, rowFocusRequester, item, onSimilarClick, similarState)
            LazyListIntervalContent.`item$default`(content, "similar", ComposableLambdaImpl(184394573, true, similarLambda), 2)
        }
        if (MetaRepo.enabled()) {
            // Mask 3 leaves the key defaulted as well, so this last item has no explicit key.
            LazyListIntervalContent.`item$default`(content, null, Afr.`lambda$262515662`, 3)
        }
    }
}
