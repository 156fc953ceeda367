/*
 * Forwards its four arguments unchanged to PlaylistStore.fromLocal and returns that call's result.
 */
package com.gallera.stream

import android.content.Context

suspend fun loadFromLocal(
    context: Context,
    playlistUrl: String,
    skipNetworkWhenCached: Boolean,
    ask: Boolean
) = PlaylistStore.fromLocal(context, playlistUrl, skipNetworkWhenCached, ask)
