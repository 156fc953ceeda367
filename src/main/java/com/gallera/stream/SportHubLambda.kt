/*
 * Runs one of four UI actions from a single callable: the four public constructors each pack their
 * arguments into eleven untyped slots and set a classId tag, and invoke switches on that tag and
 * casts the slots back. The slot order does not always follow the constructor parameter order, so
 * a change to a constructor's mapping needs the matching casts in invoke changed too. Tag 0 fills
 * a lazy list with the sport hub sections, tag 1 switches tabs, tag 2 seeks the player by ten
 * seconds, and tag 3 closes the panels and plays an episode. Only these constructors can create
 * instances, because the primary constructor is private.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

/** Shared lambda for the sport hub list, tab switching and player controls; classId picks the body. */
class SportHubLambda private constructor(
    val classId: Byte,
    val capture0: Any?,
    val capture1: Any?,
    val capture2: Any?,
    val capture3: Any?,
    val capture4: Any?,
    val capture5: Any?,
    val capture6: Any?,
    val capture7: Any?,
    val capture8: Any?,
    val capture9: Any?,
    val capture10: Any?
) : Function1<Any?, Any> {

    // Seek ten seconds back or forward; the leading Long is not kept
    constructor(ignored: Long, player: ExoPlayer, openV: MutableState<*>, frame: ParcelableSnapshotMutableLongState, focused: ParcelableSnapshotMutableLongState,
                last: ParcelableSnapshotMutableLongState, pos: ParcelableSnapshotMutableLongState, ctl: MutableState<*>, pin: MutableState<*>, resume: MutableState<*>,
                reloadKey: ParcelableSnapshotMutableIntState, flash: MutableState<*>) : this(2.toByte(),
        player, openV, frame, ctl, pin, focused, last, pos, resume, reloadKey, flash
    )

    // Switch tab from the tab strip
    constructor(watch: MutableState<*>, openRef: MutableState<*>, ctx: Context, tabs: List<*>, tabFlags: BooleanArray, scope: CoroutineScope, tabIds: List<*>,
                tabState: MutableState<*>, actState: MutableState<*>, epState: MutableState<*>, selected: ParcelableSnapshotMutableIntState) : this(1.toByte(),
        watch, openRef, ctx, tabs, tabIds, tabFlags, scope, tabState, actState, epState, selected
    )

    // Close the panels and play the picked episode
    constructor(panelState: MutableState<*>, subPanelState: MutableState<*>, pickerOpen: MutableState<*>, item: Item, ctx: Context, player: ExoPlayer, episodes: List<*>,
                curEp: MutableState<*>, resumeMs: ParcelableSnapshotMutableLongState, playState: MutableState<*>, reloadKey: ParcelableSnapshotMutableIntState) : this(3.toByte(),
        panelState, subPanelState, pickerOpen, episodes, curEp, item, ctx, player, resumeMs, playState, reloadKey
    )

    // Sport hub list content
    constructor(game: SportData.Game?, feed: SportFeed.State, live: ArrayList<*>, upcoming: List<*>, finished: List<*>, leagues: ArrayList<*>, news: ArrayList<*>,
                cached: ArrayList<*>, ctx: HubCtx, onRetry: () -> Unit, model: HubOverviewModel) : this(0.toByte(),
        game, feed, live, upcoming, finished, leagues, news, cached, ctx, onRetry, model
    )

    /**
     * The slots are typed Any?, so each branch casts them back to generic types that the runtime
     * cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any = when (classId.toInt()) {
        0 -> {
            // When game is non-null, the featured item wins over the load, error and empty items.
            val game = capture0 as SportData.Game?
            val feed = capture1 as SportFeed.State
            val live = capture2 as ArrayList<*>
            val upcoming = capture3 as List<*>
            val finished = capture4 as List<*>
            val leagues = capture5 as ArrayList<*>
            val news = capture6 as ArrayList<*>
            val cached = capture7 as ArrayList<*>
            val ctx = capture8 as HubCtx
            val onRetry = capture9 as () -> Unit
            val model = capture10 as HubOverviewModel
            val content = p1 as LazyListIntervalContent
            // Exactly one of the featured, load, err or empty items is added. For example, with
            // done 2, total 5 and no games, "load" is shown even if failed is also true, because
            // the loading check runs first.
            if (game != null) {
                val lambda = `SportHubKt$$ExternalSyntheticLambda8`(0.toByte(), ctx, game)
                content.item(key = "featured", content = ComposableLambdaImpl(1399649271, true, lambda))
            } else if (feed.done < feed.total && feed.games.isEmpty()) {
                // The loading placeholder is a shared object with no captures, so no per-call
                // lambda is built.
                content.item(key = "load", content = SportHubSingletons.`_lambda$_267174432`)
            } else if (feed.failed) {
                val lambda = `SportHubKt$$ExternalSyntheticLambda9`(onRetry, 0.toByte())
                content.item(key = "err", content = ComposableLambdaImpl(-928763905, true, lambda))
            } else {
                val lambda = `BrandKt$$ExternalSyntheticLambda1`(ctx, 8.toByte())
                content.item(key = "empty", content = ComposableLambdaImpl(-245583488, true, lambda))
            }
            // The sections after the header follow a fixed order: live, up, fin, leagues, sports,
            // news, stale. Each key must stay unique within the list.
            if (live.isNotEmpty()) {
                val lambda = `SportHubKt$$ExternalSyntheticLambda11`(0.toByte(), ctx, live)
                content.item(key = "live", content = ComposableLambdaImpl(-1519604518, true, lambda))
            }
            if (upcoming.isNotEmpty()) {
                val lambda = `SportHubKt$$ExternalSyntheticLambda6`(ctx, upcoming, model)
                content.item(key = "up", content = ComposableLambdaImpl(-50662703, true, lambda))
            }
            if (finished.isNotEmpty()) {
                val lambda = `SportTabKt$$ExternalSyntheticLambda0`(finished, ctx, 9.toByte())
                content.item(key = "fin", content = ComposableLambdaImpl(-128652974, true, lambda))
            }
            if (leagues.isNotEmpty()) {
                // This is the same helper type as the live row, told apart by its first byte
                // argument and given the leagues list.
                val lambda = `SportHubKt$$ExternalSyntheticLambda11`(1.toByte(), ctx, leagues)
                content.item(key = "leagues", content = ComposableLambdaImpl(-206643245, true, lambda))
            }
            // The sports row is added on every call, even when every other list is empty.
            val sportsLambda = `SportTabKt$$ExternalSyntheticLambda0`(model, ctx, 10.toByte())
            content.item(key = "sports", content = ComposableLambdaImpl(-2090350593, true, sportsLambda))
            if (news.isNotEmpty()) {
                val lambda = `SportHubKt$$ExternalSyntheticLambda16`(news, 0.toByte())
                content.item(key = "news", content = ComposableLambdaImpl(-284633516, true, lambda))
            }
            // Last refresh failed but older data is still shown
            if (!SportData.lastOk && cached.isNotEmpty()) {
                // The stale notice reads the global SportData.lastOk rather than the feed state,
                // and it appears only when cached data exists to show.
                content.item(key = "stale", content = SportHubSingletons.`_lambda$_362623787`)
            }
            Unit
        }
        1 -> {
            // Here tabIds sits in slot 4 and tabFlags in slot 5, which is the reverse of their
            // constructor order.
            val watch = capture0 as MutableState<Any?>
            val openRef = capture1 as MutableState<Any?>
            val ctx = capture2 as Context
            val tabs = capture3 as List<*>
            val tabFlags = capture5 as BooleanArray
            val scope = capture6 as CoroutineScope
            val tabIds = capture4 as List<*>
            val tabState = capture7 as MutableState<*>
            val actState = capture8 as MutableState<*>
            val epState = capture9 as MutableState<*>
            val selected = capture10 as ParcelableSnapshotMutableIntState
            val tab = p1 as Int
            // Tab 6 keeps watch and openRef as they are. Any other index clears both before the
            // switch.
            if (tab != 6) { watch.value = null; openRef.value = null }
            // The switch itself, along with any state updates, is left to goTab, which receives
            // every captured value plus the requested index.
            MainActivityKt.`AppContent$goTab`(ctx, tabs, tabFlags, scope, tabIds, tabState, actState, epState, selected, tab)
            Unit
        }
        2 -> {
            val player = capture0 as ExoPlayer
            val openV = capture1 as MutableState<*>
            val frame = capture2 as ParcelableSnapshotMutableLongState
            // The focused state comes from slot 5, although the constructor lists it before ctl
            // and pin, which sit in slots 3 and 4.
            val focused = capture5 as ParcelableSnapshotMutableLongState
            val last = capture6 as ParcelableSnapshotMutableLongState
            val pos = capture7 as ParcelableSnapshotMutableLongState
            val ctl = capture3 as MutableState<*>
            val pin = capture4 as MutableState<*>
            val resume = capture8 as MutableState<*>
            val reloadKey = capture9 as ParcelableSnapshotMutableIntState
            val flash = capture10 as MutableState<Flash?>
            // A true flag seeks forward with direction +1, and false seeks back with -1. The step
            // of 10_000L ms is ten seconds.
            val shift = p1 as Boolean
            PlayerScreenKt.`PlayerScreen$stepSeek`(player, openV, frame, focused, last, pos, ctl, pin, resume, reloadKey, if (shift) 1 else -1, 10_000L, false)
            // The flash is set after the seek, and the same flag picks both the icon and the
            // label: true gives Forward with "+10 s", and false gives Replay with "−10 s".
            flash.value = Flash(if (shift) PIcon.Forward else PIcon.Replay, if (shift) "+10 s" else "−10 s", false)
            Unit
        }
        else -> {
            // This branch handles tag 3, the only other tag that the constructors produce.
            val panelState = capture0 as MutableState<Panel>
            val subPanelState = capture1 as MutableState<Panel>
            val pickerOpen = capture2 as MutableState<Boolean>
            val item = capture5 as Item
            val ctx = capture6 as Context
            val player = capture7 as ExoPlayer
            val episodes = capture3 as List<*>
            val curEp = capture4 as MutableState<*>
            val resumeMs = capture8 as ParcelableSnapshotMutableLongState
            val playState = capture9 as MutableState<*>
            val reloadKey = capture10 as ParcelableSnapshotMutableIntState
            val episode = p1 as Episode
            // Both panel states take the same NONE value and the picker closes, so the overlays
            // are hidden before playback starts.
            val panel = Panel.NONE
            panelState.value = panel
            subPanelState.value = panel
            pickerOpen.value = false
            // The picked episode is passed last, after the item, the player and the resume, play
            // and reload state that playEpisode updates.
            PlayerScreenKt.`PlayerScreen$playEpisode`(item, ctx, player, episodes, curEp, resumeMs, playState, reloadKey, episode)
            Unit
        }
    }
}
