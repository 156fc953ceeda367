/*
 * Builds a key callback that the player root uses for the Down and Up keys, passing its state
 * holders to openRecent and zap. Only KeyDown events are checked, so releases pass through
 * unconsumed. Auto-repeated KeyDown events from a held key run the action again on each repeat.
 */
package com.gallera.stream

import kotlinx.coroutines.Job
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.media3.exoplayer.ExoPlayer
import java.util.HashSet

/**
 * Key hook of the player root on key press: Down opens the recent channel
 * list, Up zaps on live playables without an archive. Returns whether the
 * event was consumed.
 */
@Composable
internal fun RecentZapKeyHandler(
    liveAll: List<Item>,
    curState: MutableState<PlayReq>,
    zapSrc: MutableState<Job?>,
    recentList: MutableState<List<Item>>,
    controls: MutableState<Boolean>,
    showRecent: MutableState<Boolean>,
    curIdx: Int,
    lastZapAt: LongArray,
    zapDelay: MutableState<Boolean>,
    liveTried: HashSet<String>,
    ctx: Context,
    player: ExoPlayer,
    lastChId: MutableState<String?>,
    channelErrorCode: MutableState<String?>,
    errCard: MutableState<PlayError.Card?>,
    retries: MutableIntState,
    pError: MutableState<String?>,
    readyOnce: MutableState<Boolean>,
    showChannels: MutableState<Boolean>,
    showCats: MutableState<Boolean>,
    showGuide: MutableState<Boolean>,
    bannerTick: MutableIntState,
): (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    return { e: androidx.compose.ui.input.key.KeyEvent ->
        val ne = e.nativeKeyEvent
        var consumed = false
        if (e.type == KeyEventType.KeyDown) {
            // Down is consumed whatever is playing, live or not.
            if (Key(ne.keyCode) == Key.DirectionDown) {
                openRecent(
                    liveAll, curState, zapSrc,
                    recentList, controls, showRecent
                )
                consumed = true
            } else if (Key(ne.keyCode) == Key.DirectionUp &&
                curState.value.live && curState.value.archive == null
            ) {
                // curIdx is a plain value fixed when this lambda was built. lastZapAt is an array
                // shared by reference, so changes zap makes to it carry over to later key events.
                zap(
                    curIdx, lastZapAt, zapSrc,
                    zapDelay, liveTried, ctx, player,
                    curState, lastChId, channelErrorCode, errCard,
                    retries, pError,
                    readyOnce, showChannels, showCats,
                    showGuide, controls, bannerTick, 1
                )
                // Up on VOD or archive playback is left unconsumed, so other handlers still
                // receive it.
                consumed = true
            }
        }
        // Keys other than Down or qualifying Up return false.
        consumed
    }
}
