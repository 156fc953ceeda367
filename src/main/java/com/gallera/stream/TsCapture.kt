package com.gallera.stream

import android.content.Context

import java.io.File

/** Zuletzt mitgeschnittener TS-Ausschnitt samt zugehoerigem Begleittext. */
object TsCapture {
    // Null, wenn kein (nicht-leerer) Mitschnitt vorliegt; fehlender Text -> "".
    fun pending(ctx: Context): Pair<File, String>? {
        val app = ctx.applicationContext
        val f = File(app.filesDir, "tscap.ts")
        // An empty capture file counts as no capture.
        if (!f.exists() || f.length() == 0L) return null
        // Missing or unreadable text does not drop the capture.
        val ch = runCatching { File(app.filesDir, "tscap.txt").readText() }
            .getOrDefault("")
        return f to ch
    }
}
