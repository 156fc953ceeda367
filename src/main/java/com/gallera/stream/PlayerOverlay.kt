/*
 * Draws the playback overlay: an optional full-screen tap target, a darkening gradient along the
 * bottom, and the RecentStrip above it. Box children are drawn in declaration order, so the strip
 * sits over the gradient and the gradient over the tap target. The play handler is remembered
 * against the list, the selection set, the context and the player, and it receives the caller's
 * state holders, so selecting an item writes to those same holders.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import java.util.HashSet

@Composable
fun PlayerOverlay(
    requester: FocusRequester,
    items: List<Item>,
    selected: HashSet<String>,
    context: Context,
    player: ExoPlayer,
    touchState: MutableState<Boolean>,
    listState: MutableState<List<Item>>,
    playReqState: MutableState<PlayReq>,
    stateD: MutableState<Boolean>,
    stateE: MutableState<List<Item>>,
    stateF: MutableState<String?>,
    stateG: MutableState<String?>,
    stateH: MutableState<PlayError.Card?>,
    stateI: MutableIntState,
    stateJ: MutableState<String?>,
    stateK: MutableState<Boolean>,
    stateL: MutableState<Boolean>,
    stateM: MutableState<Boolean>,
    stateN: MutableState<Boolean>,
    stateO: MutableIntState
) {
    val st by listState
    val cur = playReqState.value.itemId
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Touch mode: a full-size tap target underneath the recents strip.
        if (touch) {
            // The null indication passed below means the tap shows no ripple, and the remembered
            // interaction source persists across recompositions.
            val interactionSource = remember { MutableInteractionSource() }
            val reveal = remember { LiveTabClick(touchState, 25) }
            Box(Modifier.fillMaxSize().clickable(interactionSource, null, onClick = reveal))
        }
        // This Box has no pointer modifier, so it does not intercept taps meant for the target
        // underneath. The gradient runs from transparent at the top of the 300 dp band to its
        // darkest at the bottom edge.
        Box(Modifier.fillMaxWidth(1.0f).height(300.dp).align(Alignment.BottomCenter).
        background(Brush.verticalGradient(0.0f to Color.Transparent,
            0.5f to Color(0x80000000),1.0f to Color(0xCC000000))))
        val onDismiss = remember {
            LiveTabDismiss(touchState, stateD, 17)
        }
        val onPlay = remember(items, selected, context, player) {
            ItemSelectHandler(items, playReqState, touchState, stateE, selected, context, player, stateF, stateG, stateH, stateI, stateJ, stateK, stateL, stateM, stateN, stateD, stateO)
        }
        // The 48 dp bottom padding keeps the strip inside the 300 dp gradient band.
        RecentStrip(st, cur, requester, Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp), onDismiss, onPlay)
    }
}
