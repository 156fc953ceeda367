/*
 * Renders one row or tile of a Compose lazy list or grid. `invoke` receives an item scope, an
 * index, the composer and the caller's changed flags. Every branch works the same way: it merges
 * the change bits, then either skips the group or casts `list[index]` to its own type, reuses or
 * rebuilds a remembered click lambda, and calls one row composable inside a replace group. `cur`
 * and `sel` mean something different in each branch, for example a league, a `FocusRequester`, a
 * `NumberFormat`, a state holder, a map or a function. The constructor arguments must have the
 * types the chosen branch casts them to, or that cast throws when the item is composed.
 */
package com.gallera.stream

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import java.text.NumberFormat
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4

// Shared item content for several lazy lists and grids; classId selects which row is rendered.
class HubTeamsItemContent(val items: List<*>, val cur: Any?, val sel: Any?, val classId: Byte) : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Fixes `classId` at 6 and passes `league` as `cur` and `ctx` as `sel`, which are the types
     * branch 6 casts them to.
     */
    public constructor(ctx: HubCtx, league: SportData.League, list: List<*>) : this(list, league, ctx, 6) {
    }


    /**
     * `p1` is used only for change tracking, `p2` is the item index, `p3` the composer and `p4`
     * the changed flags from the caller. Each call renders exactly one item.
     */
    public final override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // Starts from the empty `Modifier` companion; branches chain focus modifiers onto it.
        val modifier: Modifier = Modifier
        val list = items
        val current: Any? = cur
        val selected: Any? = sel
        // Branches 0 to 9 match `classId` exactly; every other byte value, including 10 and
        // negative values, falls to the else branch.
        when (classId.toInt()) {
            0 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                var dirty = changedFlags
                // When bits 6 of the caller's flags are zero, the caller gave no verdict for `p1`,
                // so the composer decides: 4 means changed and 2 means unchanged.
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                // Does the same for the index in bits 0x30, recording 32 for changed and 16 for
                // unchanged.
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // Execution may be skipped only when `dirty and 0x93` equals 146. Example: flags
                // 128 with `p1` and index unchanged give 128|2|16 = 146, so the composer may skip.
                // Flags 0 in the same case give 18, so the row always runs.
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    // The list must hold `SportData.League` at every index this branch renders;
                    // any other element fails this cast.
                    val league = list[index] as SportData.League
                    // Every replace group opened after `shouldExecute` is closed by the matching
                    // `composer.end(false)` before the branch returns.
                    composer.startReplaceGroup(1137632689)
                    val name = league.name
                    val currentLeague = current as SportData.League?
                    val isSelected = currentLeague?.path == league.path
                    val pillModifier = Mem.trackFocus(composer, modifier)
                    val changed = composer.changed(league)
                    // The remembered slot holds the click lambda across recompositions; it is
                    // rebuilt only when `league` changed or the slot is still empty.
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `SportUiKt$HubTabs$1$1$2$1$1`(league, selected as MutableState<*>, 10.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    // The pill gets the league name, the selection flag computed above and the
                    // focus-tracking modifier.
                    Afr.FilterPill(name, isSelected, pillModifier, null, false, null, true, onClick as () -> Unit, composer,
                        1572864, 56)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                // This cast runs before `shouldExecute`, so a wrong `sel` type throws even on a
                // pass that would have skipped.
                val function = selected as Function3<*, *, *, *>
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    // Each element is a pair of a title string and a list of entries for
                    // `CatTile`.
                    val pair = list[index] as Pair<*, *>
                    composer.startReplaceGroup(-46513887)
                    val title = pair.first as String
                    val entries = pair.second as List<*>
                    // Only the first tile is attached to the `FocusRequester` passed as `cur`;
                    // other tiles keep the plain modifier.
                    val tileModifier = if (index == 0) modifier.focusRequester(current as FocusRequester) else modifier
                    // `changed(0)` compares a constant, so the lambda is rebuilt only when the
                    // function or the pair instance differs.
                    val changed = composer.changed(function) or composer.changedInstance(pair) or composer.changed(0)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `SportUiKt$HubTabs$1$1$2$1$1`(function, pair, 3.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    CategoriesScreenKt.CatTile(title, entries, tileModifier, onClick as () -> Unit, composer, 0)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                // `sel` must be a `MutableState` whose value is a `Set`; that set decides which
                // language tiles show as chosen.
                val state = selected as MutableState<*>
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val pair = list[index] as Pair<*, *>
                    composer.startReplaceGroup(-1749974607)
                    val lang = pair.first as String
                    // The pair's second value is the title count; for example, 1234 is formatted
                    // by the `NumberFormat` in `cur`, then " titres" is appended.
                    val count = (pair.second as Number).toInt()
                    val subtitle = (current as NumberFormat).format(Integer.valueOf(count)) + " titres"
                    // The tile is marked when the current set contains this language string; the
                    // state value is read during composition.
                    val contains = (state.value as Set<*>).contains(lang)
                    // Recreates the click lambda when either the state holder or the language
                    // differs from the last composition.
                    val changed = composer.changed(state) or composer.changed(lang)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `LiveTabKt$LiveTab$6$1$2$1$1$1$1$1`(lang, state, 2.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    Mem.LangTile(lang, subtitle, contains, onClick as () -> Unit, composer, 0)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                // In this branch `sel` is the `HubCtx` and `cur` is a `HubOverviewModel`.
                val ctx = selected as HubCtx
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val game = list[index] as SportData.Game
                    composer.startReplaceGroup(-1597443446)
                    // The card flag is true when the model's `withCh` collection contains this
                    // game's key.
                    val contains = (current as HubOverviewModel).withCh.contains(game.key)
                    // `changedInstance` compares by identity, so a new but equal `ctx` or game
                    // also rebuilds the lambda.
                    val changed = composer.changedInstance(ctx) or composer.changedInstance(game)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `SportHubKt$HubLive$1$3$1$3$1$1`(2.toByte(), ctx, game)
                        composer.updateRememberedValue(onClick)
                    }
                    QrUiKt.MatchCard(game, contains, null, onClick as () -> Unit, composer, 0)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                val ctx = selected as HubCtx
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val sport = list[index] as SportData.Sport
                    composer.startReplaceGroup(-735300547)
                    // First league of this sport supplies the tile logo
                    val league = SportData.LEAGUES.firstOrNull { it.sport == sport.key }
                    // The logo is null when no league matches the sport key or when `leagueLogos`
                    // has no entry for its path.
                    val logo = if (league != null) SportData.leagueLogos[league.path] else null
                    val counts = current as Map<*, *>
                    val key = sport.key
                    val label = sport.label
                    // A missing or null count in the map becomes 0. For example, count 3 yields
                    // `J.tr(label)` followed by " (3)", and 0 adds no suffix.
                    val count = (counts[key] as Int?) ?: 0
                    val title = J.tr(label) + (if (count > 0) " (" + count + ")" else "")
                    // The favourite flag comes from `SportHubFavs.sports`, so it is read on each
                    // execution rather than cached.
                    val contains = SportHubFavs.sports.contains(sport.key)
                    val changed = composer.changedInstance(ctx) or composer.changed(sport)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `SportUiKt$HubTabs$1$1$2$1$1`(ctx, sport, 6.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    QrUiKt.LogoTile(title, logo, label, null, contains, false, onClick as () -> Unit, composer, 0, 40)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                // `cur` is the selected-index state shared by all pills in this row.
                val state = current as MutableIntState
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val label = list[index] as String
                    composer.startReplaceGroup(938862498)
                    var pillModifier: Modifier
                    // The selected pill requests focus through `ContentFocus.req` unless the
                    // selected index is 6. With `intValue` 2, pill 2 gets the requester; with 6,
                    // every pill uses focus tracking.
                    if (index == state.intValue && state.intValue != 6) {
                        // Each branch opens a group with its own key, so switching between
                        // branches replaces that group in the slot table instead of reusing
                        // mismatched slots.
                        composer.startReplaceGroup(-2047922972)
                        composer.end(false)
                        pillModifier = modifier.focusRequester(ContentFocus.req)
                    } else {
                        composer.startReplaceGroup(-2047921488)
                        pillModifier = Mem.trackFocus(composer, modifier)
                        composer.end(false)
                    }
                    val isSelected = state.intValue == index
                    // Extra focus properties apply only while index 1 is selected. The config is
                    // built from the `FocusRequester` in `sel` and kept in the remembered slot.
                    if (state.intValue == 1) {
                        composer.startReplaceGroup(-2047915865)
                        var focusConfig = composer.rememberedValue()
                        if (focusConfig === Composer.Empty) {
                            focusConfig = `SportHubKt$HubLive$1$2$1$4$1$1`(selected as FocusRequester, 4.toByte())
                            composer.updateRememberedValue(focusConfig)
                        }
                        pillModifier = pillModifier.focusProperties(focusConfig as FocusProperties.() -> Unit)
                    } else {
                        // The group is opened here so that the shared `composer.end(false)` below
                        // closes exactly one group on either path.
                        composer.startReplaceGroup(-2047914584)
                    }
                    composer.end(false)
                    // The lambda is rebuilt when the index bits say changed (32). With bits 16,
                    // `(16 xor 48) = 32` is not above 32, so the lambda is reused. Only when bit
                    // 0x40 is set does the composer itself compare the index.
                    val indexChanged = (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index)) ||
                        (dirty and 0x30) == 32
                    var onClick = composer.rememberedValue()
                    if (indexChanged || onClick === Composer.Empty) {
                        // The click lambda captures both the pill index and the state, so a click
                        // can move the selection.
                        onClick = `SportHubKt$SportHub$4$1$1$2$2$1`(index, state, 0.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    // Unlike branch 0, this pill passes false for the seventh argument and 120 as
                    // the final flags.
                    Afr.FilterPill(label, isSelected, pillModifier, null, false, null, false, onClick as () -> Unit, composer, 0, 120)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                // Here `cur` is the league and `sel` the `HubCtx`, matching the secondary
                // constructor.
                val league = current as SportData.League
                val ctx = selected as HubCtx
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val person = list[index] as SportTeamData.Person
                    composer.startReplaceGroup(1247585578)
                    // The lambda is rebuilt when the person or league differs by equality, or when
                    // `ctx` differs by identity.
                    val changed = composer.changed(person) or composer.changedInstance(ctx) or composer.changed(league)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `SportHubKt$HubLive$1$2$1$4$2$1`(person, ctx, league, 9.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    // The row content is a composable lambda remembered under a fixed key and
                    // built around the person. The click lambda is passed separately as the row
                    // action.
                    QrUiKt.FRow(onClick as () -> Unit, null, null,
                        rememberComposableLambda(-1856644811,
                            `SportWatchKt$WatchPage$2$2$1$2$2`(person, 3.toByte()), composer), composer, 24576, 14)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                // Here `sel` is a channel list and `cur` a two-argument function; both are
                // captured by the click lambda with the item.
                val channels = selected as List<*>
                val function = current as Function2<*, *, *>
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    // Elements must be `Item`; the same type is used again by branch 9.
                    val item = list[index] as Item
                    composer.startReplaceGroup(1724699900)
                    val changed = composer.changed(function) or composer.changedInstance(item) or
                        composer.changedInstance(channels)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `SportHubKt$HubLive$1$2$1$4$2$1`(function, item, channels, 10.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    QrUiKt.SportChannelTile(item, onClick as () -> Unit, composer, 48)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                val state = selected as MutableIntState
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    // This list holds category indices rather than objects; the index value
                    // selects both the name and the count.
                    val catIndex = (list[index] as Number).toInt()
                    composer.startReplaceGroup(160853680)
                    // `getOrNull` yields null for an index outside `CATS`, and the row then falls
                    // back to the name "Sonstige".
                    val cat = SportLogic.CATS.getOrNull(catIndex)
                    val catName = if (cat != null) cat.name else "Sonstige"
                    // `cur` must be an `IntArray` of counts indexed by category index, not by the
                    // position in the list.
                    val count = (current as IntArray)[catIndex]
                    // The selection is compared against the category index stored in the state,
                    // not against the list position.
                    val isSelected = state.intValue == catIndex
                    // Only the category index is compared, so the remembered lambda is reused for
                    // as long as this position keeps the same category.
                    val changed = composer.changed(catIndex)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `SportHubKt$SportHub$4$1$1$2$2$1`(catIndex, state, 1.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    // `HubSportRow` takes the count and flags first, then the modifier, name,
                    // click action and selection flag.
                    QrUiKt.HubSportRow(count, 3072, composer, Modifier, catName, onClick as () -> Unit, isSelected)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            9 -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                val function = current as Function1<*, *>
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    // The operands are swapped compared with the other branches, but `or` gives
                    // the same `dirty` value.
                    dirty = (if (composer.changed(p1)) 4 else 2) or changedFlags
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    val item = list[index] as Item
                    composer.startReplaceGroup(2131440905)
                    // The remembered lambda depends on the function from `cur` and the item
                    // instance.
                    val changed = composer.changed(function) or composer.changedInstance(item)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `CastUiKt$SimilarRow$2$1$1$2$1$1`(8.toByte(), item, function)
                        composer.updateRememberedValue(onClick)
                    }
                    // Only the first row receives the `FocusRequester` from `sel`; the other rows
                    // pass null.
                    QrUiKt.FRow(onClick as () -> Unit, null, if (index == 0) selected as FocusRequester else null,
                        rememberComposableLambda(-1052618265,
                            `SportWatchKt$WatchPage$2$2$1$2$2`(item, 4.toByte()), composer), composer, 24576, 6)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val index = (p2 as Number).toInt()
                val composer = p3 as GapComposer
                val changedFlags = (p4 as Number).toInt()
                // In the fallback branch, `sel` is the full hit list and `cur` the `HubCtx`. Both
                // are captured with the tapped hit.
                val hits = selected as List<*>
                val ctx = current as HubCtx
                var dirty = changedFlags
                if ((changedFlags and 6) == 0) {
                    dirty = changedFlags or (if (composer.changed(p1)) 4 else 2)
                }
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
                    // Elements must be `SportWatch.Hit`; the click lambda receives both this hit
                    // and the whole list.
                    val hit = list[index] as SportWatch.Hit
                    composer.startReplaceGroup(-994852035)
                    val changed = composer.changedInstance(ctx) or composer.changedInstance(hit) or
                        composer.changedInstance(hits)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = `SportHubKt$HubLive$1$2$1$4$2$1`(ctx, hit, hits, 12.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    QrUiKt.FRow(onClick as () -> Unit, null, null,
                        rememberComposableLambda(-1333466139,
                            `SportWatchKt$WatchPage$2$2$1$2$2`(hit, 0.toByte()), composer), composer, 24576, 14)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }

        // Returns `Unit` because the `Function4` signature requires a value even though the item
        // only composes UI.
        return Unit
    }
}
