/*
 * Builds Compose UI from one three-argument function object whose kind byte picks the branch. Kind
 * 0 sizes the main screen from its box constraints, publishes the resulting scale through Design
 * and the density locals, and stacks status overlays above the content. Kind 1 works out
 * alternative streams for the playing live channel and shows one clickable row per stream. Each
 * public constructor fixes the kind and packs its arguments into shared untyped slots, so invoke
 * must cast every slot back to the type that constructor stored. Both branches balance each
 * startReplaceGroup with an end and keep callbacks in remembered slots keyed by the values they
 * capture.
 */
package com.gallera.stream

import android.content.Context
import android.util.DisplayMetrics
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.unit.Density
import androidx.core.os.BundleCompat
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

/**
 * Shared body of two composable lambdas: kind 0 lays out the main screen inside a
 * BoxWithConstraints, kind 1 lists the other qualities of the current live channel.
 */
class MainActivityLambda4 private constructor(
    private val kind: Byte,
    private val item: Item?,
    private val ref: Any?,
    private val list: List<*>,
    private val context: Context,
    private val playState: MutableState<*>,
    private val browseState: MutableState<*>,
    private val catState: MutableState<*>,
    private val overlayState: MutableState<*>,
    private val tabState: MutableState<*>,
    private val entries: Collection<*>,
    private val flags: Any?,
    private val scope: Any?,
    private val uiState: MutableState<*>,
    private val indexState: ParcelableSnapshotMutableIntState,
    private val viewState: MutableState<*>,
    private val gridItems: Any?,
    private val gridState: Any?,
    private val onOpen: Any?,
    private val rows: Any?,
    private val dotState: MutableState<*>,
    private val reminderState: MutableState<*>
) : Function3<Any?, Any?, Any?, Any> {

    /**
     * Kind 0 constructor: every argument goes to the slot of the same name, so the kind 0 branch
     * of invoke can cast the slots straight back to PersonRef, BooleanArray, CoroutineScope,
     * SnapshotStateList, LazyGridState, Function1 and List.
     */
    constructor(
        item: Item?,
        ref: PersonRef?,
        list: List<*>,
        context: Context,
        playState: MutableState<*>,
        browseState: MutableState<*>,
        catState: MutableState<*>,
        overlayState: MutableState<*>,
        tabState: MutableState<*>,
        entries: List<*>,
        flags: BooleanArray?,
        scope: CoroutineScope?,
        uiState: MutableState<*>,
        indexState: ParcelableSnapshotMutableIntState,
        viewState: MutableState<*>,
        gridItems: SnapshotStateList<*>?,
        gridState: LazyGridState?,
        onOpen: Function1<*, *>?,
        rows: List<*>,
        dotState: MutableState<*>,
        reminderState: MutableState<*>
    ) : this(
        0, item, ref, list, context, playState, browseState, catState, overlayState, tabState, entries, flags,
        scope, uiState, indexState, viewState, gridItems, gridState, onOpen, rows, dotState, reminderState
    )

    /**
     * Kind 1 constructor reuses slots for other types: requester goes into ref, fallbackState into
     * browseState, tried into entries, the five trailing states into flags, scope, gridItems,
     * gridState and onOpen, and player into rows. The kind 1 branch of invoke casts them back to
     * match.
     */
    constructor(
        item: Item?,
        list: List<*>,
        requester: FocusRequester,
        playState: MutableState<*>,
        fallbackState: MutableState<*>,
        context: Context,
        tried: HashSet<*>,
        player: ExoPlayer?,
        catState: MutableState<*>,
        overlayState: MutableState<*>,
        tabState: MutableState<*>,
        uiState: MutableState<*>,
        viewState: MutableState<*>,
        indexState: ParcelableSnapshotMutableIntState,
        dotState: MutableState<*>,
        reminderState: MutableState<*>,
        flagsState: MutableState<*>,
        scopeState: MutableState<*>,
        gridItemsState: MutableState<*>,
        gridPositionState: MutableState<*>,
        openIndexState: ParcelableSnapshotMutableIntState
    ) : this(
        1, item, requester, list, context, playState, fallbackState, catState, overlayState, tabState, tried,
        flagsState, scopeState, uiState, indexState, viewState, gridItemsState, gridPositionState, openIndexState,
        player, dotState, reminderState
    )

    /**
     * Compose calls this with the scope, the composer and the change flags. The scope is a
     * BoxWithConstraints scope in kind 0 and is ignored in kind 1. Any kind other than 0 runs the
     * quality list, and both branches return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind.toInt()) {
            0 -> {
                val companion = Modifier
                val personRef = ref as PersonRef?
                val entryList = entries as List<*>
                val flagArray = flags as BooleanArray?
                val coroutineScope = scope as CoroutineScope?
                val gridList = gridItems as SnapshotStateList<*>?
                val lazyGridState = gridState as LazyGridState?
                val openFunction = onOpen as Function1<*, *>?
                val rowList = rows as List<*>
                val boxScope = p1 as BoxWithConstraintsScopeImpl
                val composer = p2 as GapComposer
                // changed holds Compose's per-argument change bits. When the bits for the scope
                // are still undecided (changed and 6 is 0), the composer compares the scope itself
                // and records 4 if it changed or 2 if it did not.
                var changed = p3 as Int
                val alignment = Alignment.TopEnd
                val constraints = boxScope.constraints
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(boxScope)) 4 else 2
                }
                // shouldExecute runs the body unless the flags show the scope unchanged and the
                // composer may skip. In that case skipToGroupEnd keeps the previous output.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val playReq = playState.value as PlayReq?
                    val browse = browseState.value as BrowseState?
                    val catReq = catState.value as CatReq?
                    var density = composer.consume(MainActivityKt.LocalVodDensity) as Density?
                    // The VOD density applies while browsing or in a category, unless a live list is shown
                    val useVodDensity: Boolean
                    // The VOD density is used only when nothing is playing, a VOD density is
                    // provided and the overlay is off. With no person and no item selected, it
                    // also needs one of two things. Either browse is set and its first item is not
                    // LIVE (an empty browse list counts, since null is not LIVE), or a category is
                    // open, or tab 1 or 2 is active with a non-empty list.
                    if (playReq == null && density != null && !(overlayState.value as Boolean)) {
                        if (personRef == null && item == null) {
                            val first = if (browse != null) browse.req.items.firstOrNull() as Item? else null
                            useVodDensity = if (browse != null && first?.kind != Kind.LIVE) {
                                true
                            } else {
                                !(catReq == null && ((tabState.value as Number).toInt() != 1
                                        && (tabState.value as Number).toInt() != 2 || list.isEmpty()))
                            }
                        } else {
                            useVodDensity = true
                        }
                    } else {
                        useVodDensity = false
                    }
                    val width = constraints.maxWidth.toFloat()
                    val height = constraints.maxHeight.toFloat()
                    // Example: a touch screen of 1080 by 2400 gives a max of 2400, capped to 1080
                    // × 16 / 9 = 1920. On a non-touch screen of 1920 by 1080 the max is 1920 with
                    // no cap.
                    var max = Math.max(width, height)
                    if (QrUiKt.touch) {
                        max = Math.min(max, Math.min(width, height) * 16.0f / 9.0f)
                    }
                    val scale: Float
                    // The group keys differ between the two branches so the composer can tell
                    // which branch ran last time. The VOD branch consumes nothing inside its
                    // group, so it closes the group before computing.
                    if (useVodDensity && density != null) {
                        composer.startReplaceGroup(-829345208)
                        composer.end(false)
                        // Example: max 1920 at VOD density 2.0 gives 1920 / 2 / 1658 × 0.81 ≈
                        // 0.469. The other branch with uiScale 100 gives about 0.579.
                        scale = max / density.density / 1658.0f * 0.81f
                    } else {
                        composer.startReplaceGroup(-829342703)
                        scale = max / (composer.consume(CompositionLocalsKt.LocalDensity) as Density).density /
                                1658.0f * (Look.uiScale / 100.0f)
                        composer.end(false)
                    }
                    // Design.k, refPx and dens are global values overwritten on every run of this
                    // body. Readers therefore see the values from the latest composition of this
                    // screen.
                    Design.k = scale
                    if (useVodDensity && density != null) {
                        composer.startReplaceGroup(-829338320)
                    } else {
                        composer.startReplaceGroup(-829337581)
                        // Without the VOD density the ambient LocalDensity is taken here, so the
                        // providers below pass it through unchanged. With it, both locals receive
                        // the VOD density.
                        density = composer.consume(CompositionLocalsKt.LocalDensity) as Density
                    }
                    composer.end(false)
                    Design.refPx = max
                    Design.dens = density.density
                    density.density
                    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                    // sideBoost is called after Design has been updated. It receives the raw
                    // display metrics together with the scale computed above.
                    QrUiKt.sideBoost(displayMetrics, scale)
                    // Everything composed inside sees the chosen density both as LocalDensity and
                    // as LocalAppDensity. The content lambda is remembered under a fixed key, so
                    // recompositions reuse it with the captured states.
                    Updater.CompositionLocalProvider(
                        arrayOf<ProvidedValue<*>>(
                            CompositionLocalsKt.LocalDensity.`defaultProvidedValue$runtime`(density),
                            MainActivityKt.LocalAppDensity.`defaultProvidedValue$runtime`(density)
                        ),
                        Expect_jvmKt.rememberComposableLambda(
                            -939714772,
                            `MainActivityKt$$ExternalSyntheticLambda7`(
                                playReq, entryList, list, context, flagArray, coroutineScope, uiState, personRef,
                                item, browse, catReq, playState, tabState, indexState, viewState, gridList,
                                lazyGridState, openFunction, browseState, catState, overlayState, rowList
                            ),
                            composer
                        ),
                        composer,
                        56
                    )
                    // The overlays below are emitted after the content, so inside the box they
                    // draw on top of it. Each optional overlay sits in its own replace group, and
                    // every group is closed right after its branch.
                    if (dotState.value as Boolean) {
                        composer.startReplaceGroup(67205422)
                        // A 16 dp circular dot pinned top-end. Default mask 9 leaves start and
                        // bottom padding at their defaults, so only top 18 and end 22 apply.
                        BoxKt.Box(
                            ImageKt.background_bw27NRU(
                                SizeKt.size_3ABfNKs(
                                    OffsetKt.`padding_qDBjuR0$default`(boxScope.align(companion, alignment), 0.0f, 18.0f, 22.0f, 0.0f, 9),
                                    16.0f
                                ),
                                ColorKt.Color(4283096704L),
                                RoundedCornerShapeKt.CircleShape
                            ),
                            composer,
                            0
                        )
                    } else {
                        // Key 21032534 marks an empty branch. The conditional overlays below reuse
                        // it whenever they emit nothing.
                        composer.startReplaceGroup(21032534)
                    }
                    composer.end(false)
                    // RemoteUi.show is a global flag. When it is set, the remote overlay is
                    // centred over everything emitted before it.
                    if (RemoteUi.show) {
                        composer.startReplaceGroup(-829106949)
                        QrUiKt.RemoteOverlay(boxScope.align(companion, Alignment.Center), composer, 0)
                    } else {
                        composer.startReplaceGroup(21032534)
                    }
                    composer.end(false)
                    // The VPN chip is emitted on every run, top-end with top and end padding of
                    // 24.
                    ZapyId.VpnChip(
                        OffsetKt.`padding_qDBjuR0$default`(boxScope.align(companion, alignment), 0.0f, 24.0f, 24.0f, 0.0f, 9),
                        composer,
                        0
                    )
                    // The meta badge uses the same guard as the start of the density rule: nothing
                    // playing and the overlay off.
                    if (playReq == null && !(overlayState.value as Boolean)) {
                        composer.startReplaceGroup(-829096199)
                        Mem.MetaBadge(
                            OffsetKt.`padding_qDBjuR0$default`(boxScope.align(companion, alignment), 0.0f, 16.0f, 22.0f, 0.0f, 9),
                            composer,
                            0
                        )
                    } else {
                        composer.startReplaceGroup(21032534)
                    }
                    composer.end(false)
                    // The reminder card appears only while reminderState holds a Reminder. The two
                    // branch keys differ by one, so switching between them replaces the group.
                    val reminder = reminderState.value as Reminder?
                    if (reminder == null) {
                        composer.startReplaceGroup(67926481)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(67926482)
                        val modifier = OffsetKt.`padding_qDBjuR0$default`(
                            boxScope.align(companion, Alignment.TopCenter), 0.0f, 24.0f, 0.0f, 0.0f, 13
                        )
                        // The dismiss callback is created once for this slot and never rebuilt.
                        // That works because it captures only reminderState, which stays the same
                        // object.
                        var dismiss = composer.rememberedValue()
                        val policy = Composer.Empty
                        if (dismiss == policy) {
                            dismiss = `LiveTabKt$$ExternalSyntheticLambda0`(reminderState, 14.toByte())
                            composer.updateRememberedValue(dismiss)
                        }
                        val onDismiss = dismiss as Function0<*>
                        // `or` is used instead of `||`, so every changed call runs on each pass.
                        // Each call reads and writes its own slot, and skipping one would shift
                        // the slots of the calls after it.
                        val invalid = composer.changedInstance(entryList) or composer.changed(reminder) or
                                composer.changedInstance(context) or composer.changedInstance(list) or
                                composer.changedInstance(flagArray) or composer.changedInstance(coroutineScope)
                        var onAction = composer.rememberedValue()
                        // The action callback is rebuilt when any captured value changes or on
                        // first composition. Otherwise the remembered instance is reused.
                        if (invalid || onAction == policy) {
                            val action = `MainActivityKt$$ExternalSyntheticLambda9`(
                                entryList, reminderState, reminder, viewState, browseState, catState, flagArray,
                                coroutineScope, context, list, playState
                            )
                            composer.updateRememberedValue(action)
                            onAction = action
                        }
                        Mem.ReminderCard(reminder, modifier, onDismiss, onAction as Function0<*>, composer, 384)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val companion = Modifier
                // These casts rely on the slot layout set by the kind 1 constructor: requester in
                // ref, tried in entries and player in rows.
                val requester = ref as FocusRequester
                val tried = entries as HashSet<*>
                val player = rows as ExoPlayer?
                val composer = p2 as GapComposer
                val changed = p3 as Int
                val policy = Composer.Empty
                // Only the composer and flags matter here. The body runs unless bit 4 marks the
                // flags as unchanged and skipping is allowed.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This branch requires a non-null PlayReq in playState, because the cast fails
                    // on null.
                    val itemId = (playState.value as PlayReq).itemId
                    val fallback = browseState.value as List<*>
                    // The alternatives list is recomputed only when the playing id, list or
                    // fallback list changes by equality. Otherwise the cached list is reused.
                    val invalid = composer.changed(itemId) or composer.changed(list) or composer.changed(fallback)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered == policy) {
                        // Other streams of the same channel in the same playlist, current one first
                        val alternatives: List<Item> = if (item == null) {
                            emptyList()
                        } else {
                            val plIndex = PlaylistStore.plIndex(item)
                            // An empty list falls back to the list held in browseState.
                            val source = if (list.isEmpty()) browseState.value as List<*> else list
                            // Only items with the same playlist index as the current item are
                            // candidates.
                            val samePlaylist = source.map { it as Item }.filter { PlaylistStore.plIndex(it) == plIndex }
                            val key = LiveFallbackLogic.channelKey(item.title)
                            // An empty channel key cannot match anything, so the current item is
                            // the only row.
                            if (key.length == 0) {
                                listOf(item)
                            } else {
                                // Candidates must be LIVE with the same pl, lang and channel key.
                                // Duplicates are dropped by id and then by url, keeping the first
                                // occurrence. Example: current id 5, matches 5, 7 (same url as 5)
                                // and 9 give [5, 5, 7, 9], then [5, 7, 9], then [5, 9]. The stable
                                // sort keeps the earlier entry first on ties.
                                val matches = samePlaylist.filter {
                                    it.kind == Kind.LIVE && it.pl == item.pl && it.lang == item.lang &&
                                            LiveFallbackLogic.channelKey(it.title) == key
                                }
                                (listOf(item) + matches)
                                    .distinctBy { it.id }
                                    .distinctBy { it.url }
                                    .sortedWith(
                                        `SportHubKt$HubLive$$inlined$sortedBy$1`(
                                            `DeadLinks$fail$$inlined$sortedBy$1`(18.toByte()),
                                            3.toByte()
                                        )
                                    )
                            }
                        }
                        remembered = alternatives
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val alternatives = remembered as List<Item>
                    // The list is empty only when item is null, since every other path contains
                    // the item. The message is made focusable and carries the requester, so focus
                    // still has a target.
                    if (alternatives.isEmpty()) {
                        composer.startReplaceGroup(-2136633875)
                        val muted = UiKt.Muted
                        val sp = BundleCompat.getSp(15)
                        TextUi.Text_IbK3jfQ(
                            "Keine andere Qualit\u00e4t f\u00fcr diesen Sender",
                            OffsetKt.padding_3ABfNKs(
                                ImageKt.focusable(FocusTraversalKt.focusRequester(companion, requester), true),
                                16.0f
                            ),
                            muted, sp, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false,
                            composer, 3078, 0, 262128
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-2136303136)
                        // The rows sit in a vertically scrollable column with PT.RowGap between
                        // them.
                        val modifier = ImageKt.`scroll$default`(companion, ImageKt.rememberScrollState(composer), true, true)
                        val gap = PT.RowGap
                        val measurePolicy = ColumnKt.columnMeasurePolicy(
                            Arrangement.SpacedAligned(gap, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                            Alignment.Start,
                            composer,
                            0
                        )
                        // The column layout node is emitted by hand. Its measure policy,
                        // composition locals, key hash and modifier are set after the node is
                        // created or reused, and the node closes with end(true) further down.
                        val hashCode = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                        val constructor = LayoutNode.Constructor
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        Updater.set_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                        // Each row takes its slots in loop order, so the remembered click handlers
                        // line up with the position of each alternative.
                        composer.startReplaceGroup(922025931)
                        for (alternative in alternatives) {
                            val title = alternative.title
                            // isCurrent is read from playState on each row, and only the current
                            // row gets the focus requester, so focus lands on the playing stream.
                            val isCurrent = alternative.id == (playState.value as PlayReq).itemId
                            val rowModifier = if (isCurrent) FocusTraversalKt.focusRequester(companion, requester) else companion
                            val icon: AIcon?
                            if (!isCurrent) {
                                // Only non-current rows are checked against LiveAlert.ids. A
                                // listed id gets the warning icon, and the current row never shows
                                // one.
                                LiveAlert.init(context)
                                icon = if (LiveAlert.ids.containsKey(alternative.id)) AIcon.Warning else null
                            } else {
                                icon = null
                            }
                            // HEVC or H265 in the title, ignoring case, overrides the rank.
                            // Otherwise ranks 2, 3 and 4 map to HD, FHD and 4K, and any other rank
                            // shows SD. Example: "Sport H265" is labelled HEVC whatever its rank.
                            val label = if (!title.contains("HEVC", true) && !title.contains("H265", true)) {
                                when (LiveFallbackLogic.rank(title)) {
                                    2 -> "HD"
                                    3 -> "FHD"
                                    4 -> "4K"
                                    else -> "SD"
                                }
                            } else {
                                "HEVC"
                            }
                            // Non-short-circuit `or` keeps every slot read on each pass. A row's
                            // handler is rebuilt when its own inputs change.
                            val rowInvalid = composer.changed(isCurrent) or composer.changedInstance(alternative) or
                                    composer.changedInstance(list) or composer.changedInstance(tried) or
                                    composer.changedInstance(context) or composer.changedInstance(player)
                            var onClick = composer.rememberedValue()
                            if (rowInvalid || onClick == policy) {
                                // The handler receives the slots that hold states in kind 1, cast
                                // back to MutableState and to the int state.
                                val click = `PlayerScreenKt$$ExternalSyntheticLambda99`(
                                    isCurrent, list, alternative, catState, overlayState, browseState, tried, context,
                                    player, playState, tabState, uiState, viewState, indexState, dotState,
                                    reminderState, flags as MutableState<*>, scope as MutableState<*>,
                                    gridItems as MutableState<*>, gridState as MutableState<*>,
                                    onOpen as ParcelableSnapshotMutableIntState
                                )
                                composer.updateRememberedValue(click)
                                onClick = click
                            }
                            Mem.PPanelRow(
                                title, isCurrent, rowModifier, null, false, false, icon, true, label,
                                onClick as Function0<*>, composer, 12582912, 56
                            )
                        }
                        composer.end(false)
                        // With fewer than two rows only the current stream is listed, so the
                        // message is added below it. Mask 12 leaves end and bottom padding at
                        // their defaults.
                        if (alternatives.size < 2) {
                            composer.startReplaceGroup(-1480812118)
                            val muted = UiKt.Muted
                            val sp = BundleCompat.getSp(14)
                            TextUi.Text_IbK3jfQ(
                                "Keine andere Qualit\u00e4t f\u00fcr diesen Sender",
                                OffsetKt.`padding_qDBjuR0$default`(companion, 16.0f, 8.0f, 0.0f, 0.0f, 12),
                                muted, sp, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false,
                                composer, 3126, 0, 262128
                            )
                        } else {
                            composer.startReplaceGroup(-1663957328)
                        }
                        composer.end(false)
                        // end(true) closes the column node. The following end(false) closes the
                        // outer replace group of the list branch.
                        composer.end(true)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
