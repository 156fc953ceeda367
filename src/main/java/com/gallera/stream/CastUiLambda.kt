/*
 * Packs the bodies of several Compose callbacks into one callable object. A constructor stores a
 * kind byte and up to four captured values, and invoke casts those slots back to the types that
 * kind expects and runs the matching body. Some kinds fill a lazy list scope with items, and some
 * drive one frame of an animation or a scroll. Others react to a dialog result, text field focus
 * or field focus. The argument passed to invoke also depends on the kind: a
 * LazyListIntervalContent, an AnimationScope, a frame time in nanoseconds or a dialog result. Each
 * slot is read with an unchecked cast, so a caller that pairs a kind with values of the wrong
 * types gets a ClassCastException when invoke runs.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.durationScale
import androidx.compose.animation.core.updateState
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.`LazyListScrollScopeKt$LazyLayoutScrollScope$1`
import androidx.compose.foundation.lazy.grid.LazyGridMeasureResult
import androidx.compose.foundation.lazy.layout.PrefetchHandleProvider
import androidx.compose.foundation.relocation.BringIntoViewRequesterImpl
import androidx.compose.foundation.text.`CoreTextFieldKt$CoreTextField$lambda$18$0$$inlined$onDispose$1`
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession
import androidx.compose.ui.unit.Density
import androidx.compose.ui.window.`AndroidPopup_androidKt$SimpleStack$1$1$3`
import androidx.work.`NetworkType$EnumUnboxingLocalUtility`
import coil.`RealImageLoader$execute$3`
import coil.util.ContinuationCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Lambdas of several composables in one class, told apart by [kind]; the fields hold their captured values. */
class CastUiLambda : Function1<Any?, Any?> {
    /**
     * Selects the branch of invoke. Kinds 0 to 12 have their own branches, and every other value,
     * including the 13 set by the game constructor, runs the final else branch.
     */
    val kind: Byte
    /**
     * The four slots have no fixed meaning; each branch of invoke casts them to its own types, so
     * a value stored here must match what the branch for kind reads.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(game: SportData.Game, list: List<*>, context: Context, state: MutableState<*>) {
        // Game items list: game goes into second and the list into first, which is the order the
        // else branch of invoke reads them back.
        kind = 13
        second = game
        first = list
        third = context
        fourth = state
    }

    /**
     * Per-frame block for an Animatable run: the animatable, the state to mirror, an optional
     * frame callback and a flag that is set when the value had to be clamped.
     */
    constructor(animatable: Animatable<*, *>, state: AnimationState<*, *>, function: Function1<*, *>?, ref: Ref.BooleanRef) {
        kind = 1
        first = animatable
        third = state
        second = function
        fourth = ref
    }

    /**
     * General form for all other kinds; the caller picks both the kind and the slot order.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Byte) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Grid prefetch callback; the Int argument is not stored, and the measure result goes into the
     * fourth slot.
     */
    constructor(list: ArrayList<*>, ref: Ref.IntRef, list1: List<*>, i: Int, result: LazyGridMeasureResult) {
        kind = 5
        first = list
        second = ref
        third = list1
        fourth = result
    }

    /**
     * Runs the branch for kind with o as that branch's input; every branch returns Unit except
     * kind 6, which returns a dispose result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        val unit = Unit
        when (kind.toInt()) {
            0 -> {
                // Items list whose size, key and content type feed the lazy list; the row content
                // also gets the function, the focus requester and the optional integer.
                val list = first as List<*>
                val function = second as Function1<*, *>
                val requester = third as FocusRequester
                val integer = fourth as Int?
                val content = o as LazyListIntervalContent
                val keyOf = `BrandKt$$ExternalSyntheticLambda4`(21.toByte())
                val size = list.size
                val key = ContinuationCallback(keyOf, list, 8.toByte())
                val contentType = `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$3`(list, 0.toByte())
                val itemContent = `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$4`(
                    list, function, requester, integer, 0.toByte()
                )
                // Registers one lazy item per list entry, so an empty list adds nothing.
                content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                return unit
            }
            1 -> {
                // One animation frame: copy the frame into the animatable, then keep the value
                // inside its bounds.
                val animatable = first as Animatable<Any?, AnimationVector>
                val state = third as AnimationState<Any?, AnimationVector>
                val function = second as Function1<Animatable<Any?, AnimationVector>, Unit>?
                val clamped = fourth as Ref.BooleanRef
                val scope = o as AnimationScope<Any?, AnimationVector>
                scope.updateState(animatable.internalState)
                val clampedValue = animatable.clampToBounds(scope.value)
                // Example: with an upper bound of 100 and a frame value of 104, clampToBounds
                // gives 100. Both states are set to 100, the callback sees the clamped value, and
                // the animation is cancelled. The flag then tells the caller the run ended at a
                // bound rather than at its target.
                if (clampedValue != scope.value) {
                    animatable.internalState.value = clampedValue
                    state.value = clampedValue
                    function?.invoke(animatable)
                    scope.cancelAnimation()
                    clamped.element = true
                } else if (function != null) {
                    function.invoke(animatable)
                }
                return unit
            }
            2 -> {
                // One frame tick of an infinite transition; o is the frame time in nanoseconds.
                val state = first as MutableState<*>
                val transition = second as InfiniteTransition
                val durationScale = third as Ref.FloatRef
                val scope = fourth as CoroutineScope
                val frameTimeNanos = o as Long
                // When the state holds a State, its number is used as play time in place of the
                // frame time; otherwise the frame time is used.
                val value = state.value as State<*>?
                val playTimeNanos = if (value != null) (value.value as Number).toLong() else frameTimeNanos
                val vector = transition._animations
                // A start time of Long.MIN_VALUE marks the first frame. A change in the context's
                // duration scale also restarts timing, and every child is flagged to take a fresh
                // offset.
                if (transition.startTimeNanos == Long.MIN_VALUE ||
                    durationScale.element != scope.coroutineContext.durationScale
                ) {
                    transition.startTimeNanos = frameTimeNanos
                    val content = vector.content
                    val size = vector.size
                    for (i1 in 0 until size) {
                        (content[i1] as InfiniteTransition.TransitionAnimationState<*, *>).startOnTheNextFrame = true
                    }
                    durationScale.element = scope.coroutineContext.durationScale
                }
                val scale = durationScale.element
                // A scale of zero jumps each child straight to its target value and keeps it
                // flagged, so it restarts from zero once the scale is nonzero again.
                if (scale == 0.0f) {
                    val content = vector.content
                    val size = vector.size
                    for (i1 in 0 until size) {
                        val animationState = content[i1] as InfiniteTransition.TransitionAnimationState<Any?, *>
                        animationState.value = animationState.animation.mutableTargetValue
                        animationState.startOnTheNextFrame = true
                    }
                } else {
                    // Elapsed time is divided by the scale; for example, 2,000,000 ns since start
                    // at scale 2 gives 1,000,000 ns of animation time.
                    val scaledPlayTime = ((playTimeNanos - transition.startTimeNanos) / scale).toLong()
                    val content = vector.content
                    val size = vector.size
                    var allFinished = true
                    for (i1 in 0 until size) {
                        val animationState = content[i1] as InfiniteTransition.TransitionAnimationState<Any?, *>
                        var isFinished = animationState.isFinished
                        if (!isFinished) {
                            transition.refreshChildNeeded = false
                            // A child flagged to start takes the current scaled time as its
                            // offset, so its own play time begins at zero on this frame.
                            if (animationState.startOnTheNextFrame) {
                                animationState.startOnTheNextFrame = false
                                animationState.playTimeNanosOffset = scaledPlayTime
                            }
                            val playTime = scaledPlayTime - animationState.playTimeNanosOffset
                            animationState.value = animationState.animation.getValueFromNanos(playTime)
                            isFinished = animationState.animation.isFinishedFromNanos(playTime)
                            animationState.isFinished = isFinished
                        }
                        if (!isFinished) {
                            allFinished = false
                        }
                    }
                    // The transition stays running while any child is unfinished; with no
                    // children, allFinished stays true and running turns off.
                    transition.isRunning = !allFinished
                }
                return unit
            }
            3 -> {
                // Scroll animation frame: only the change since the last frame is sent to
                // scrollBy.
                val lastValue = first as Ref.FloatRef
                val scrollScope = second as `LazyListScrollScopeKt$LazyLayoutScrollScope$1`
                val velocityLeft = third as Ref.FloatRef
                val scope = o as AnimationScope<Float, AnimationVector1D>
                val delta = scope.value - lastValue.element
                val consumed = scrollScope.scrollBy(delta)
                lastValue.element = scope.value
                velocityLeft.element = scope.velocity
                // More than half a pixel left unconsumed means the list could not take the whole
                // step. For example, delta 10 with 9 consumed leaves 1, which cancels the
                // animation; velocityLeft still holds the last frame's velocity.
                if (Math.abs(delta - consumed) > 0.5f) {
                    scope.cancelAnimation()
                }
                return unit
            }
            4 -> {
                // Mouse wheel animation frame; lastValue tracks how much of the animated distance
                // has already been dispatched.
                val lastValue = first as Ref.FloatRef
                val logic = second as MouseWheelScrollingLogic
                val nestedScope = third as `ScrollingLogic$nestedScrollScope$1`
                val shouldStop = fourth as Function1<Float, Boolean>
                val scope = o as AnimationScope<Float, *>
                val delta = scope.value - lastValue.element
                // A delta counted as low is neither dispatched nor added to lastValue, so it
                // carries over into the next frame's delta.
                if (!isLowScrollingDelta(delta)) {
                    // If the nested scroll leaves a delta that is not low unconsumed, the
                    // animation stops at once and lastValue keeps its old value.
                    if (!isLowScrollingDelta(delta - logic.dispatchMouseWheelScroll(nestedScope, delta))) {
                        scope.cancelAnimation()
                        return unit
                    }
                    lastValue.element += delta
                }
                // shouldStop is checked every frame with the running total, even when nothing was
                // dispatched.
                if (shouldStop.invoke(lastValue.element)) {
                    scope.cancelAnimation()
                }
                return unit
            }
            5 -> {
                // Grid prefetch callback: sums the main-axis sizes of the precomposed placeables
                // for one item.
                val list = first as MutableList<Int>?
                val ref = second as Ref.IntRef
                val list1 = third as List<*>
                val result = fourth as LazyGridMeasureResult
                val impl = o as PrefetchHandleProvider.HandleAndRequestImpl
                // Without a precompose handle the count is zero, so a size of 0 is recorded.
                val count = impl.precomposeHandle?.placeablesCount ?: 0
                var mainAxisSize = 0
                for (i in 0 until count) {
                    val orientation = result.orientation
                    val handle = impl.precomposeHandle
                    // Vertical grids sum heights and horizontal ones sum widths; for example,
                    // placeables 40 and 60 high in a vertical grid give 100.
                    mainAxisSize += if (orientation == Orientation.Vertical) {
                        handle?.getSize(i)?.height ?: 0
                    } else {
                        handle?.getSize(i)?.width ?: 0
                    }
                }
                // The size is appended only when a list was given, but the counter below still
                // moves.
                list?.add(mainAxisSize)
                // The counter advances by one per call until it equals the size of list1, then
                // stays there.
                if (ref.element != list1.size) {
                    ref.element++
                }
                return unit
            }
            6 -> {
                // Text field effect that starts an input session only while the field has focus.
                val state = first as LegacyTextFieldState
                val service = second as TextInputService
                val value = third as TextFieldValue
                val options = fourth as ImeOptions
                if (state.hasFocus) {
                    val processor = state.processor
                    val onValueChange = state.onValueChange
                    val onImeActionPerformed = state.onImeActionPerformed
                    // The edit callback receives this ref while it is still empty. The ref is
                    // filled with the session right after startInput, so later edit commands can
                    // reach that session.
                    val ref = Ref.ObjectRef<TextInputSession?>()
                    val onEditCommand = `EpgSync$$ExternalSyntheticLambda1`(processor, onValueChange, ref, 4.toByte())
                    val platformTextInputService = service.platformTextInputService
                    platformTextInputService.startInput(value, options, onEditCommand, onImeActionPerformed)
                    val session = TextInputSession(service, platformTextInputService)
                    // The new session is stored both as the service's current session and on the
                    // field state.
                    service._currentInputSession.set(session)
                    ref.element = session
                    state.inputSession = session
                }
                // This dispose result is returned whether or not a session was started.
                return `CoreTextFieldKt$CoreTextField$lambda$18$0$$inlined$onDispose$1`()
            }
            7 -> {
                // Dialog result for the playlist at pendingIndex; o tells whether the user
                // confirmed.
                val scope = first as CoroutineScope
                val context = second as Context
                val pendingIndex = third as MutableIntState
                val reloadCount = fourth as MutableIntState
                val confirmed = o as Boolean
                val intValue = pendingIndex.intValue
                // The pending index is cleared on every call, before the result is acted on.
                pendingIndex.intValue = -1
                // Only a confirmed choice with an index inside PlaylistStore.lists acts; a
                // negative or too-large index falls through to the last call.
                if (confirmed && intValue >= 0) {
                    val lists = PlaylistStore.lists
                    if (intValue < lists.size) {
                        val url = (lists[intValue] as PL).url
                        // For the active playlist, its url and reloadCount are handed to a
                        // launched coroutine. Any other list reloads extras in place and bumps
                        // reloadCount directly.
                        if (intValue == PlaylistStore.active) {
                            scope.launch(block = `AccountPageKt$AccountPage$4$1$1`(context, url, reloadCount, null, 0.toByte()))
                            return unit
                        }
                        PlaylistStore.reloadExtras(context)
                        reloadCount.intValue = reloadCount.intValue + 1
                        return unit
                    }
                }
                // Reached when the dialog was declined or the index was out of range.
                `NetworkType$EnumUnboxingLocalUtility`.`m$1`(1, reloadCount)
                return unit
            }
            8 -> {
                val scope = first as CoroutineScope
                val focused = second as MutableState<Boolean>
                val density = third as Density
                val requester = fourth as BringIntoViewRequesterImpl
                // Focus change handler that mirrors the focus into state.
                val focusState = o as FocusStateImpl
                focused.value = focusState.isFocused
                // Gaining focus launches a coroutine with the density and the bring-into-view
                // requester; losing focus only updates the state.
                if (focusState.isFocused) {
                    scope.launch(block = `RealImageLoader$execute$3`(density, requester, null, 23.toByte()))
                }
                return unit
            }
            9 -> {
                // Card row items: no key is passed, so items are identified by position.
                val list = first as ArrayList<*>
                val grid = second as CardGrid
                val context = third as Context
                val function = fourth as Function2<*, *, *>
                val content = o as LazyListIntervalContent
                val size = list.size
                val contentType = `AndroidPopup_androidKt$SimpleStack$1$1$3`(list, 1.toByte())
                val itemContent = `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$4`(
                    list, grid, context, function, 1.toByte()
                )
                content.items(size, null, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                return unit
            }
            10 -> {
                // Result of a delete confirmation; o is the chosen option index.
                val context = first as Context
                val list = second as ChList
                val dialogOpen = third as MutableState<Boolean>
                val selected = fourth as MutableState<String>
                val choice = o as Int
                // The dialog closes for every choice, but only choice 0 deletes.
                dialogOpen.value = false
                if (choice == 0) {
                    // After deleting, the selection falls back to "ALL" both in state and under
                    // "sel" in the "gallera_live" preferences, so the deleted list is not restored
                    // as the saved selection.
                    ChannelLists.delete(context, list.id)
                    selected.value = "ALL"
                    val sharedPreferences = context.applicationContext.getSharedPreferences("gallera_live", 0)
                    sharedPreferences.edit().putString("sel", "ALL").apply()
                }
                return unit
            }
            11 -> {
                // Rename dialog result; a null input leaves renames and storage untouched.
                val context = first as Context
                val original = second as String
                val editing = third as MutableState<Any?>
                val version = fourth as MutableIntState
                val input = o as String?
                if (input != null) {
                    val renames = LiveEdit.renames
                    val trimmed = input.trim()
                    // An empty rename, or one equal to the original name, removes the entry;
                    // otherwise the trimmed text is stored, so "  Foo " is saved as "Foo".
                    if (trimmed.isEmpty() || trimmed == original) {
                        renames.remove(original)
                    } else {
                        renames[original] = trimmed
                    }
                    LiveEdit.save(context)
                }
                // Editing is closed and version is bumped on every call, cancel included, so
                // readers of version see a change each time.
                editing.value = null
                version.intValue = version.intValue + 1
                return unit
            }
            12 -> {
                // Hub list content chosen by the current tab name; any tab other than the three
                // named ones shows the given list.
                val list = first as ArrayList<*>
                val tab = second as MutableState<String>
                val ctx = third as HubCtx
                val context = fourth as Context
                val content = o as LazyListIntervalContent
                when (tab.value) {
                    "Sportarten" -> {
                        val sports = SportData.SPORTS
                        val keyOf = `VodIndex$$ExternalSyntheticLambda0`(3.toByte())
                        val size = sports.size
                        val key = `UiKt$Field$3$1$4$1`(keyOf, sports, 2.toByte())
                        val contentType = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(sports, 9.toByte())
                        val itemContent = `SportLeagueKt$HubNewsRow$lambda$282$lambda$281$lambda$280$$inlined$items$default$4`(
                            sports, context, 1.toByte()
                        )
                        content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                    }
                    "Wettbewerbe" -> {
                        // Only leagues whose path is in the favourites set are shown, in
                        // SportData.LEAGUES order.
                        val favLeagues = ArrayList<Any?>()
                        for (element in SportData.LEAGUES) {
                            val league = element as SportData.League
                            if (SportHubFavs.leagues.contains(league.path)) {
                                favLeagues.add(element)
                            }
                        }
                        val keyOf = `VodIndex$$ExternalSyntheticLambda0`(1.toByte())
                        val size = favLeagues.size
                        val key = `UiKt$Field$3$1$4$1`(keyOf, favLeagues, 4.toByte())
                        val contentType = `AndroidPopup_androidKt$SimpleStack$1$1$3`(favLeagues, 5.toByte())
                        val itemContent = `SportHubKt$HubOverview$lambda$125$lambda$124$lambda$114$lambda$113$lambda$112$$inlined$items$default$4`(
                            2.toByte(), ctx, favLeagues
                        )
                        content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                    }
                    "Spieler" -> {
                        // The favourite players are copied into a list, so they can be counted and
                        // read by position like the other tabs.
                        val players = SportHubFavs.players.toList()
                        val keyOf = `VodIndex$$ExternalSyntheticLambda0`(2.toByte())
                        val size = players.size
                        val key = `UiKt$Field$3$1$4$1`(keyOf, players, 5.toByte())
                        val contentType = `EpgNet$fetch$2$1$1`(players, 7.toByte())
                        val itemContent = `SportLeagueKt$HubNewsRow$lambda$282$lambda$281$lambda$280$$inlined$items$default$4`(
                            players, ctx, 2.toByte()
                        )
                        content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                    }
                    else -> {
                        val keyOf = `VodIndex$$ExternalSyntheticLambda0`(4.toByte())
                        val size = list.size
                        val key = `UiKt$Field$3$1$4$1`(keyOf, list, 3.toByte())
                        val contentType = `AndroidPopup_androidKt$SimpleStack$1$1$3`(list, 4.toByte())
                        val itemContent = `SportHubKt$HubOverview$lambda$125$lambda$124$lambda$114$lambda$113$lambda$112$$inlined$items$default$4`(
                            1.toByte(), ctx, list
                        )
                        content.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                    }
                }
                // Every tab ends with one item keyed "add", placed after the tab's rows.
                val addItem = `SportTabKt$$ExternalSyntheticLambda0`(ctx, tab, 13.toByte())
                content.item("add", null, ComposableLambdaImpl(1908998893, true, addItem))
                return unit
            }
            else -> {
                // Game list built by the game constructor (kind 13), with the game in the second
                // slot.
                val game = second as SportData.Game
                val list = first as List<*>
                val context = third as Context
                val state = fourth as MutableState<*>
                val content = o as LazyListIntervalContent
                // A "reset" item comes first, but only when SportFix.map has an entry under this
                // game's key.
                if (SportFix.map.containsKey(SportFix.key(game))) {
                    val resetItem = `SportHubKt$$ExternalSyntheticLambda6`(context, game, state, 18.toByte())
                    content.item("reset", null, ComposableLambdaImpl(-1240337719, true, resetItem))
                }
                val keyOf = `WgVpnKt$$ExternalSyntheticLambda0`(9.toByte())
                val size = list.size
                val key = `UiKt$Field$3$1$4$1`(keyOf, list, 22.toByte())
                val contentType = `SportHubKt$groupedGames$lambda$143$$inlined$items$default$3`(list, 23.toByte())
                val itemContent = `CastUiKt$CastRow$lambda$19$lambda$18$lambda$17$$inlined$items$default$4`(
                    list, context, game, state, 4.toByte()
                )
                // Each list entry becomes one item after the optional reset item.
                content.items(size, key, contentType, ComposableLambdaImpl(2039820996, true, itemContent))
                return unit
            }
        }
    }
}
