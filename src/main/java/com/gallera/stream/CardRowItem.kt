/*
 * Renders one item of a lazy row, with classId choosing between a card row of Items and an archive
 * list of EpgEntry. Each typed constructor packs its arguments into the shared Any? slots, and
 * invoke casts them back, so what a slot holds depends on classId. invoke receives the item scope,
 * index, composer and change flags. It works out which inputs changed, then either skips the item
 * or builds its modifiers and listeners. Listeners and click handlers are remembered and rebuilt
 * only when the inputs they capture change.
 */
package com.gallera.stream

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import kotlin.text.isBlank
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

// Рендер элемента ленивого ряда. Вариант 0: карточка канала, горизонтальная карточка или постер.
// Вариант 1: строка архива передач (EpgEntry).
internal class CardRowItem(
    private val items: Any?,
    private val firstCard: Any?,
    private val onAll: Any?,
    private val linkReq: Any?,
    private val grid: Any?,
    private val onOpen: Any?,
    private val style: Int,
    private val cur: Any?,
    private val classId: Byte
) : Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Card-row form: cur receives the focused index through TrackFocusListener, and style picks
     * the landscape layout (1) or the poster layout for non-live items.
     */
    constructor(
        items: List<Item>,
        firstCard: FocusRequester,
        onAll: (() -> Unit)?,
        linkReq: FocusRequester,
        grid: CardGrid,
        onOpen: ((Item) -> Unit)?,
        style: Int,
        cur: ParcelableSnapshotMutableIntState
    ) : this(items, firstCard, onAll, linkReq, grid, onOpen, style, cur, 0)

    /**
     * Archive form reuses the slots: selectedStart goes into onAll, channel into grid, selected
     * into onOpen, focusIndex into style and onPick into cur, and branch 1 reads them back the
     * same way.
     */
    constructor(
        items: List<EpgEntry>,
        selectedStart: Long?,
        channel: Item?,
        selected: Item?,
        focusIndex: Int,
        firstCard: FocusRequester,
        onPick: Function2<*, *, *>?,
        linkReq: FocusRequester
    ) : this(items, firstCard, selectedStart, linkReq, channel, selected, focusIndex, onPick, 1)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        var dirty: Int
        when (classId.toInt()) {
            0 -> {
                val it = p1 as LazyItemScopeImpl
                val index = p2 as Int
                val composer = p3 as GapComposer
                val changed = p4 as Int
                val onAll = onAll as (() -> Unit)?
                val grid = grid as CardGrid
                val onOpen = onOpen as ((Item) -> Unit)?
                val items = items as List<Item>
                val firstCard = firstCard as FocusRequester
                val linkReq = linkReq as FocusRequester
                val style = style
                val cur = cur as ParcelableSnapshotMutableIntState
                // When the caller's flags leave the scope bits unset, the composer is asked,
                // giving 4 for changed and 2 for unchanged. The index sets 32 or 16 the same way.
                // For example, changed = 0 with the same scope and a new index gives dirty = 2 or
                // 32 = 34.
                if ((changed and 6) == 0) {
                    dirty = (if (composer.changed(it)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                if ((changed and 48) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // The body runs only when shouldExecute allows it for these dirty bits; otherwise
                // the group's previous content is kept.
                if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
                    val m = items[index]
                    composer.startReplaceGroup(-784075279)
                    // Only item 0 carries firstCard, so requesting firstCard focuses the start of
                    // the row.
                    val ph = if (index == 0) Modifier.focusRequester(firstCard) else Modifier
                    val affected = composer.changed(onAll)
                    val affected2 = ((((dirty and 14) xor 6) > 4 && composer.changed(it)) || (dirty and 6) == 4) or
                        composer.changed(linkReq)
                    // Each rememberedValue call reads the next slot in order, so the sequence of
                    // remember blocks must stay fixed within each group. The card kinds sit in
                    // separate replace groups so their slots never mix.
                    var rememberedValue = composer.rememberedValue()
                    // The key listener is rebuilt when onAll, linkReq or the scope changed. The
                    // scope is queried again only when its dirty bits don't already decide it.
                    if ((affected or affected2) || rememberedValue == Composer.Empty) {
                        rememberedValue = TrackKeyListener(onAll, it, linkReq, 0.toByte())
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val key = Modifier.onPreviewKeyEvent(rememberedValue as (ComposeKeyEvent) -> Boolean)
                    // The focus listener captures index, so only an index change or an empty slot
                    // rebuilds it.
                    val affected3 = (((dirty and 112) xor 48) > 32 && composer.changed(index)) || (dirty and 48) == 32
                    var rememberedValue2 = composer.rememberedValue()
                    if (affected3 || rememberedValue2 == Composer.Empty) {
                        rememberedValue2 = TrackFocusListener(index, cur)
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    // mr chains the key handler before the focus handler and is the base for every
                    // card kind.
                    val mr = key.onFocusChanged(rememberedValue2 as (Any?) -> Unit)
                    val kind = m.kind
                    val id = m.id
                    // Live items always get the channel card, whatever style is. Style 1 gives a
                    // landscape card, and any other value gives a poster.
                    if (kind == Kind.LIVE) {
                        composer.startReplaceGroup(1083103106)
                        val mc = mr.width(grid.chan).then(ph)
                        // The click handler captures m and onOpen, so a new item instance or a new
                        // callback rebuilds it.
                        val affected4 = composer.changed(onOpen) or composer.changedInstance(m)
                        var rememberedValue3 = composer.rememberedValue()
                        if (affected4 || rememberedValue3 == Composer.Empty) {
                            rememberedValue3 = SimilarRowClick(4.toByte(), m, onOpen)
                            composer.updateRememberedValue(rememberedValue3)
                        }
                        HomePartsKt.ChannelNowCard(0, composer, mc, m, rememberedValue3 as () -> Unit)
                        composer.end(false)
                    } else if (style == 1) {
                        composer.startReplaceGroup(1083106517)
                        val focusTracked = Mem.restoreFocus(mr.width(grid.land), id, composer, 0).then(ph)
                        val affected5 = composer.changed(onOpen) or composer.changedInstance(m)
                        var rememberedValue4 = composer.rememberedValue()
                        if (affected5 || rememberedValue4 == Composer.Empty) {
                            rememberedValue4 = SimilarRowClick(5.toByte(), m, onOpen)
                            composer.updateRememberedValue(rememberedValue4)
                        }
                        HomePartsKt.LandscapeCard(0, composer, focusTracked, m, rememberedValue4 as () -> Unit)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1083114222)
                        // The poster card gets no width here; grid.poster is passed to the card
                        // itself instead.
                        val focusTracked = Mem.restoreFocus(mr, id, composer, 0).then(ph)
                        val affected6 = composer.changed(onOpen) or composer.changedInstance(m)
                        var rememberedValue5 = composer.rememberedValue()
                        if (affected6 || rememberedValue5 == Composer.Empty) {
                            rememberedValue5 = SimilarRowClick(6.toByte(), m, onOpen)
                            composer.updateRememberedValue(rememberedValue5)
                        }
                        HomePartsKt.RowPosterCard_jfnsLPA(
                            m, grid.poster, focusTracked, 0, 0.0f, false,
                            rememberedValue5 as () -> Unit, composer, 199680, 16
                        )
                        composer.end(false)
                    }
                    // Closes the item group opened before m was read, after the inner card group
                    // has already been closed.
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Archive branch: the flags and skipping work as in branch 0, with the slots
                // mapped as in the archive constructor.
                val it = p1 as LazyItemScopeImpl
                val entryIndex = p2 as Int
                val composer2 = p3 as GapComposer
                val changed2 = p4 as Int
                val onPick = cur as Function2<*, *, *>?
                val channel = grid as Item?
                val items2 = items as List<EpgEntry>
                val firstCard2 = firstCard as FocusRequester
                val style2 = style
                val linkReq2 = linkReq as FocusRequester
                if (changed2 and 6 == 0) {
                    dirty = changed2 or (if (composer2.changed(it)) 4 else 2)
                } else {
                    dirty = changed2
                }
                if (changed2 and 48 == 0) {
                    dirty = dirty or (if (composer2.changed(entryIndex)) 32 else 16)
                }
                if (composer2.shouldExecute((dirty and 147) != 146, dirty and 1)) {
                    // entryIndex comes from the lazy list and must be within items.
                    val e = items2[entryIndex]
                    composer2.startReplaceGroup(-1867739994)
                    val selectedStart = onAll as Long?
                    val selected = onOpen as Item?
                    // Текущая передача: совпадают время начала и канал
                    val isCurrent = selectedStart != null && e.start == selectedStart && channel?.id == selected?.id
                    // A blank description gives 44 and any other description gives 64; the value
                    // is ArchiveRow's first argument.
                    val px = if (e.desc.isBlank()) 44.0f else 64.0f
                    // The entry at focusIndex, not item 0, carries firstCard, so focus can start
                    // on a chosen programme. An index outside the list attaches it to no row.
                    val ph2 = if (entryIndex == style2) Modifier.focusRequester(firstCard2) else Modifier
                    // HubLiveKey is rebuilt only when the scope or linkReq is reported changed or
                    // no handler is remembered yet.
                    val affected8 = ((((dirty and 14) xor 6) > 4 && composer2.changed(it)) || (dirty and 6) == 4) or
                        composer2.changed(linkReq2)
                    var rememberedKey = composer2.rememberedValue()
                    if (affected8 || rememberedKey == Composer.Empty) {
                        rememberedKey = HubLiveKey(it, linkReq2, 2.toByte())
                        composer2.updateRememberedValue(rememberedKey)
                    }
                    val key2 = ph2.onPreviewKeyEvent(rememberedKey as (ComposeKeyEvent) -> Boolean)
                    var rememberedValue6 = composer2.rememberedValue()
                    // The row action is a shared constant, so it is remembered once with no
                    // inputs.
                    if (rememberedValue6 == Composer.Empty) {
                        rememberedValue6 = LiveTabRowAction.ARCHIVE_ROW_ACTION
                        composer2.updateRememberedValue(rememberedValue6)
                    }
                    val rowAction = rememberedValue6 as () -> Unit
                    // The click handler captures channel, onPick and e, and is rebuilt when any of
                    // them changes.
                    val affected7 = composer2.changedInstance(channel) or composer2.changed(onPick) or composer2.changed(e)
                    var rememberedValue7 = composer2.rememberedValue()
                    if (affected7 || rememberedValue7 == Composer.Empty) {
                        rememberedValue7 = HubLiveClick(channel, onPick, e, 6.toByte())
                        composer2.updateRememberedValue(rememberedValue7)
                    }
                    val onClick = rememberedValue7 as () -> Unit
                    // Row content is a remembered composable lambda holding isCurrent and e, under
                    // a fixed key.
                    val composableLambda = Expect_jvmKt.rememberComposableLambda(1168250011, ArchivePanelContent(isCurrent, e), composer2)
                    Mem.ArchiveRow_PBTpf3Q(px, false, key2, rowAction, onClick, composableLambda, composer2, 199728)
                    composer2.end(false)
                } else {
                    composer2.skipToGroupEnd()
                }
            }
        }
    }
}
