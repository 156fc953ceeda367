/*
 * For classId 0, renders a league section: a column holding a header row and then a horizontal
 * lazy row of games whose item content comes from SportHubLambda69. The header row shows the
 * league name in bold white, plus a "Tabelle" pill for leagues whose path starts with "soccer/".
 * For classId 1, renders a round "Senderliste" button for one Item, with a click handler built
 * from six captured states. The two public constructors fill the same nine private fields, so each
 * field means something different per classId and is cast back to its real type inside invoke.
 * Layout nodes are emitted by hand, and every startReusableNode must be closed by its own endNode
 * in nesting order.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import kotlin.text.`Regex$$ExternalSyntheticLambda0`

class SportTabLambda13 private constructor(
    private val classId: Byte,
    private val games: Any?,
    private val selectedTeam: State<*>,
    private val context: Any?,
    private val onSelect: Any?,
    private val teams: Any?,
    private val leagueName: Any?,
    private val tableState: MutableState<*>,
    private val teamState: MutableState<*>
) : (Any?, Composer, Int) -> Unit {

    /**
     * Builds the league-section variant with classId 0; its arguments map one to one onto the
     * fields in declaration order.
     */
    constructor(
        games: List<*>,
        selectedTeam: State<*>,
        context: Context,
        onSelect: Function2<*, *, *>,
        teams: List<*>,
        leagueName: String,
        tableState: MutableState<*>,
        teamState: MutableState<*>
    ) : this(0, games, selectedTeam, context, onSelect, teams, leagueName, tableState, teamState)

    /**
     * Builds the button variant by moving arguments into the shared fields. callback goes to games
     * and item to teams. firstState and secondState go to tableState and teamState. thirdState to
     * sixthState go to selectedTeam, context, onSelect and leagueName, which the else branch casts
     * back to MutableState.
     */
    constructor(
        callback: Function1<*, *>,
        item: Item,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
        sixthState: MutableState<*>
    ) : this(1, callback, thirdState, fourthState, fifthState, item, sixthState, firstState, secondState)

    override fun invoke(
        scope: Any?,
        composer: Composer,
        changed: Int
    ) {
        when (classId.toInt()) {
            0 -> {
                // These casts run before the skip check, so a wrongly typed field throws
                // ClassCastException even on a pass that would be skipped.
                val gameList = games as List<*>
                val ctx = context as Context
                val select = onSelect as Function2<*, *, *>
                val teamList = teams as List<*>
                val name = leagueName as String
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Column holding the league header and the row of games
                    val columnPolicy = columnMeasurePolicy(
                        Arrangement.spacedBy(J.dpx(12)), Alignment.Start, composer, 0
                    )
                    // Key hash, locals and modifier are read before startReusableNode, so the new
                    // or reused layout node gets the values of this position.
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnModifier = composer.materializeModifier(Modifier)
                    composer.startReusableNode()
                    // On first composition a fresh ComposeUiNode is created; on later passes the
                    // existing node is reused and the Updater calls below apply the current values
                    // to it.
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).set(columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater<ComposeUiNode>(composer).set(columnModifier, ComposeUiNode.SetModifier)

                    // first throws NoSuchElementException when no entry in SportData.LEAGUES has
                    // this name, so leagueName must match one of those names exactly.
                    val league = SportData.LEAGUES.first { it.name == name }

                    // Header row: league name and, for soccer, the table button
                    val rowPolicy = rowMeasurePolicy(
                        Arrangement.spacedBy(J.dpx(14)), Alignment.CenterVertically, composer, 48
                    )
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowModifier = composer.materializeModifier(Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).set(rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater<ComposeUiNode>(composer).set(rowModifier, ComposeUiNode.SetModifier)
                    J.Text_IbK3jfQ(
                        name, null, Color.White, J.spx(22), null, FontWeight.Bold, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, true, composer, 196992, 12582912, 131026
                    )
                    // Any league whose path begins with "soccer/" gets the table pill; for any
                    // other path the header row holds only the name.
                    if (league.path.startsWith("soccer/")) {
                        composer.startReplaceGroup(-1933110214)
                        // The table handler captures league, so it is rebuilt when league changes
                        // and reused from the slot otherwise.
                        val leagueChanged = composer.changed(league)
                        var onTable = composer.rememberedValue()
                        if (leagueChanged || onTable === Composer.Empty) {
                            onTable = `Regex$$ExternalSyntheticLambda0`(league, tableState, 20.toByte())
                            composer.updateRememberedValue(onTable)
                        }
                        @Suppress("UNCHECKED_CAST")
                        Afr.FilterPill(
                            "Tabelle", false, null, null, false, null, false, onTable as () -> Unit, composer,
                            54, 124
                        )
                    } else {
                        // This branch opens an empty group under its own key, so the shared
                        // endReplaceGroup below balances either branch.
                        composer.startReplaceGroup(181290972)
                    }
                    composer.endReplaceGroup()
                    // Closes the header row. The endNode after LazyRow closes the column, so the
                    // two endNode calls pair with the two startReusableNode calls and must keep
                    // that order.
                    composer.endNode()

                    val spacing = Arrangement.spacedBy(J.dpx(14))
                    val contentPadding = PaddingValues(horizontal = J.dpx(4), vertical = J.dpx(8))
                    // The plain or operator evaluates every changed check, so each input's
                    // comparison slot is visited on every pass; a short-circuiting || would skip
                    // later checks once one returns true.
                    val invalid = composer.changedInstance(gameList) or composer.changed(selectedTeam) or
                        composer.changedInstance(ctx) or composer.changed(select) or
                        composer.changedInstance(teamList)
                    var rowContent = composer.rememberedValue()
                    if (invalid || rowContent === Composer.Empty) {
                        // The LazyRow content is rebuilt whenever any of the checked inputs
                        // differs, and otherwise the remembered instance is passed again.
                        rowContent = SportHubLambda69(gameList, ctx, select, teamList, selectedTeam, teamState)
                        composer.updateRememberedValue(rowContent)
                    }
                    @Suppress("UNCHECKED_CAST")
                    LazyRow(
                        null, null, contentPadding, spacing, null, null, false, null,
                        rowContent as (LazyListScope) -> Unit, composer, 0, 491
                    )
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val modifier = scope as Modifier
                var dirty = changed
                // When the caller left the modifier's two change bits at 0, the composer compares
                // the modifier itself and records 4 for changed or 2 for unchanged.
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changed(modifier)) 4 else 2
                }
                // The mask 0x13 includes the modifier bits, so the button body is skipped only
                // when the masked bits equal 18, the no-change pattern, and skipping is allowed.
                if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                    val item = teams as Item
                    val itemChanged = composer.changedInstance(item)
                    var onClick = composer.rememberedValue()
                    // The click handler is rebuilt only when the item instance changes; the
                    // captured states are not compared.
                    if (itemChanged || onClick === Composer.Empty) {
                        onClick = SettingsHubLambda9(
                            tableState, item, teamState, selectedTeam as MutableState<*>,
                            context as MutableState<*>, onSelect as MutableState<*>, leagueName as MutableState<*>
                        )
                        composer.updateRememberedValue(onClick)
                    }
                    // (0xe and dirty) forwards the modifier's change bits to the button, combined
                    // with fixed flags for its other arguments.
                    @Suppress("UNCHECKED_CAST")
                    Mem.PRoundButton_Uww_Ezs(
                        modifier, 0.0f, false, "Senderliste", games as Function1<*, *>, false, onClick as () -> Unit,
                        `ComposableSingletons$PlayerScreenKt`.`lambda$307290813`, composer,
                        (0xe and dirty) or 0xc06c00, 38
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
