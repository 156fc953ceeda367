package com.gallera.stream

import android.os.Build
import androidx.media3.exoplayer.analytics.AnalyticsListener

/**
 * Log (une fois par changement) le décodeur vidéo actif, le réglage de
 * décodage (logiciel ou matériel) et le modèle de l'appareil.
 */
class DecoderLogListener : AnalyticsListener {
    private var last: String? = null
    override fun onVideoDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializationDurationMs: Long,
    ) {
        // Skips a re-initialization with the same decoder name, so only changes are logged.
        if (decoderName == last) return
        last = decoderName
        // Reads the setting when the log is written.
        val mode = if (AppSettings.softwareVideo) "logiciel" else "matériel"
        Diag.event(
            "LECTEUR",
            "Décodeur vidéo : $decoderName · réglage $mode · ${Build.MODEL}",
            null,
        )
    }
}
