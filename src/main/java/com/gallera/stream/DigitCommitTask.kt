/*
 * Turns a pause in channel-number entry into a commit by running an effect keyed only on the digit
 * buffer. The other parameters are passed unchanged to commitDigits, which does the channel
 * switch. Because the buffer is the only key, changes to the other state never restart the wait.
 */
package com.gallera.stream

import kotlinx.coroutines.Job
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import java.util.HashSet

/**
 * Commits a partially-typed digit channel pick after a short pause if no
 * further digit arrives. Relaunches on each change of the buffer, so the 1.8s
 * window measures "no digits for 1.8s".
 */
@Composable
internal fun DigitCommitTask(
    // Channel-number direct-entry buffer
    digitBuf: MutableState<String>,
    zapSrc: MutableState<Job?>,
    liveTried: HashSet<String>,
    ctx: Context,
    player: ExoPlayer,
    cur: MutableState<PlayReq>,
    lastChId: MutableState<String?>,
    channelErrorCode: MutableState<String?>,
    errCard: MutableState<PlayError.Card?>,
    retries: MutableIntState,
    pError: MutableState<String?>,
    readyOnce: MutableState<Boolean>,
    showChannels: MutableState<Boolean>,
    showCats: MutableState<Boolean>,
    showGuide: MutableState<Boolean>,
    controls: MutableState<Boolean>,
    bannerTick: MutableIntState,
    flash: MutableState<Flash?>,
) {
    // Each new digit changes the string, which cancels the pending delay and starts a fresh one.
    // For example, "1" at 0s and "12" at 1.0s give one commit at 2.8s.
    LaunchedEffect(digitBuf.value) {
        // An empty buffer starts no timer, so clearing the buffer cancels any commit still
        // pending.
        if (digitBuf.value.isNotEmpty()) {
            delay(1800)
            // The buffer holder is passed, not its string, so commitDigits reads the digits as
            // they are when the wait ends.
            commitDigits(
                digitBuf,
                zapSrc,
                liveTried,
                ctx,
                player,
                cur,
                lastChId,
                channelErrorCode,
                errCard,
                retries,
                pError,
                readyOnce,
                showChannels,
                showCats,
                showGuide,
                controls,
                bannerTick,
                flash,
            )
        }
    }
}
