/*
 * Draws one of several settings panels for the sport and browse screens, chosen by the classId
 * byte fixed at construction. Each call of invoke either skips, letting the composer keep the
 * panel drawn last time, or rebuilds it. The rebuilt panel holds labelled pills and headings whose
 * text comes from fields of SportAlerts, General, BrowsePrefs and SportLeagues. Click handlers are
 * kept in the composer's remembered slots and rebuilt only when the context instance or another
 * key changes. Column and row nodes are emitted by hand in a fixed order, and each start must be
 * closed by a matching end call.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.`MarqueeSpacing$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.font.FontWeight

/**
 * Acts as a three-argument function, so one instance can serve as composable content. context is
 * handed to every click handler, and classId fixes the panel this instance draws for its whole
 * life.
 */
class SportTabLambda8(
    private val context: Context,
    private val classId: Byte
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * p2 must be the GapComposer and p3 the Int change flags, or the casts throw
     * ClassCastException. Whichever branch runs, the result is Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as GapComposer
        val changed = p3 as Int
        // These node setters are read once per call and reused by every node emitted below. Each
        // node applies them in the same sequence.
        val constructor = LayoutNode.Constructor
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        val deactivatedAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
        val setModifier = ComposeUiNode.SetModifier
        // rememberedValue returns Composer.Empty for a slot that has never been written, so
        // comparing with it tells the first composition apart from a reused cached value.
        val empty = Composer.Empty
        // Values 0 through 7 pick a fixed panel. Every other byte, negative ones included, falls
        // through to the league list.
        when (classId.toInt()) {
            0 -> {
                // Mini score window settings
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // SportAlerts is initialised before any of its fields are read below. This
                    // happens only on executed passes, so skipped passes never call init.
                    SportAlerts.init(context)
                    // The dispose lambda is created once and stored in the slot, so later
                    // recompositions pass the same instance to DisposableEffect.
                    var onDispose = composer.rememberedValue()
                    if (onDispose === empty) {
                        onDispose = VodIndexLambda0(10)
                        composer.updateRememberedValue(onDispose)
                    }
                    // Because the key is Unit, the effect starts when this panel enters the
                    // composition and is not restarted on recomposition. It is disposed only when
                    // the panel leaves.
                    Updater.DisposableEffect(
                        Unit,
                        onDispose as (DisposableEffectScope) -> DisposableEffectResult,
                        composer
                    )
                    // A start-aligned column with 10 dp between children. Its node stays open
                    // until the final end(true), so the two headings and both rows become its
                    // children.
                    val columnPolicy = columnMeasurePolicy(
                        Arrangement.SpacedAligned(J.dpx(10), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        Alignment.Start,
                        composer,
                        0
                    )
                    // The key hash, locals and modifier are captured before startReusableNode, so
                    // they describe this column's position rather than a child's.
                    val columnHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                    composer.startReusableNode()
                    // inserting is true on the first composition, which creates a new layout node.
                    // Otherwise the existing node at this position is reused and only updated.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // Each node in this file is set up in the same order: measure policy,
                    // composition locals, key hash, the deactivation check, then the modifier.
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setLocals)
                    Updater.set_impl(composer, columnHash, setKeyHash)
                    Updater.reconcile_impl(composer, deactivatedAssertion)
                    Updater.set_impl(composer, columnModifier, setModifier)
                    J.Text_IbK3jfQ(
                        "Mini-Spielstand", null, Color.White, J.spx(22), null, FontWeight.Bold, null, 0L,
                        null, 0L, 0, false, 0, 0, null, null, false, composer, 196998, 0, 262098
                    )
                    // A muted, smaller explanatory line under the bold heading.
                    J.Text_IbK3jfQ(
                        "Ein kleines Fenster in der Ecke zeigt den Stand, solange eines deiner Teams spielt – auch beim Film oder auf einem anderen Sender.",
                        null, Muted, J.spx(15), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        false, composer, 390, 0, 262130
                    )
                    // The same top alignment is shared by both pill rows.
                    val top = Alignment.Top
                    // The first row uses 8 dp gaps and holds three pills: window on/off, position
                    // and size.
                    val firstRowPolicy = rowMeasurePolicy(
                        Arrangement.SpacedAligned(J.dpx(8), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        top,
                        composer,
                        0
                    )
                    val firstRowHash = composer.compositeKeyHashCode.hashCode()
                    val firstRowLocals = composer.currentCompositionLocalScope()
                    val firstRowModifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, firstRowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, firstRowLocals, setLocals)
                    Updater.set_impl(composer, firstRowHash, setKeyHash)
                    Updater.reconcile_impl(composer, deactivatedAssertion)
                    Updater.set_impl(composer, firstRowModifier, setModifier)
                    // The window pill takes both its text and its selected flag from miniOn. The
                    // other pills in this panel always pass false as the selected flag.
                    val windowLabel = if (SportAlerts.miniOn) "Fenster: An" else "Fenster: Aus"
                    val miniOn = SportAlerts.miniOn
                    // The handler is rebuilt only when the context instance changes or the slot is
                    // still empty. Otherwise FilterPill gets the cached instance. Each pill passes
                    // its own integer to SportHubLambda48.
                    val windowChanged = composer.changedInstance(context)
                    var toggleWindow = composer.rememberedValue()
                    if (windowChanged || toggleWindow === empty) {
                        toggleWindow = SportHubLambda48(context, 1)
                        composer.updateRememberedValue(toggleWindow)
                    }
                    Afr.FilterPill(
                        windowLabel, miniOn, null, null, false, null, false,
                        toggleWindow as () -> Unit, composer, 0, 124
                    )
                    // miniPos indexes POS_NAMES directly, so it must lie within that array's
                    // bounds or the lookup throws. Both the word and the chosen name pass through
                    // J.tr before joining with ": ".
                    val positionLabel = J.tr("Position") + ": " +
                        J.tr(SportAlerts.POS_NAMES[SportAlerts.miniPos])
                    val positionChanged = composer.changedInstance(context)
                    var cyclePosition = composer.rememberedValue()
                    if (positionChanged || cyclePosition === empty) {
                        cyclePosition = SportHubLambda48(context, 2)
                        composer.updateRememberedValue(cyclePosition)
                    }
                    Afr.FilterPill(
                        positionLabel, false, null, null, false, null, false,
                        cyclePosition as () -> Unit, composer, 48, 124
                    )
                    // The same rule applies here: miniSize must be a valid index into SIZE_NAMES.
                    val sizeLabel = J.tr("Größe") + ": " +
                        J.tr(SportAlerts.SIZE_NAMES[SportAlerts.miniSize])
                    val sizeChanged = composer.changedInstance(context)
                    var cycleSize = composer.rememberedValue()
                    if (sizeChanged || cycleSize === empty) {
                        cycleSize = SportHubLambda48(context, 3)
                        composer.updateRememberedValue(cycleSize)
                    }
                    Afr.FilterPill(
                        sizeLabel, false, null, null, false, null, false,
                        cycleSize as () -> Unit, composer, 48, 124
                    )
                    // This closes the first row node, matching its startReusableNode. The column
                    // stays open for the second row.
                    composer.end(true)
                    // The second row is a sibling of the first under the same column and uses the
                    // same 8 dp spacing and top alignment.
                    val secondRowPolicy = rowMeasurePolicy(
                        Arrangement.SpacedAligned(J.dpx(8), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        top,
                        composer,
                        0
                    )
                    val secondRowHash = composer.compositeKeyHashCode.hashCode()
                    val secondRowLocals = composer.currentCompositionLocalScope()
                    val secondRowModifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, secondRowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, secondRowLocals, setLocals)
                    Updater.set_impl(composer, secondRowHash, setKeyHash)
                    Updater.reconcile_impl(composer, deactivatedAssertion)
                    Updater.set_impl(composer, secondRowModifier, setModifier)
                    // These labels are fixed strings and are not passed through J.tr, unlike the
                    // position and size labels.
                    val namesLabel = if (SportAlerts.miniNames) "Logos und Namen" else "Nur Logos"
                    val namesChanged = composer.changedInstance(context)
                    var toggleNames = composer.rememberedValue()
                    if (namesChanged || toggleNames === empty) {
                        toggleNames = SportHubLambda48(context, 4)
                        composer.updateRememberedValue(toggleNames)
                    }
                    Afr.FilterPill(
                        namesLabel, false, null, null, false, null, false,
                        toggleNames as () -> Unit, composer, 48, 124
                    )
                    val timeLabel = if (SportAlerts.miniTime) "Spielzeit: An" else "Spielzeit: Aus"
                    val timeChanged = composer.changedInstance(context)
                    var toggleTime = composer.rememberedValue()
                    if (timeChanged || toggleTime === empty) {
                        toggleTime = SportHubLambda48(context, 5)
                        composer.updateRememberedValue(toggleTime)
                    }
                    Afr.FilterPill(
                        timeLabel, false, null, null, false, null, false,
                        toggleTime as () -> Unit, composer, 48, 124
                    )
                    // The first end closes the second row and the next closes the column. Dropping
                    // either would leave nodes open and misnest everything emitted after this
                    // panel.
                    composer.end(true)
                    composer.end(true)
                } else {
                    // On a skipped pass the composer moves past this group and keeps the content
                    // emitted last time.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                // Titles per row dropdown
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // detail decides both which option list is offered and which stored value,
                    // kinoPerRow or perRow, is shown as selected.
                    val detail: Boolean = BrowsePrefs.detail
                    val optionList = if (detail) {
                        // The two lists differ only in offering 7 instead of 4. 0 stands for the
                        // automatic choice.
                        listOf(0, 5, 6, 7, 8, 10, 12)
                    } else {
                        listOf(0, 4, 5, 6, 8, 10, 12)
                    }
                    // Only 0 is relabelled, giving for example "Auto", "5", "6", "7", "8", "10",
                    // "12" when detail is true.
                    val labels = optionList.map { if (it == 0) "Auto" else it.toString() }
                    // Suppose detail is true and kinoPerRow is 4. 4 is not in the detail list, so
                    // indexOf returns -1, the index falls back to 0 and the dropdown shows "Auto".
                    var selIndex = optionList.indexOf(if (detail) General.kinoPerRow else General.perRow)
                    if (selIndex < 0) {
                        selIndex = 0
                    }
                    val title = if (detail) "Titel pro Zeile (Kino)" else "Titel pro Zeile"
                    val selected = labels[selIndex]
                    // The non-short-circuit or makes every changed call run on each pass. Each one
                    // reads and records its own slot, so skipping one would shift the later slots.
                    val optionsChanged = composer.changed(detail) or composer.changedInstance(context) or
                        composer.changedInstance(optionList)
                    var onSelect = composer.rememberedValue()
                    if (optionsChanged || onSelect === empty) {
                        // The handler keeps the exact optionList and detail flag used for these
                        // labels, so a chosen index is read against the same list.
                        onSelect = VodTiviLambda19(1, context, optionList, detail)
                        composer.updateRememberedValue(onSelect)
                    }
                    Afr.DropdownPill(
                        title, selected, labels, selIndex, false, null, FIcon.View,
                        onSelect as (Int) -> Unit, composer, 1572864, 48
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                // The body runs when the change flags masked with 0x11 differ from 16. For
                // example, flags 17 give 17 and run the body, while flags 16 give 16 and leave the
                // decision to the low bit passed as the second argument.
                if (composer.shouldExecute((changed and 0x11) != 16, 1 and changed)) {
                    // This emits a titled row whose content is a composable lambda.
                    // rememberComposableLambda keeps that lambda under its fixed key across
                    // recompositions. Cases 2, 3 and 4 differ only in the title and the integer
                    // given to SettingsHubLambda6.
                    QrUiKt.`ScoreOverlayDialog$lambda$47$lambda$46$lambda$45$row`(
                        "Position",
                        rememberComposableLambda(-2083419778, SettingsHubLambda6(context, 18), composer),
                        composer
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, 1 and changed)) {
                    QrUiKt.`ScoreOverlayDialog$lambda$47$lambda$46$lambda$45$row`(
                        "Anordnung",
                        rememberComposableLambda(-1489931107, SettingsHubLambda6(context, 17), composer),
                        composer
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, 1 and changed)) {
                    QrUiKt.`ScoreOverlayDialog$lambda$47$lambda$46$lambda$45$row`(
                        "Größe",
                        rememberComposableLambda(-896442436, SettingsHubLambda6(context, 19), composer),
                        composer
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, 1 and changed)) {
                    // init runs before enabled is read so the label reflects SportAlerts' current
                    // state.
                    SportAlerts.init(context)
                    val label = if (SportAlerts.enabled) "Hinweise: An" else "Hinweise: Aus"
                    val contextChanged = composer.changedInstance(context)
                    var onClick = composer.rememberedValue()
                    if (contextChanged || onClick === empty) {
                        onClick = SportHubLambda48(context, 6)
                        composer.updateRememberedValue(onClick)
                    }
                    Afr.FilterPill(
                        label, false, null, null, false, null, false,
                        onClick as () -> Unit, composer, 48, 124
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, 1 and changed)) {
                    // With delaySec at 30, the label is the translated word followed by ": 30 s".
                    val label = J.tr("Verzögerung") + ": " + SportAlerts.delaySec + " s"
                    val contextChanged = composer.changedInstance(context)
                    var onClick = composer.rememberedValue()
                    if (contextChanged || onClick === empty) {
                        onClick = SportHubLambda48(context, 7)
                        composer.updateRememberedValue(onClick)
                    }
                    Afr.FilterPill(
                        label, false, null, null, false, null, false,
                        onClick as () -> Unit, composer, 48, 124
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                if (composer.shouldExecute((changed and 0x11) != 16, 1 and changed)) {
                    // This pill reads General.sportLive rather than SportAlerts, but its handler
                    // is cached the same way as the others.
                    val label = if (General.sportLive) "Live-Ergebnisse: An" else "Live-Ergebnisse: Aus"
                    val contextChanged = composer.changedInstance(context)
                    var onClick = composer.rememberedValue()
                    if (contextChanged || onClick === empty) {
                        onClick = SportHubLambda48(context, 8)
                        composer.updateRememberedValue(onClick)
                    }
                    Afr.FilterPill(
                        label, false, null, null, false, null, false,
                        onClick as () -> Unit, composer, 48, 124
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // League selection, three pills per row
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The league panel is a start-aligned column with 10 dp spacing, holding a
                    // heading, a note and one row per group of leagues.
                    val columnPolicy = columnMeasurePolicy(
                        Arrangement.SpacedAligned(J.dpx(10), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                        Alignment.Start,
                        composer,
                        0
                    )
                    val columnHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setLocals)
                    Updater.set_impl(composer, columnHash, setKeyHash)
                    Updater.reconcile_impl(composer, deactivatedAssertion)
                    Updater.set_impl(composer, columnModifier, setModifier)
                    J.Text_IbK3jfQ(
                        "Ligen", null, Color.White, J.spx(22), null, FontWeight.Bold, null, 0L, null, 0L,
                        0, false, 0, 0, null, null, false, composer, 196998, 0, 262098
                    )
                    J.Text_IbK3jfQ(
                        "Abgewählte Ligen erscheinen nicht und werden nicht abgefragt.", null,
                        Muted, J.spx(15), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        false, composer, 390, 0, 262130
                    )
                    // The loop sits inside a replace group, so the number of rows it emits can
                    // vary without disturbing the slots of the siblings that follow.
                    composer.startReplaceGroup(-976249736)
                    // The leagues are split into rows of three. Seven leagues give rows of 3, 3
                    // and 1, and an empty list emits no rows.
                    for (leagueRow in SportData.LEAGUES.chunked(3)) {
                        val rowPolicy = rowMeasurePolicy(
                            Arrangement.SpacedAligned(J.dpx(8), `MarqueeSpacing$Companion$$ExternalSyntheticLambda0`(3)),
                            Alignment.Top,
                            composer,
                            0
                        )
                        val rowHash = composer.compositeKeyHashCode.hashCode()
                        val rowLocals = composer.currentCompositionLocalScope()
                        val rowModifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                        Updater.set_impl(composer, rowLocals, setLocals)
                        Updater.set_impl(composer, rowHash, setKeyHash)
                        Updater.reconcile_impl(composer, deactivatedAssertion)
                        Updater.set_impl(composer, rowModifier, setModifier)
                        // An inner replace group wraps each row's pills, since the last row may
                        // hold fewer than three.
                        composer.startReplaceGroup(-2087605318)
                        for (league in leagueRow) {
                            // A league that is switched on gets a "✓ " prefix before its name and
                            // is also passed to FilterPill as selected.
                            val label = (if (SportLeagues.on(league)) "✓ " else "") + league.name
                            val on = SportLeagues.on(league)
                            // The handler is keyed on both context and the league, so a league at
                            // this position that compares as changed gets a fresh toggle bound to
                            // it.
                            val leagueChanged = composer.changedInstance(context) or composer.changed(league)
                            var onToggle = composer.rememberedValue()
                            if (leagueChanged || onToggle === empty) {
                                onToggle = SportTabLambda18(context, league, 0)
                                composer.updateRememberedValue(onToggle)
                            }
                            // The league pills pass true and a different pair of trailing flag
                            // values from the other pills in this file.
                            Afr.FilterPill(
                                label, on, null, null, false, null, true,
                                onToggle as () -> Unit, composer, 1572864, 60
                            )
                        }
                        // This closes the per-row pill group first and then the row node, in the
                        // reverse order of opening.
                        composer.end(false)
                        composer.end(true)
                    }
                    // This closes the replace group around the row loop and then the column node,
                    // in the reverse order of opening.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every branch, whether it emitted or skipped, returns Unit.
        return Unit
    }
}
