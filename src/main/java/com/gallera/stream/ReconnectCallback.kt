/*
 * Reacts to a network becoming available by posting a retry of playback to the given handler,
 * sharing the player, retry counter, message and request state with it.
 */
package com.gallera.stream

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.media3.exoplayer.ExoPlayer

class ReconnectCallback(private val handler: Handler, private val player: ExoPlayer, private val retries: MutableIntState, private val msg: MutableState<String?>, private val cur: MutableState<PlayReq>) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        // A new RetryRunnable is built for each callback, and posting it runs the retry on the
        // handler's thread instead of the callback's thread.
        handler.post(
            RetryRunnable(
                player = player,
                retries = retries,
                msg = msg,
                cur = cur,
            )
        )
    }
}
