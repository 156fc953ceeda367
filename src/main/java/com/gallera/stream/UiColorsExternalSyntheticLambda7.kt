/*
 * Routes one (Any?) -> Unit call to one of several bodies, picked by `$r8$classId`, each reading
 * its three captured values from f$0, f$1 and f$2. The focus and tap bodies (0 and 10) keep a
 * local editing state and J.editing in step and show the soft keyboard. The list bodies (1, 2, 4,
 * 5 and 9) add items to a LazyListIntervalContent. The rest react to a chosen team, a slot, a text
 * value or a loaded image. Each body casts its slots to fixed types, so a constructor call must
 * put the right object in the slot that body reads.
 */
package com.gallera.stream

import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.window.`AndroidPopup_androidKt$SimpleStack$1$1$3`
import coil.compose.AsyncImagePainter
import coil.util.ContinuationCallback
import java.util.TimeZone

@Suppress("UNCHECKED_CAST")
class `UiKt$$ExternalSyntheticLambda7` : (Any?) -> Unit {
    // selects which of the merged lambda bodies runs
    @JvmField
    val `$r8$classId`: Byte
    /**
     * What f$0, f$1 and f$2 hold depends on the class id: in body 2 f$0 is the int state, while in
     * body 0 it is the keyboard controller.
     */
    @JvmField
    val `f$1`: Any?
    @JvmField
    val `f$0`: Any?
    @JvmField
    val `f$2`: Any?

    constructor(state: MutableState<*>, intState: ParcelableSnapshotMutableIntState, requester: FocusRequester) {
        // Fixes the id at 2 and stores intState in f$0 and state in f$1, the slots body 2 reads
        // them from.
        `$r8$classId` = 2
        `f$1` = state
        `f$0` = intState
        `f$2` = requester
    }

    /**
     * Puts state in f$1 and second in f$2, so a body built this way must read its MutableState
     * from f$1, as bodies 4 and 8 and the image body do.
     */
    constructor(first: Any?, second: Any?, state: MutableState<*>, classId: Byte) {
        `$r8$classId` = classId
        `f$0` = first
        `f$2` = second
        `f$1` = state
    }

    /**
     * Stores the values in plain slot order. The pointer handler reaches this constructor for body
     * 10, because its third argument is a FocusRequester and not a MutableState.
     */
    constructor(first: Any?, second: Any?, third: Any?, classId: Byte) {
        `$r8$classId` = classId
        `f$0` = first
        `f$1` = second
        `f$2` = third
    }

    override fun invoke(input: Any?) {
        when (`$r8$classId`.toInt()) {
            0 -> {
                // Focus-change body: it copies isFocused into focused, ends editing when focus is
                // lost, and starts editing on gaining focus only while touch is true.
                val controller = `f$0` as SoftwareKeyboardController?
                val focused = `f$1` as MutableState<Boolean>
                val editing = `f$2` as MutableState<Boolean>
                val focusState = input as FocusStateImpl
                focused.value = focusState.isFocused
                if (!focusState.isFocused && editing.value) {
                    editing.value = false
                    // endedAt is stamped only if J.editing was still set, and J.editing is cleared
                    // either way.
                    if (J.editing) {
                        J.endedAt = SystemClock.uptimeMillis()
                    }
                    J.editing = false
                }
                // The !editing.value check stops a second focus event during editing from opening
                // the keyboard again. A null controller just skips show().
                if (focusState.isFocused && touch && !editing.value) {
                    editing.value = true
                    J.editing = true
                    controller?.show()
                }
            }
            1 -> {
                val list = `f$0` as List<*>
                val model = `f$1` as HubOverviewModel
                val ctx = `f$2` as HubCtx
                val content = input as LazyListIntervalContent
                // Caps the rows at 30: a 45-entry list gives 30 items and an empty one gives none.
                // The key, type and content lambdas all read the same capped list, so their
                // indexes line up.
                val shown = list.take(30)
                val keyLambda = `SportHubKt$$ExternalSyntheticLambda0`(7.toByte())
                val size = shown.size
                val key = ContinuationCallback(keyLambda, shown, 22.toByte())
                val contentType = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(shown, 1.toByte())
                val itemContent = `SportLeagueKt$HubTeams$lambda$48$lambda$24$lambda$23$$inlined$items$default$4`(
                    shown, model, ctx, 3.toByte()
                )
                content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
            }
            2 -> {
                val state = `f$1` as MutableState<*>
                val intState = `f$0` as ParcelableSnapshotMutableIntState
                val requester = `f$2` as FocusRequester
                val content = input as LazyListIntervalContent
                val header = `WgVpnKt$$ExternalSyntheticLambda2`(state, 3.toByte())
                // The header is added first under key "scoreov", so it sits at index 0 ahead of
                // the tab rows.
                content.item(key = "scoreov", content = ComposableLambdaImpl(1822393235, true, header))
                val list = HUB_TABS
                val size = list.size
                val contentType = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(list, 5.toByte())
                val itemContent = `SportLeagueKt$HubTeams$lambda$48$lambda$24$lambda$23$$inlined$items$default$4`(
                    list, intState, requester, 5.toByte()
                )
                // No key lambda is passed here, so the HUB_TABS rows are keyed by their position.
                content.items(size, null, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
            }
            3 -> {
                val team = `f$0` as SportData.Team
                val ctx = `f$1` as HubCtx
                val league = `f$2` as SportData.League
                val selected = input as SportData.Team
                // Choosing the team already shown opens nothing. Any other team opens its page
                // within the same league.
                if (selected.id != team.id) {
                    ctx.nav.open(HubPage.Team(league, selected))
                }
            }
            4 -> {
                val list = `f$0` as ArrayList<*>
                val league = `f$2` as SportData.League
                val state = `f$1` as MutableState<*>
                val content = input as LazyListIntervalContent
                val keyLambda = `SportHubKt$$ExternalSyntheticLambda0`(22.toByte())
                val size = list.size
                // Same shape as bodies 1 and 9: a key built from keyLambda over the whole list, a
                // content type, and a content lambda that also captures league and state.
                val key = `UiKt$Field$3$1$4$1`(keyLambda, list, 8.toByte())
                val contentType = `AndroidPopup_androidKt$SimpleStack$1$1$3`(list, 7.toByte())
                val itemContent = `SportLeagueKt$HubTeams$lambda$48$lambda$24$lambda$23$$inlined$items$default$4`(
                    list, league, state, 0.toByte()
                )
                content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
            }
            5 -> {
                val selected = `f$0` as ParcelableSnapshotMutableIntState
                val zone = `f$1` as TimeZone
                val context = `f$2` as Context
                val content = input as LazyListIntervalContent
                val dayBefore = `SportHubKt$$ExternalSyntheticLambda5`(selected, 1.toByte())
                // Items go in a fixed order: three day rows, five rows from rowContent, a
                // separator, then alert, adelay and live. The string keys are all distinct, which
                // LazyList requires.
                content.item(key = "dm1", content = ComposableLambdaImpl(1261634771, true, dayBefore))
                val today = `SportHubKt$$ExternalSyntheticLambda5`(selected, 2.toByte())
                content.item(key = "d0", content = ComposableLambdaImpl(191115082, true, today))
                val dayAfter = `SportHubKt$$ExternalSyntheticLambda5`(selected, 3.toByte())
                content.item(key = "d1", content = ComposableLambdaImpl(1824012811, true, dayAfter))
                val rowKey = `VodIndex$$ExternalSyntheticLambda0`(11.toByte())
                val rowContent = `SportTabKt$$ExternalSyntheticLambda49`(zone, selected)
                // The row count is always 5, whatever day is selected. rowKey gives their keys and
                // no content type is set.
                content.items(5, rowKey, itemContent = ComposableLambdaImpl(-172172836, true, rowContent))
                content.item(key = "sep", content = Afr.`_lambda$_838056756`)
                val alert = `SportTabKt$$ExternalSyntheticLambda8`(context, 5.toByte())
                content.item(key = "alert", content = ComposableLambdaImpl(794840973, true, alert))
                val alertDelay = `SportTabKt$$ExternalSyntheticLambda8`(context, 6.toByte())
                content.item(key = "adelay", content = ComposableLambdaImpl(-1867228594, true, alertDelay))
                val live = `SportTabKt$$ExternalSyntheticLambda8`(context, 7.toByte())
                content.item(key = "live", content = ComposableLambdaImpl(-234330865, true, live))
            }
            6 -> {
                val callback = `f$0` as (Any?, Any?) -> Any?
                var channels = `f$1` as List<*>
                val slots = `f$2` as ArrayList<*>
                val slot = input as SportLogic.Slot
                // The callback gets the tapped slot's channel and the channel list. For example,
                // with an empty list and slots whose channels are a, b and c, tapping the second
                // slot calls callback(b, [a, b, c]).
                val ch = slot.ch
                if (channels.isEmpty()) {
                    // no explicit list given: fall back to the channels of all slots
                    val all = ArrayList<Any?>(slots.size)
                    channels = all
                    // Walks the ArrayList by index; body 7 does the same walk with an iterator
                    // over any List.
                    for (index in 0 until slots.size) {
                        all.add((slots[index] as SportLogic.Slot).ch)
                    }
                }
                callback(ch, channels)
            }
            7 -> {
                val callback = `f$0` as (Any?, Any?) -> Any?
                var channels = `f$1` as List<*>
                val slots = `f$2` as List<*>
                val slot = input as SportLogic.Slot
                val ch = slot.ch
                if (channels.isEmpty()) {
                    // no explicit list given: fall back to the channels of all slots
                    val all = ArrayList<Any?>(slots.size)
                    channels = all
                    for (element in slots) {
                        all.add((element as SportLogic.Slot).ch)
                    }
                }
                callback(ch, channels)
            }
            8 -> {
                val context = `f$0` as Context
                val game = `f$2` as SportData.Game
                val open = `f$1` as MutableState<Boolean>
                val value = input as String
                // The value is stored before open is cleared, so if SportFix.set throws, open
                // stays true.
                SportFix.set(context, game, value)
                open.value = false
            }
            9 -> {
                val list = `f$0` as List<*>
                val function = `f$1` as (Any?) -> Any?
                val requester = `f$2` as FocusRequester
                val content = input as LazyListIntervalContent
                val keyLambda = `WgVpnKt$$ExternalSyntheticLambda0`(17.toByte())
                val size = list.size
                val key = `UiKt$Field$3$1$4$1`(keyLambda, list, 26.toByte())
                // Like body 4, but the content lambda captures function and requester, and the key
                // and type lambdas read the full list with no cap.
                val contentType = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(list, 27.toByte())
                val itemContent = `SportLeagueKt$HubTeams$lambda$48$lambda$24$lambda$23$$inlined$items$default$4`(
                    list, function, requester, 9.toByte()
                )
                content.items(size, key, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
            }
            10 -> {
                val controller = `f$0` as SoftwareKeyboardController?
                val editing = `f$1` as MutableState<Boolean>
                val requester = `f$2` as FocusRequester
                // Editing is switched on only when Field$lambda$11 returns false for editing, so a
                // tap on a field already in editing leaves both flags as they are.
                if (!`Field$lambda$11`(editing)) {
                    editing.value = true
                    J.editing = true
                }
                // Any throwable from requestFocus is swallowed, so controller?.show() still runs
                // even when focus cannot be requested.
                try {
                    requester.requestFocus()
                } catch (e: Throwable) {
                    // ignored
                }
                controller?.show()
            }
            else -> {
                val originalUrl = `f$0` as String
                val url = `f$2` as String
                val small = `f$1` as MutableState<Boolean>
                val painterState = input as AsyncImagePainter.State
                // Only a successful load is examined. Empty, loading and error states change
                // nothing.
                if (painterState is AsyncImagePainter.State.Success) {
                    val intrinsicSize = painterState.painter.intrinsicSize
                    // Because of &&, seen.add runs only while fewer than 40 urls are stored, so
                    // the set stops growing at 40. A url already present makes add return false.
                    val seen = BackdropDiag.seen
                    // logs each backdrop once, at most 40 of them
                    if (seen.size < 40 && seen.add(url)) {
                        val unspecified = intrinsicSize == Size.Unspecified
                        // An unspecified size is logged as -1×-1, which also keeps the small-image
                        // note off because that note needs width ≥ 1. For example, a width of 800
                        // gets the note and 1280 does not.
                        val width = if (!unspecified) intrinsicSize.width.toInt() else -1
                        val height = if (!unspecified) intrinsicSize.height.toInt() else -1
                        val detail: String
                        val source: String
                        if (url.contains("image.tmdb.org")) {
                            // The first branch adds a note about an enlarged copy only when url
                            // differs from originalUrl. Otherwise ImageDiag.site(url) supplies the
                            // detail after the provider label.
                            detail = if (url != originalUrl) " (agrandie en 1280 px)" else ""
                            source = "TMDB"
                        } else {
                            detail = ImageDiag.site(url)
                            source = "fournisseur \u00b7 "
                        }
                        val origin = source + detail
                        Diag.event(
                            "IMAGES",
                            "Fond affich\u00e9 \u00b7 " + origin + " \u00b7 " + width + "\u00d7" + height + " px" +
                                (if (1 <= width && width < 1000) " \u00b7 petite image : affich\u00e9e flout\u00e9e" else ""),
                            null
                        )
                    }
                    // Small-image marking does not depend on the logging, so it still runs after
                    // the 40-url log cap and for urls already seen. When 0 < width < 1000 it sets
                    // the url in smallSet under that map's lock and sets small to true.
                    if (intrinsicSize != Size.Unspecified) {
                        val width = intrinsicSize.width
                        if (width > 0.0f && width < 1000.0f) {
                            val smallSet = BackdropDiag.smallSet
                            synchronized(smallSet) {
                                smallSet[url] = true
                            }
                            small.value = true
                        }
                    }
                }
            }
        }
    }
}
