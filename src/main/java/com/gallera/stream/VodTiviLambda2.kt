/*
 * Builds Compose content for list items, picking a body by variant: 0 draws a close-icon pill, 1
 * and 2 draw an ItemsRow, and any other value draws a match header followed by a row of action
 * pills. Each body can be skipped when the changed flags allow it. Each click action is kept in
 * the composition and rebuilt only when the inputs it is compared on change. The constructor
 * decides what subject, source, handler and extra hold, and each branch casts them back to the
 * types that constructor stored.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import kotlin.text.`Regex$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope

// Several composable item lambdas share this class; variant selects which body runs.
class VodTiviLambda2 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Set to 0 or 3 by the typed constructors, or to the byte passed to the general one; any value
     * other than 0, 1 or 2 runs the match body.
     */
    val variant: Byte
    val subject: Any?
    val index: Int
    /**
     * The slot meanings move between variants: in variant 0, source holds the scope and handler
     * holds the list, while in variant 3, handler holds the HubCtx.
     */
    val source: Any?
    val handler: Any?
    val extra: Any?

    constructor(i: Int, context: Context, list: SnapshotStateList<*>, requester: FocusRequester, scope: CoroutineScope) {
        variant = 0
        subject = context
        index = i
        source = scope
        handler = list
        extra = requester
    }

    /**
     * p1 is not read; p2 must be the Composer and p3 the changed flags as an Int, or the casts
     * throw.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val flags = p3 as Int
        val empty = Composer.Empty
        when (variant.toInt()) {
            0 -> {
                val context = subject as Context
                val scope = source as CoroutineScope
                val list = handler as SnapshotStateList<*>
                val requester = extra as FocusRequester
                // The first argument is false only when flags and 0x11 equals 16, for example
                // flags 16, which lets the composer skip the body; flags 0 or 17 give true.
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    // The non-short-circuit or makes every changed call run on each pass, so the
                    // values the composer stores are read back in the same order. The list and
                    // requester are not compared, so a new list alone keeps the earlier lambda.
                    val changed = composer.changedInstance(context) or composer.changed(index) or
                        composer.changedInstance(scope)
                    var remembered = composer.rememberedValue()
                    // Composer.Empty means nothing has been stored in this slot yet, as on the
                    // first composition.
                    if (changed || remembered == empty) {
                        val lambda = VodTiviLambda15(index, context, list, requester, scope)
                        composer.updateRememberedValue(lambda)
                        remembered = lambda
                    }
                    SearchPill(25014, 8, composer, Modifier, AIcon.Close, "Verlauf löschen",
                        remembered as Function0<*>, false, true)
                } else {
                    // Keeps what this group drew last time, without running the body.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val key = subject as String
                val map = source as Map<*, *>
                val function = handler as Function1<*, *>
                val function1 = extra as Function1<*, *>
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    // A key that is absent or maps to null gives an empty list, so the row is
                    // still drawn without items.
                    val list = map[key] as List<*>? ?: emptyList<Any?>()
                    // Only function1 is compared, so a new key or map reuses the stored action.
                    val changed = composer.changed(function1)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered == empty) {
                        remembered = SportUiLambda3(function1, 5.toByte())
                        composer.updateRememberedValue(remembered)
                    }
                    ItemsRow(key, list, index, function, 0, null, null, remembered as Function0<*>, composer, 0, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val item = subject as Item
                val list = source as List<*>
                val function = handler as Function1<*, *>
                val function1 = extra as Function1<*, *>
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    // The row title quotes the item's title, so each watched item gets its own
                    // heading.
                    val title = "Weil du „" + item.title + "“ geschaut hast"
                    val changed = composer.changed(function1) or composer.changedInstance(item) or
                        composer.changedInstance(list)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered == empty) {
                        remembered = UiLambda6(function1, item, list, 14.toByte())
                        composer.updateRememberedValue(remembered)
                    }
                    ItemsRow(title, list, index, function, 0, null, null, remembered as Function0<*>, composer, 0, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // The channel list must be an ArrayList, and league may be null, which turns off
                // the team and league pills below.
                val game = subject as SportData.Game
                val list = source as ArrayList<*>
                val ctx = handler as HubCtx
                val league = extra as SportData.League?
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    // The header is drawn above the pill row, outside the node that starts further
                    // down.
                    MatchHeader(game, 84, composer, 48)
                    val away = game.away
                    val home = game.home
                    val vertical = Alignment.CenterVertically
                    // A 12 dp gap is placed between the row's children, with each child centred
                    // vertically.
                    val dpx = J.dpx(12)
                    val measurePolicy = rowMeasurePolicy(
                        Arrangement.SpacedAligned(dpx, `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3.toByte())),
                        vertical, composer, 48
                    )
                    // These three values are read before the node starts and are then applied to
                    // it through the Updater calls.
                    val hash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materializeModifier(Modifier)
                    // Row node: created or reused, then updated with policy, locals, key hash and modifier
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).set(hash, ComposeUiNode.SetCompositeKeyHash)
                    Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
                    // The watch and assign actions are built from the same ctx and game and differ
                    // only in the byte, 4 or 5.
                    val changed = composer.changedInstance(ctx) or composer.changedInstance(game)
                    var watchAction = composer.rememberedValue()
                    if (changed || watchAction == empty) {
                        watchAction = SportHubLambda33(4.toByte(), ctx, game)
                        composer.updateRememberedValue(watchAction)
                    }
                    WatchLiveButton(list, null, watchAction as Function0<*>, composer, 0)
                    // With no channels the label is "Sender zuordnen"; with 3 channels it is the
                    // translated "Sender" followed by " (3)".
                    val label = if (list.isEmpty()) {
                        "Sender zuordnen"
                    } else {
                        J.tr("Sender") + " (" + list.size + ")"
                    }
                    val focusModifier = Mem.trackFocus(composer, Modifier)
                    val hasChannels = !list.isEmpty()
                    val changed2 = composer.changedInstance(ctx) or composer.changedInstance(game)
                    var assignAction = composer.rememberedValue()
                    if (changed2 || assignAction == empty) {
                        assignAction = SportHubLambda33(5.toByte(), ctx, game)
                        composer.updateRememberedValue(assignAction)
                    }
                    // The same icon is reused later for the overlay pill.
                    val icon = AIcon.Live
                    Afr.FilterPill(label, false, focusModifier, null, false, icon, hasChannels,
                        assignAction as Function0<*>, composer, 196656, 24)
                    // Team pills appear only on the first item when there is a league. Every
                    // branch starts exactly one replace group, and the endReplaceGroup after the
                    // if closes it. The empty branches all share one key.
                    if (index == 0 && league != null) {
                        composer.startReplaceGroup(-924530315)
                        // A blank home id draws no pill. The home action is built with byte 0 and
                        // the away action with byte 1.
                        if (!home.id.isBlank()) {
                            composer.startReplaceGroup(-445464180)
                            val short = home.short
                            val teamModifier = Mem.trackFocus(composer, Modifier)
                            val changed3 = composer.changedInstance(ctx) or composer.changed(league) or
                                composer.changedInstance(game)
                            var teamAction = composer.rememberedValue()
                            if (changed3 || teamAction == empty) {
                                teamAction = SportMatchLambda5(ctx, league, game, 0.toByte())
                                composer.updateRememberedValue(teamAction)
                            }
                            Afr.FilterPill(short, false, teamModifier, null, false, null, true,
                                teamAction as Function0<*>, composer, 1572912, 56)
                        } else {
                            composer.startReplaceGroup(-941706206)
                        }
                        composer.endReplaceGroup()
                        if (!away.id.isBlank()) {
                            composer.startReplaceGroup(-445459156)
                            val short = away.short
                            val teamModifier = Mem.trackFocus(composer, Modifier)
                            val changed3 = composer.changedInstance(ctx) or composer.changed(league) or
                                composer.changedInstance(game)
                            var teamAction = composer.rememberedValue()
                            if (changed3 || teamAction == empty) {
                                teamAction = SportMatchLambda5(ctx, league, game, 1.toByte())
                                composer.updateRememberedValue(teamAction)
                            }
                            Afr.FilterPill(short, false, teamModifier, null, false, null, true,
                                teamAction as Function0<*>, composer, 1572912, 56)
                        } else {
                            composer.startReplaceGroup(-941706206)
                        }
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-941706206)
                    }
                    composer.endReplaceGroup()
                    // The league pill depends only on league being present, not on the index.
                    if (league != null) {
                        composer.startReplaceGroup(-924174931)
                        val name = league.name
                        val leagueModifier = Mem.trackFocus(composer, Modifier)
                        val changed3 = composer.changedInstance(ctx) or composer.changed(league)
                        var leagueAction = composer.rememberedValue()
                        if (changed3 || leagueAction == empty) {
                            leagueAction = `Regex$$ExternalSyntheticLambda0`(ctx, league, 19.toByte())
                            composer.updateRememberedValue(leagueAction)
                        }
                        val function1 = leagueAction as Function0<*>
                        Afr.FilterPill(name, false, leagueModifier, null, false, AIcon.Lists, true, function1,
                            composer, 1769520, 24)
                    } else {
                        composer.startReplaceGroup(-941706206)
                    }
                    composer.endReplaceGroup()
                    // The overlay pill is drawn only for games that are not solo and whose state
                    // is not 2.
                    if (!game.solo && game.state != 2) {
                        composer.startReplaceGroup(-923890320)
                        val context = composer.consume(LocalContext)
                        // init is called on every pass through this branch, always before pinned
                        // is read.
                        SportAlerts.init(context)
                        val contains = SportAlerts.pinned.contains(game.key)
                        // Whether game.key is pinned sets both the label text and the pill's
                        // selected argument.
                        val overlayLabel = if (contains) "Score-Overlay: An" else "Score-Overlay: Aus"
                        val overlayModifier = Mem.trackFocus(composer, Modifier)
                        val changed3 = composer.changedInstance(context) or composer.changedInstance(game)
                        var overlayAction = composer.rememberedValue()
                        if (changed3 || overlayAction == empty) {
                            overlayAction = SportMatchLambda8(context, game, 0.toByte())
                            composer.updateRememberedValue(overlayAction)
                        }
                        Afr.FilterPill(overlayLabel, contains, overlayModifier, null, false, icon, false,
                            overlayAction as Function0<*>, composer, 196608, 88)
                    } else {
                        composer.startReplaceGroup(-941706206)
                    }
                    composer.endReplaceGroup()
                    // Closes the row node started above, so every pill emitted since then is one
                    // of its children.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every variant, skipped or not, returns Unit.
        return Unit
    }

    /**
     * Used only for the match body; the league may be null.
     */
    constructor(game: SportData.Game, list: ArrayList<*>, ctx: HubCtx, i: Int, league: SportData.League?) {
        variant = 3
        subject = game
        source = list
        handler = ctx
        index = i
        extra = league
    }

    /**
     * Used for variants 1 and 2, where first is a key or an Item and second is a map or a list.
     * Any other byte passed here runs the match body.
     */
    constructor(first: Any?, second: Any?, i: Int, function: Function1<*, *>, function1: Function1<*, *>, b: Byte) {
        variant = b
        subject = first
        source = second
        index = i
        handler = function
        extra = function1
    }
}
