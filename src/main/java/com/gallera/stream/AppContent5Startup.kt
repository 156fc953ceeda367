package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** First data load and live sync at startup. */
suspend fun CoroutineScope.appContentStartup(ctx: Context, resumeAdd: Boolean) {
    try {
        // Réglages, DNS et guide sont relus hors du fil principal.
        withContext(Dispatchers.IO) { General.load(ctx); DnsStore.load(ctx); EpgManager.init(ctx) }
        if (resumeAdd) {
            PanelSync.init(ctx)
            PanelSync.listen(ctx)
            // This return still runs the finally block, but skips the background launches below.
            return
        }
        val savedPanel = PlaylistStore.savedUrl(ctx)
        if (savedPanel != null) {
            AppSplash.stage = 1
            val picked = PanelSync.startupCheck(ctx, savedPanel, 8000L)
            AppSplash.stage = 2
            // The same server reloads fresh only when a refresh is due;
            // a switched server always loads fresh.
            val switched = picked != savedPanel
            val fresh = switched || SettingsLogic.refreshDue(General.plan(), General.lastRefresh, System.currentTimeMillis(), General.zone())
            // returning is true only when neither a server switch nor a due refresh calls for a
            // fresh load.
            val ok = PlaylistStore.load(ctx, picked, refresh = false, returning = !fresh)
            if (ok && fresh) General.markRefreshed(ctx)
            if (!ok) {
                // Failures are reported against the picked server, which may differ from the saved
                // one.
                PanelSync.onServerTrouble(ctx, picked)
                PanelSync.reportFail(ctx, picked, "playlist", PlaylistStore.error ?: "Chargement de la playlist impossible", PlaylistStore.errorCode)
            }
        }
    } finally {
        // Stage 3 is set even when loading throws, so the splash always reaches its final stage.
        AppSplash.stage = 3
    }
    launch { PanelSync.listen(ctx) }
    launch { Classifier.restart(ctx.applicationContext, PlaylistStore.channels) }
    PanelSync.init(ctx)
    PanelSync.listen(ctx)
}
