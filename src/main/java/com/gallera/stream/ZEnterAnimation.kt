package com.gallera.stream

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch

/** When [ZAnim.animate] is on, pops [fade] in quickly and eases [move] to 1 over 250ms with [ZAnim.enterEasing]. */
suspend fun zEnterFade(scope: CoroutineScope, move: Animatable<Float, AnimationVector1D>, fade: Animatable<Float, AnimationVector1D>) {
    if (ZAnim.animate) {
        // Launched separately because animateTo suspends; the fade runs alongside the move instead
        // of after it.
        scope.launch { popFast(fade) }
        move.animateTo(1f, tween(250, easing = ZAnim.enterEasing))
    }
}

/** Requests focus on the requester [HubNav] wants restored, after a short delay; does nothing if there is none. */
suspend fun zEnterFocus(nav: HubNav) {
    val fr = nav.restore ?: return
    delay(120)
    // A failed focus request is ignored rather than cancelling the caller.
    runCatching { fr.requestFocus() }
}

/** After a short delay, requests focus on [primary], falling back to [fallback] if that throws. */
suspend fun zEnterFocusRetry(primary: FocusRequester, fallback: FocusRequester) {
    delay(60)
    // The fallback is tried only when the primary request throws, not when it returns normally.
    if (runCatching { primary.requestFocus() }.isFailure) {
        runCatching { fallback.requestFocus() }
    }
}

/** Scrolls [listState] to the category named by [name], if it is in [list]. */
suspend fun zEnterScroll(list: List<VCat>, listState: LazyListState, name: MutableState<String?>) {
    // A null name or a name not in the list leaves the scroll position unchanged; with duplicate
    // names the first match wins.
    name.value?.let { sel -> list.indexOfFirst { it.name == sel }.takeIf { it >= 0 }?.let { listState.scrollToItem(it) } }
}

/** Collects [flow] into [collector] through a channel produced in [scope]. */
@OptIn(InternalCoroutinesApi::class)
suspend fun <T> zEnterFlow(scope: CoroutineScope, collector: FlowCollector<T>, flow: ChannelFlow<T>): Unit =
    collector.emitAll(flow.produceImpl(scope))
