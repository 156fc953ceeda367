/*
 * Bundles six callable bodies into one class, and the variant byte set by each public constructor
 * picks the body. Each constructor packs its arguments into the six generic slots in its own
 * order, and invoke casts them back for the chosen branch. Variants 0 and 1 draw a cast row or a
 * similar-titles row inside a lazy list item, taking the highlighted id from a prefixed selection
 * string. Variant 2 passes title, url and position on to the app's start routine. Variants 3 and 4
 * draw round player buttons, and every other value draws a search bar row with an optional mic
 * button.
 */
package com.gallera.stream

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.input.key.Key_androidKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.media3.exoplayer.ExoPlayer
import androidx.work.`OperationKt$$ExternalSyntheticLambda0`
import kotlin.text.`Regex$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope

/**
 * Several composable lambdas merged into one class. [variant] selects which body runs;
 * what each captured slot holds depends on it.
 */
class DetailScreenLambda11 private constructor(
    val variant: Byte,
    val source: Any?,
    val listState: Any?,
    val selection: Any?,
    val requester: Any?,
    val item: Any?,
    val onItem: Any?
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Builds variant 1 and stores similarItems in the source slot, so the slot order differs from
     * the parameter order; invoke reads it back from source.
     */
    constructor(
        listState: LazyListState,
        selectedId: String?,
        focusRequester: FocusRequester,
        item: Item,
        onItemClick: Function1<*, *>,
        similarItems: MutableState<*>
    ) : this(1, similarItems, listState, selectedId, focusRequester, item, onItemClick)

    /**
     * For the composable branches p1 is the receiver scope or modifier, p2 the composer and p3 the
     * changed-bit mask. For variant 2 the three arguments are title, url and position. Every
     * branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // rememberedValue returns this sentinel when nothing is stored in the slot yet, so
        // comparing against it makes each callback get built on first composition.
        val empty = Composer.Empty
        val unit = Unit
        when (variant.toInt()) {
            0 -> {
                val credits = source as Credits
                val rowState = listState as LazyListState
                val selectedId = selection as String?
                val focusRequester = requester as FocusRequester
                val target = item as Item
                val onClick = onItem as Function1<*, *>
                p1 as LazyItemScopeImpl
                val composer = p2 as GapComposer
                val changed = p3 as Int
                // The body runs unless bits 0x11 of the mask equal 16, which means no forced
                // recomposition and unchanged inputs. For example, changed = 16 skips the body,
                // while a mask with bit 0 set forces it.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val cast = credits.cast
                    // A selection of the form "c:<id>" marks a cast member
                    val castId = if (selectedId != null && selectedId.startsWith("c:"))
                        // For example, "c:42" gives 42, while "c:x" or "s:7" gives null, so no
                        // cast member is highlighted.
                        selectedId.drop(2).toIntOrNull(10) else null
                    // The non-short-circuit `or` makes both change checks run on every pass,
                    // keeping the composer's slot reads in the same order whether or not the first
                    // check returns true.
                    val argsChanged = composer.changedInstance(target) or composer.changed(onClick)
                    var onCastClick = composer.rememberedValue()
                    if (argsChanged || onCastClick === empty) {
                        // The callback is rebuilt only when target or onClick changes, so CastRow
                        // gets the same instance across recompositions otherwise.
                        onCastClick = `DetailScreenKt$$ExternalSyntheticLambda29`(1.toByte(), target, onClick)
                        composer.updateRememberedValue(onCastClick)
                    }
                    Afr.CastRow(cast, rowState, castId, focusRequester, onCastClick as Function1<*, *>, composer, 3072)
                } else {
                    // Skipping moves the composer past this group's stored slots, so the
                    // previously emitted row stays as it was.
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val rowState = listState as LazyListState
                val selectedId = selection as String?
                val focusRequester = requester as FocusRequester
                val target = item as Item
                val onClick = onItem as Function1<*, *>
                val similarItems = source as MutableState<*>
                p1 as LazyItemScopeImpl
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The state is read during composition, so a new list in similarItems
                    // recomposes this item.
                    val similar = similarItems.value as List<*>
                    // A selection of the form "s:<id>" marks a similar title
                    val similarId = if (selectedId != null && selectedId.startsWith("s:"))
                        // Unlike the cast branch, the id stays a string and is not parsed:
                        // "s:tt12" gives "tt12".
                        selectedId.drop(2) else null
                    // Both checks always run here too, for the same slot-order reason as in the
                    // cast branch.
                    val argsChanged = composer.changedInstance(target) or composer.changed(onClick)
                    var onSimilarClick = composer.rememberedValue()
                    if (argsChanged || onSimilarClick === empty) {
                        // Uses the same callback class as the cast branch but with variant byte 0,
                        // keyed on target and onClick.
                        onSimilarClick = `DetailScreenKt$$ExternalSyntheticLambda29`(0.toByte(), target, onClick)
                        composer.updateRememberedValue(onSimilarClick)
                    }
                    Afr.SimilarRow(similar, rowState, similarId, focusRequester, onSimilarClick as Function1<*, *>, composer, 24582)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val target = item as Item
                // This branch is a plain callback, not a composable. It takes no composer and does
                // no change tracking.
                val flags = source as BooleanArray
                val coroutineScope = listState as CoroutineScope
                val context = selection as Context
                val list = requester as List<*>
                val state = onItem as MutableState<*>
                val title = p1 as String
                val url = p2 as String
                val position = p3 as Long
                // invoke receives title before url, but the start routine takes url before title,
                // so the two are swapped here.
                MainActivityKt.`AppContent$start`(flags, coroutineScope, context, list, state, target, url, title, position)
                return unit
            }
            3 -> {
                val label = selection as String
                val onFocused = onItem as Function1<*, *>
                val player = source as ExoPlayer
                val state = listState as MutableState<*>
                val state1 = requester as MutableState<*>
                val state2 = item as MutableState<*>
                val modifier = p1 as Modifier
                val composer = p2 as GapComposer
                var changed = p3 as Int
                // When the caller left the modifier's change bits (0b110) unset, they are filled
                // in here: 4 if the modifier changed, 2 if it is the same.
                if ((changed and 6) == 0) {
                    changed = changed or (if (!composer.changed(modifier)) 2 else 4)
                }
                // Bits 0x13 equal 18 only when the modifier is reported unchanged (2) with the 16
                // bit set and no force bit. For example, changed = 18 skips the body.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // Only a new player instance rebuilds the click callback. Until then the
                    // captured onFocused and states stay the ones from the first build.
                    val playerChanged = composer.changedInstance(player)
                    var onClick = composer.rememberedValue()
                    if (playerChanged || onClick === empty) {
                        onClick = `VodTiviKt$$ExternalSyntheticLambda28`(player, onFocused, state, state1, 13.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    // (changed and 0xe) forwards the modifier's change bits to the button. The
                    // content slot is a remembered composable lambda that reads state2.
                    Mem.PRoundButton_Uww_Ezs(modifier, 0.0f, false, label, onFocused, false, onClick as Function0<*>,
                        Expect_jvmKt.rememberComposableLambda(45000645,
                            `PlayerScreenKt$PlayerScreen$54$22$2$9$3$3$2`(state2, 0.toByte()), composer), composer,
                        (changed and 0xe) or 0xc06000, 38)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            4 -> {
                val onFocused = onItem as Function1<*, *>
                val player = source as ExoPlayer
                // Holds a snapshot long state that the click callback gets alongside the three
                // other states.
                val positionState = listState as ParcelableSnapshotMutableLongState
                val state1 = selection as MutableState<*>
                val state2 = requester as MutableState<*>
                val state3 = item as MutableState<*>
                val modifier = p1 as Modifier
                val composer = p2 as GapComposer
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or (if (!composer.changed(modifier)) 2 else 4)
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val playerChanged = composer.changedInstance(player)
                    var onClick = composer.rememberedValue()
                    if (playerChanged || onClick === empty) {
                        // Keyed only on player, like variant 3. The position state and three
                        // mutable states are captured when it is built.
                        onClick = `VodTiviKt$$ExternalSyntheticLambda24`(player, positionState, state1, state2, state3,
                            7.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    // Unlike variant 3, the label and the content lambda are fixed, so only the
                    // modifier and the captured values vary between uses.
                    Mem.PRoundButton_Uww_Ezs(modifier, 0.0f, false, "Zur\u00fcck zu Live", onFocused, false,
                        onClick as Function0<*>, `ComposableSingletons$PlayerScreenKt`.`_lambda$_1784342782`, composer,
                        (changed and 0xe) or 0xc06c00, 38)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val focusRequester = requester as FocusRequester
                val rowState = listState as LazyListState
                val coroutineScope = source as CoroutineScope
                val launcher = selection as ManagedActivityResultLauncher<*, *>
                val state1 = item as MutableState<*>
                val micVisible = onItem as MutableState<*>
                val itemScope = p1 as LazyItemScopeImpl
                val composer = p2 as GapComposer
                var changed = p3 as Int
                // For the item scope, the bits are filled in as 4 when the scope changed and 2
                // when it did not.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(itemScope)) 4 else 2)
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val companion = Modifier
                    val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The row spans the full width, with 48 horizontal and 8 vertical padding.
                    val modifier1 = OffsetKt.padding_VpY3zN4(modifier, 48.0f, 8.0f)
                    // Masked bits equal to 4 mean the item scope was reported changed, so the key
                    // handler is rebuilt for the new scope.
                    val scopeChanged = (changed and 0xe) == 4
                    var keyHandler = composer.rememberedValue()
                    if (scopeChanged || keyHandler === empty) {
                        keyHandler = `SportHubKt$HubLive$1$2$1$4$1$1`(itemScope, focusRequester, 3.toByte())
                        composer.updateRememberedValue(keyHandler)
                    }
                    // Preview key events reach this handler before the text field inside it, so
                    // keys can be handled before the field consumes them.
                    val modifier2 = Key_androidKt.onPreviewKeyEvent(modifier1, keyHandler as Function1<*, *>)
                    // From here the Box layout is laid out by hand. It reads the key hash, locals
                    // and materialized modifier, then creates the node on first insertion or
                    // reuses it on recomposition.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopCenter, false)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalScope()
                    val modifier3 = AbsoluteAlignment.materializeModifier(composer, modifier2)
                    // Outer box node
                    composer.startReusableNode()
                    val constructor = LayoutNode.Constructor
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // The node's measure policy, locals, key hash and modifier are written in this
                    // order. The deactivated-node check runs before the modifier is set.
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(composer, locals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    Updater.set_impl(composer, hashCode, setKeyHash)
                    val deactivatedAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, deactivatedAssertion)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, modifier3, setModifier)
                    // The inner row spaces children 12 apart and centers them vertically.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(12.0f,
                        `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                        Alignment.CenterVertically, composer, 54)
                    val hashCode1 = composer.compositeKeyHashCode.hashCode()
                    val locals1 = composer.currentCompositionLocalScope()
                    val modifier4 = AbsoluteAlignment.materializeModifier(composer, companion)
                    // Inner row node
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The inner row node receives the same updates as the outer box, using the row
                    // policy and its own locals, key hash and modifier.
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, locals1, setLocals)
                    `OperationKt$$ExternalSyntheticLambda0`.m(hashCode1, composer, setKeyHash, composer, deactivatedAssertion)
                    Updater.set_impl(composer, modifier4, setModifier)
                    // The query comes from shared SearchState, so reading it here recomposes the
                    // row when the query changes.
                    val query = SearchState.query
                    var onQueryChange = composer.rememberedValue()
                    // This callback has no keys, so it is built once and kept for as long as this
                    // slot lives.
                    if (onQueryChange === empty) {
                        onQueryChange = `Sources$$ExternalSyntheticLambda1`(12.toByte())
                        composer.updateRememberedValue(onQueryChange)
                    }
                    val onQueryChanged = onQueryChange as Function1<*, *>
                    // The field's width is capped by a maximum derived from SEARCH_BAR_MAX_W, with
                    // no minimum.
                    val modifier5 = SizeKt.`widthIn_VpY3zN4$default`(companion, 0.0f,
                        ZapyId.zd(UiKt.SEARCH_BAR_MAX_W.toInt()), 1)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // A weight of 1 with fill set to false lets the field take the remaining row
                    // space without being stretched to fill all of it.
                    val modifier6 = modifier5.then(LayoutWeightElement(if (1.0f > Float.MAX_VALUE)
                        Float.MAX_VALUE else 1.0f, false))
                    // The field joins ContentFocus.req, so code holding that requester can move
                    // focus into the search field.
                    val modifier7 = FocusTraversalKt.focusRequester(companion, ContentFocus.req)
                    // The focus callback is rebuilt when rowState or the coroutine scope changes.
                    // state1 is captured but is not a key.
                    val stateChanged = composer.changed(rowState) or composer.changedInstance(coroutineScope)
                    var onFocusChanged = composer.rememberedValue()
                    if (stateChanged || onFocusChanged === empty) {
                        onFocusChanged = `EpgSync$$ExternalSyntheticLambda1`(rowState, coroutineScope, state1, 26.toByte())
                        composer.updateRememberedValue(onFocusChanged)
                    }
                    UiKt.Field(query, onQueryChanged, "Filme, Serien oder Sender suchen\u2026", modifier6,
                        FocusTraversalKt.onFocusChanged(modifier7, onFocusChanged as Function1<*, *>), null, true, composer,
                        100663728, 224)
                    // The mic button appears only while micVisible is true. The two replace groups
                    // have distinct keys, so each branch keeps its own slots when visibility
                    // flips.
                    if (micVisible.value as Boolean) {
                        composer.startReplaceGroup(-434874063)
                        val launcherChanged = composer.changedInstance(launcher)
                        var onMic = composer.rememberedValue()
                        if (launcherChanged || onMic === empty) {
                            // Keyed on the launcher instance. The callback also captures
                            // micVisible.
                            onMic = `Regex$$ExternalSyntheticLambda0`(launcher, micVisible, 14.toByte())
                            composer.updateRememberedValue(onMic)
                        }
                        val onSpeak = onMic as Function0<*>
                        ComponentsKt.PillButton(3078, 54, composer, null, AIcon.Mic, "Sprechen", onSpeak, false,
                            false)
                    } else {
                        // An empty group stands in for the hidden button, so the group count
                        // matches the visible case.
                        composer.startReplaceGroup(-607616757)
                    }
                    // These calls close the groups innermost first: the replace group, then the
                    // row node, then the box node. They must mirror the starts above, or the slot
                    // table goes out of balance.
                    composer.end(false)
                    composer.end(true)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }

    /**
     * Builds the search-bar variant, 5. The scope goes to source, the launcher to selection and
     * the focusRequester to requester.
     */
    constructor(
        focusRequester: FocusRequester,
        listState: LazyListState,
        coroutineScope: CoroutineScope,
        launcher: ManagedActivityResultLauncher<*, *>,
        state: MutableState<*>,
        micVisible: MutableState<*>
    ) : this(5, coroutineScope, listState, launcher, focusRequester, state, micVisible)

    /**
     * Builds variant 0. Here credits fills the source slot that variant 1 uses for its
     * similar-items state.
     */
    constructor(
        credits: Credits,
        listState: LazyListState,
        selectedId: String?,
        focusRequester: FocusRequester,
        item: Item,
        onItemClick: Function1<*, *>
    ) : this(0, credits, listState, selectedId, focusRequester, item, onItemClick)

    /**
     * Builds variant 2. The slots hold flags in source, the coroutine scope in listState, the
     * context in selection and the list in requester.
     */
    constructor(
        item: Item,
        flags: BooleanArray,
        coroutineScope: CoroutineScope,
        context: Context,
        list: List<*>,
        state: MutableState<*>
    ) : this(2, flags, coroutineScope, context, list, item, state)

    /**
     * Builds variant 3, with the player in source and the label in selection.
     */
    constructor(
        label: String,
        onFocused: Function1<*, *>,
        player: ExoPlayer,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>
    ) : this(3, player, state, label, state1, state2, onFocused)

    /**
     * Builds variant 4, which has no label slot, with the position state in listState.
     */
    constructor(
        onFocused: Function1<*, *>,
        player: ExoPlayer,
        positionState: ParcelableSnapshotMutableLongState,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>
    ) : this(4, player, positionState, state1, state2, state3, onFocused)
}
