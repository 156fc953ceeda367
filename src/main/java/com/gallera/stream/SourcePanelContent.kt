/*
 * Draws the player's source panel: a list of alternative stream sources when more than one is
 * known, then either a video track chooser or a note that quality is fixed. Two remembered lists
 * drive it: the player's video tracks, keyed on trackIndexState, and the source variants, keyed on
 * the play request, the alternatives and the label. In every branch the passed requester lands on
 * exactly one focus target.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

class SourcePanelContent(
    private val player: ExoPlayer,
    private val requester: FocusRequester,
    private val trackIndexState: MutableIntState,
    private val playReqState: MutableState<PlayReq>,
    private val altsState: MutableState<List<Variant>>,
    private val labelState: MutableState<String>,
    private val tracks: List<TrackOpt>,
    private val item: Item,
    private val context: Context,
    private val selectedState: MutableState<Int>,
    private val pendingState: MutableState<Int>,
    private val dismissState: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // When the changed bits and the composer allow skipping, skipToGroupEnd reuses the last
        // output; otherwise the remembered slots below are read by position, so their order must
        // stay fixed.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val tracksChanged = composer.changed(trackIndexState.intValue)
            var rememberedTracks = composer.rememberedValue()
            // Recomputed only on first composition or when trackIndexState changes; other player
            // track changes alone do not refresh it.
            if (tracksChanged || rememberedTracks == Composer.Empty) {
                rememberedTracks = collectTracks(player, C.TRACK_TYPE_VIDEO)
                composer.updateRememberedValue(rememberedTracks)
            }
            val list = rememberedTracks as List<TrackOpt>
            // True when a manual video track override is active, false when selection is automatic
            val videoOverride = player.trackSelectionParameters.overrides.keys.any { it.type == C.TRACK_TYPE_VIDEO }

            val url = playReqState.value.url
            val itemId = playReqState.value.itemId
            val season = playReqState.value.season
            val episode = playReqState.value.episode
            val alts = altsState.value
            val labelValue = labelState.value
            // The keys are combined with or rather than ||, so every changed call runs and records
            // its slot even after an earlier one has already reported a change.
            val requestChanged = composer.changed(url) or composer.changed(itemId) or composer.changed(season) or
                    composer.changed(episode) or composer.changed(alts)
            val altsChanged = composer.changed(labelValue) or requestChanged
            var rememberedAlts = composer.rememberedValue()
            if (altsChanged || rememberedAlts == Composer.Empty) {
                rememberedAlts = playerScreenCurrentAlts(tracks, item, playReqState, altsState, labelState)
                composer.updateRememberedValue(rememberedAlts)
            }
            val list2 = rememberedAlts as List<Variant>
            val hasAlts = list2.size > 1

            if (hasAlts) {
                composer.startReplaceGroup(2138813813)
                Mem.PColumnHeader("Quelle", composer, 6)
                // A URL that matches no variant falls back to the first row, since -1 from
                // indexOfFirst becomes 0, so one row always carries the requester.
                var currentIndex = list2.indexOfFirst { it.url == playReqState.value.url }
                if (currentIndex < 0) {
                    currentIndex = 0
                }
                composer.startReplaceGroup(-900832123)
                list2.forEachIndexed { index, variant ->
                    var label = variant.label
                    if (label.isBlank()) {
                        // A blank label falls back to the quality, then to a numbered name; for
                        // example, the third variant with neither reads "Quelle 3".
                        label = variant.quality ?: "Quelle ${index + 1}"
                    }
                    val active = index == currentIndex
                    val rowModifier = if (index == currentIndex) Modifier.focusRequester(requester) else Modifier
                    val icon = if (DeadLinks.isDead(variant.url)) AIcon.Warning else null
                    // The click handler is rebuilt only when the variant, the context instance or
                    // the player instance changes.
                    val rowChanged = composer.changed(variant) or composer.changedInstance(context) or
                            composer.changedInstance(player)
                    var onClick = composer.rememberedValue()
                    if (rowChanged || onClick == Composer.Empty) {
                        onClick = VariantSelectAction(variant, context, player, playReqState, altsState,
                                selectedState, pendingState, dismissState)
                        composer.updateRememberedValue(onClick)
                    }
                    Mem.PPanelRow(label, active, rowModifier, null, false, false, icon, false, null,
                            onClick as () -> Unit, composer, 0, 440)
                }
                composer.endReplaceGroup()
                // Without sources, the chooser appears with no Bildspur header.
                if (list.size >= 2) {
                    composer.startReplaceGroup(-900790605)
                    Mem.PColumnHeader("Bildspur", composer, 6)
                } else {
                    composer.startReplaceGroup(1962123144)
                }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1962123144)
            }
            // Every startReplaceGroup needs this matching end; the distinct keys make a branch
            // switch replace slots instead of reusing them.
            composer.endReplaceGroup()

            // Shown sources with fewer than two tracks add nothing here; no sources and fewer than
            // two tracks show the fixed-quality note; otherwise the chooser is drawn.
            if (hasAlts && list.size < 2) {
                composer.startReplaceGroup(2140364619)
                composer.endReplaceGroup()
            } else if (list.size < 2) {
                composer.startReplaceGroup(2140488681)
                // The note holds the requester and is focusable, giving focus a target when there
                // are no rows.
                StreamUtils.Text("Keine Auswahl verfügbar (feste Qualität).",
                        Modifier.focusRequester(requester).focusable(true).padding(16.dp), Muted, 15.sp,
                        null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, false,
                        composer, 3078, 0, 262128)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(2140800572)
                val labels = listOf("Automatisch") + list.map { it.label }
                // Index 0 is the automatic choice, the tracks follow from index 1
                val selectedIndex = if (videoOverride) {
                    // With an override, the first selected track maps to one past its list index,
                    // so a selection at index 1 gives 2; if no track is flagged, -1 is coerced to
                    // 0 and the result is 1.
                    1 + list.indexOfFirst { it.selected }.coerceAtLeast(0)
                } else {
                    0
                }
                var rememberedRequester = composer.rememberedValue()
                if (rememberedRequester == Composer.Empty) {
                    rememberedRequester = FocusRequester()
                    composer.updateRememberedValue(rememberedRequester)
                }
                // When sources are shown, requester already sits on the active source row, so the
                // chooser takes its own remembered FocusRequester.
                val bestReq = if (hasAlts) rememberedRequester as FocusRequester else requester
                val choiceChanged = composer.changedInstance(player) or composer.changedInstance(list)
                var onSelect = composer.rememberedValue()
                // The select callback is rebuilt when the player or the track list instance
                // changes, so it works on the list the labels came from.
                if (choiceChanged || onSelect == Composer.Empty) {
                    onSelect = EpgSyncAction(player, list, trackIndexState, 24)
                    composer.updateRememberedValue(onSelect)
                }
                Mem.PChoiceList(labels, selectedIndex, bestReq, onSelect as (Int) -> Unit, composer, 0)
                composer.endReplaceGroup()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
