package com.gallera.stream

import android.net.ConnectivityManager

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

// Désinscrit le suivi réseau du lecteur s'il a bien été inscrit.
class NetworkCallbackRelease(
    val ok: Boolean,
    outer: DisposableEffectScope,
    val cm: ConnectivityManager?,
    val cb: PlayerNetworkCallback,
) : DisposableEffectResult {
    override fun dispose() {
        // Only undoes a successful registration. runCatching absorbs the exception from
        // unregistering an unknown callback.
        if (ok) runCatching { cm?.unregisterNetworkCallback(cb) }
    }
}
