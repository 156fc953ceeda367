package com.gallera.stream

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

// kind 0 : signale au panneau la fin de la lecture ; sinon clôt et enregistre l'entrée Afr en cours.
class PlayerDisposeEffect(val context: Context, val kind: Byte) : DisposableEffectResult {
    override fun dispose() {
        // Otherwise, under Afr.lock, the open entry gets its end time and is appended and saved.
        // It is then cleared so it is written only once.
        if (kind.toInt() == 0) PanelSync.reportPlaying(context, null, "live", null, 0L)
        else synchronized(Afr.lock) { Afr.current?.also { it.put("end", System.currentTimeMillis()); val a = Afr.load(context); a.put(it); Afr.save(context, a); Afr.current = null } }
    }
}
