/*
 * Renders the bodies of several settings panels as one composable lambda, with the panel fixed by
 * the kind byte given at construction. Compose calls invoke with the composer and its changed
 * flags. Kind 0 wraps a HeaderLambda12 in a ScoreOverlayDialogRow. Kinds 1 and 2 build a spaced
 * column of PPanelRow entries for the SubStyle values and the clock values. Kind 3 and the default
 * branch pick from a PChoiceList. Each row reads its label from AppSettings and gets a click
 * callback that is remembered against the context; the requester and context are the only state
 * the branches share.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.Pair
import kotlin.jvm.functions.Function3

/**
 * requester is attached only to the first interactive element of whichever panel is drawn, and
 * context is what every remembered callback is checked against. kind never changes, so one
 * instance always draws the same panel.
 */
class SportAlertsLambda0(val requester: FocusRequester, val context: Context, val kind: Byte) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // p2 must be the composer and p3 the changed flags; either cast throws ClassCastException
        // if Compose passes anything else.
        val composer = p2 as GapComposer
        val changed = p3 as Int
        // The else branch covers kind 4 and any other value not matched above.
        when (kind) {
            0.toByte() -> {
                // The body runs unless the changed flags say the inputs are unchanged and no
                // recomposition is forced; in that case skipToGroupEnd keeps what the previous
                // pass emitted. Every branch repeats this check.
                if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                    // The row content is a remembered composable lambda under a fixed key, so the
                    // same lambda instance is reused across recompositions instead of being
                    // rebuilt.
                    ScoreOverlayDialogRow("Anzeige", rememberComposableLambda(1946377301, HeaderLambda12(requester, context, 1.toByte()), composer), composer)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1.toByte() -> {
                if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                    // Column with spaced rows, built as a layout node
                    val measurePolicy = columnMeasurePolicy(Arrangement.spacedBy(PlayerTheme.RowGap), Alignment.Start, composer, 0)
                    // These values are read before the node is started because the Updater calls
                    // below push them into it.
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(Modifier)
                    // Opens a reusable layout node: on first composition a new LayoutNode is
                    // created, on later passes the existing one is reused. Every row emitted
                    // before composer.end(true) becomes a child of this column, so the hint text
                    // must stay inside it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // Updater.set writes into the node when it is being inserted or when the value
                    // differs from the one already stored, so unchanged passes cost nothing here.
                    Updater(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater(composer).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Only the size row gets the focus requester, so focus requested through it
                    // lands on that row.
                    val sizeModifier = Modifier.focusRequester(requester)
                    // AppSettings.subSize is used as an index into SubStyle.SIZES, whose entries
                    // are pairs with the display label first; an index outside the list throws.
                    val sizeLabel = (SubStyle.SIZES.get(AppSettings.subSize) as Pair<*, *>).first as String
                    // The callback is rebuilt only when the context instance changed or the slot
                    // is still empty on first composition; otherwise the remembered one is reused.
                    // Each rememberedValue call reads the next slot, so the rows must keep the
                    // same order on every pass.
                    val sizeChanged = composer.changedInstance(context)
                    var onSize = composer.rememberedValue()
                    if (sizeChanged || onSize === Composer.Empty) {
                        onSize = HomeScreenLambda76(context, 11.toByte())
                        composer.updateRememberedValue(onSize)
                    }
                    ArchiveUi.PPanelRow("Größe", false, sizeModifier, sizeLabel, true, false, null, false, null, onSize as () -> Unit, composer, 24630, 480)
                    val colorLabel = (SubStyle.COLORS.get(AppSettings.subColor) as Pair<*, *>).first as String
                    val colorChanged = composer.changedInstance(context)
                    var onColor = composer.rememberedValue()
                    if (colorChanged || onColor === Composer.Empty) {
                        onColor = HomeScreenLambda76(context, 12.toByte())
                        composer.updateRememberedValue(onColor)
                    }
                    ArchiveUi.PPanelRow("Farbe", false, null, colorLabel, true, false, null, false, null, onColor as () -> Unit, composer, 24630, 484)
                    val bgLabel = (SubStyle.BGS.get(AppSettings.subBg) as Pair<*, *>).first as String
                    val bgChanged = composer.changedInstance(context)
                    var onBg = composer.rememberedValue()
                    if (bgChanged || onBg === Composer.Empty) {
                        onBg = HomeScreenLambda76(context, 13.toByte())
                        composer.updateRememberedValue(onBg)
                    }
                    ArchiveUi.PPanelRow("Hintergrund", false, null, bgLabel, true, false, null, false, null, onBg as () -> Unit, composer, 24630, 484)
                    // Unlike SIZES, COLORS and BGS, EDGES holds the label string directly, not a
                    // pair.
                    val edgeLabel = SubStyle.EDGES.get(AppSettings.subEdge) as String
                    val edgeChanged = composer.changedInstance(context)
                    var onEdge = composer.rememberedValue()
                    if (edgeChanged || onEdge === Composer.Empty) {
                        onEdge = HomeScreenLambda76(context, 14.toByte())
                        composer.updateRememberedValue(onEdge)
                    }
                    ArchiveUi.PPanelRow("Rand", false, null, edgeLabel, true, false, null, false, null, onEdge as () -> Unit, composer, 24630, 484)
                    StreamUtils.Text("OK = nächster Wert. Die Vorschau zeigt das Ergebnis.", Modifier.padding(top = 8.dp), Muted, 14.sp, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 3126, 0, 262128)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2.toByte() -> {
                if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                    // clockPos and clockSize are used as indexes into these lists, so they must
                    // stay within 0..3 and 0..2 or the lookup throws.
                    val posLbls = listOf<String>("Oben rechts", "Oben links", "Unten rechts", "Unten links")
                    val sizeLbls = listOf<String>("Klein", "Mittel", "Groß")
                    // Opacity steps in percent, shared by the text opacity and background opacity
                    // callbacks.
                    val opacList = listOf<Int>(20, 30, 40, 50, 60, 70, 80, 90, 100)
                    // Column with spaced rows, built as a layout node
                    val measurePolicy = columnMeasurePolicy(Arrangement.spacedBy(PlayerTheme.RowGap), Alignment.Start, composer, 0)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater(composer).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater(composer).set(materialized, ComposeUiNode.SetModifier)
                    // The clock sample is the column's first child and is drawn above the rows.
                    ArchiveUi.ClockSample(HorizontalAlignElement(), composer, 0, 0)
                    // The focus requester goes on the first row, not on the sample.
                    val showModifier = Modifier.focusRequester(requester)
                    val showLabel = if (AppSettings.clockOn) "An" else "Aus"
                    val showChanged = composer.changedInstance(context)
                    var onShow = composer.rememberedValue()
                    if (showChanged || onShow === Composer.Empty) {
                        onShow = HomeScreenLambda76(context, 6.toByte())
                        composer.updateRememberedValue(onShow)
                    }
                    ArchiveUi.PPanelRow("Anzeigen", false, showModifier, showLabel, true, false, null, false, null, onShow as () -> Unit, composer, 24630, 480)
                    val posLabel = posLbls.get(AppSettings.clockPos)
                    val posChanged = composer.changedInstance(context)
                    var onPos = composer.rememberedValue()
                    if (posChanged || onPos === Composer.Empty) {
                        onPos = HomeScreenLambda76(context, 7.toByte())
                        composer.updateRememberedValue(onPos)
                    }
                    ArchiveUi.PPanelRow("Ort", false, null, posLabel, true, false, null, false, null, onPos as () -> Unit, composer, 24630, 484)
                    // For example, clockOpacity 70 shows as "70 %".
                    val opacityLabel = java.lang.String.valueOf(AppSettings.clockOpacity) + " %"
                    val opacityChanged = composer.changedInstance(context)
                    var onOpacity = composer.rememberedValue()
                    if (opacityChanged || onOpacity === Composer.Empty) {
                        // Both opacity rows use PlayerScreenLambda111 with the step list: kind 0
                        // here and kind 2 for the background opacity row below.
                        onOpacity = PlayerScreenLambda111(0.toByte(), context, opacList)
                        composer.updateRememberedValue(onOpacity)
                    }
                    ArchiveUi.PPanelRow("Schrift: Deckkraft", false, null, opacityLabel, true, false, null, false, null, onOpacity as () -> Unit, composer, 24630, 484)
                    val sizeLabel = sizeLbls.get(AppSettings.clockSize)
                    val sizeChanged = composer.changedInstance(context)
                    var onSize = composer.rememberedValue()
                    if (sizeChanged || onSize === Composer.Empty) {
                        onSize = HomeScreenLambda76(context, 8.toByte())
                        composer.updateRememberedValue(onSize)
                    }
                    ArchiveUi.PPanelRow("Größe", false, null, sizeLabel, true, false, null, false, null, onSize as () -> Unit, composer, 24630, 484)
                    val bgLabel = if (AppSettings.clockBg) "An" else "Aus"
                    val bgChanged = composer.changedInstance(context)
                    var onBg = composer.rememberedValue()
                    if (bgChanged || onBg === Composer.Empty) {
                        onBg = HomeScreenLambda76(context, 9.toByte())
                        composer.updateRememberedValue(onBg)
                    }
                    ArchiveUi.PPanelRow("Hintergrund", false, null, bgLabel, true, false, null, false, null, onBg as () -> Unit, composer, 24630, 484)
                    // The background opacity row exists only while clockBg is on. Each branch
                    // opens a replace group with its own key, so turning clockBg on or off
                    // replaces that group's contents and does not shift the remembered slots of
                    // the rows after it. end(false) closes whichever group was opened.
                    if (AppSettings.clockBg) {
                        composer.startReplaceGroup(416102318)
                        val bgOpacityLabel = java.lang.String.valueOf(AppSettings.clockBgOpacity) + " %"
                        val bgOpacityChanged = composer.changedInstance(context)
                        var onBgOpacity = composer.rememberedValue()
                        if (bgOpacityChanged || onBgOpacity === Composer.Empty) {
                            onBgOpacity = PlayerScreenLambda111(2.toByte(), context, opacList)
                            composer.updateRememberedValue(onBgOpacity)
                        }
                        ArchiveUi.PPanelRow("Hintergrund: Deckkraft", false, null, bgOpacityLabel, true, false, null, false, null, onBgOpacity as () -> Unit, composer, 24630, 484)
                    } else {
                        composer.startReplaceGroup(-172731111)
                    }
                    composer.end(false)
                    StreamUtils.Text("OK = nächster Wert. Die Vorschau zeigt das Ergebnis.", Modifier.padding(top = 8.dp), Muted, 14.sp, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 3126, 0, 262128)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3.toByte() -> {
                if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                    // Hint above the list, with bottom padding to separate it from the choices.
                    StreamUtils.Text("Gilt für Links/Rechts, Halten und die Zeitleiste.", Modifier.padding(bottom = 12.dp), Muted, 14.sp, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false, composer, 3126, 0, 262128)
                    // For example, a STEP_OPTIONS entry of 10 becomes "10 s".
                    val labels = STEP_OPTIONS.map { it.toString() + " s" }
                    // If seekStep is not in STEP_OPTIONS, indexOf returns -1, which is raised to
                    // 0, so the first option is shown as selected.
                    val selected = STEP_OPTIONS.indexOf(AppSettings.seekStep).coerceAtLeast(0)
                    val stepChanged = composer.changedInstance(context)
                    var onPick = composer.rememberedValue()
                    if (stepChanged || onPick === Composer.Empty) {
                        onPick = PlayerScreenLambda6(context, 1.toByte())
                        composer.updateRememberedValue(onPick)
                    }
                    // The choice list reports the picked index to the remembered callback and
                    // takes the shared focus requester.
                    ArchiveUi.PChoiceList(labels, selected, requester, onPick as (Int) -> Unit, composer, 384)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(changed and 0x11 != 0x10, changed and 1)) {
                    StreamUtils.Text("Réserve de 60 s dans tous les cas. Plus grande : démarrage et reprise après un manque un peu plus lents, mais plus de marge sur une connexion instable. S'applique à la prochaine ouverture du lecteur.", Modifier.padding(bottom = 12.dp), Muted, 14.sp, null, null, null, 0L, null, 19.sp, 0, false, 0, 0, null, null, false, composer, 3126, 6, 261104)
                    // BUFFERS entries are pairs of a stored value and a label. The two lists share
                    // indexes, so index i in the choice list matches values[i].
                    val labels = PlayerEngine.BUFFERS.map { it.second }
                    val values = PlayerEngine.BUFFERS.map { it.first }
                    // If bufferSize is not in values, the selection falls back to index 1, the
                    // second entry, and not to the first as in the seek step list.
                    val selected = values.indexOf(AppSettings.bufferSize).let { if (it < 0) 1 else it }
                    // The non-short-circuit or makes both changedInstance calls run on every pass;
                    // each one compares against and stores into its own slot, so skipping one
                    // would shift later slot reads.
                    val bufferChanged = composer.changedInstance(context) or composer.changedInstance(values)
                    var onPick = composer.rememberedValue()
                    if (bufferChanged || onPick === Composer.Empty) {
                        // SettingsHubLambda59 receives values as well as context, which is why
                        // values takes part in the change check above.
                        onPick = SettingsHubLambda59(context, values, 1.toByte())
                        composer.updateRememberedValue(onPick)
                    }
                    ArchiveUi.PChoiceList(labels, selected, requester, onPick as (Int) -> Unit, composer, 384)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }

}
