/*
 * Handles choosing a channel in the panel. It closes the panel, decides which list becomes the
 * channel's neighbour list, then calls switchTo with the chosen item, that list, the player and
 * the screen states. The panel list is kept when it already contains the channel; otherwise the
 * channel's group from the full item list is used.
 */
package com.gallera.stream

import androidx.compose.runtime.MutableState
import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import java.util.HashSet

internal class PlayerScreenItemSelect(
    val allItems: List<Item>,
    val panelState: MutableState<Panel>,
    val travelState: MutableState<Panel>,
    val panelItems: MutableState<List<Item>>,
    val knownIds: HashSet<String>,
    val context: Context,
    val player: ExoPlayer,
    val bufferingState: MutableState<PlayReq>,
    val errorState: MutableState<String?>,
    val retryState: MutableState<String?>,
    val volumeState: MutableState<PlayError.Card?>,
    val trackIndexState: androidx.compose.runtime.MutableIntState,
    val speedState: MutableState<String?>,
    val aspectState: MutableState<Boolean>,
    val hiddenIds: MutableState<Boolean>,
    val epgState: MutableState<Boolean>,
    val epgUrlState: MutableState<Boolean>,
    val archiveState: MutableState<Boolean>,
    val liveIdxState: androidx.compose.runtime.MutableIntState,
) : Function1<Item, Unit> {
    override fun invoke(
        q: Item,
    ) {
        closePanel(panelState, travelState)
        // garde la liste du panneau si la chaine y figure, sinon son groupe
        val grp: List<Item> = if (panelItems.value.any { x -> x.id == q.id }) {
            panelItems.value
        } else {
            // If the panel shows [A, B] and C of group "Sport" is picked, grp becomes every
            // "Sport" item in allItems. When no item in allItems shares q's group, the current
            // panel list is used instead.
            allItems.filter { element -> element.group == q.group }.ifEmpty { panelItems.value }
        }
        switchTo(
            knownIds,
            context,
            player,
            bufferingState,
            errorState,
            retryState,
            volumeState,
            trackIndexState,
            speedState,
            aspectState,
            panelItems,
            hiddenIds,
            epgState,
            epgUrlState,
            archiveState,
            liveIdxState,
            q,
            grp,
        )
        return
    }
}
