package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.delay

internal suspend fun warmAssign(context: Context) {
        // Supprime l'ancien cache disque de la fenêtre de programmes.
        try {
            // A missing file is not an error; the result of delete is ignored.
            java.io.File(context.applicationContext.filesDir, "zapy_epg_window.bin").delete()
        } catch (_: Throwable) {}
        // Recharge les attributions chaîne→guide et les rafraîchit si la
        // dernière mise à jour date de plus de 20 h.
        try {
            EpgAssign.init(context.applicationContext)
            if (EpgAssign.picks.isNotEmpty()) {
                val prefs = context.applicationContext
                    .getSharedPreferences("zapy_epg_assign", android.content.Context.MODE_PRIVATE)
                // A refresh that never happened reads as 0, so the first run always refreshes. 20
                // h is 72,000,000 ms.
                if (System.currentTimeMillis() -
                    prefs.getLong("refreshed", 0L) > 20 * 3_600_000L) {
                    EpgAssign.refresh(context.applicationContext)
                }
            }
        } catch (_: Throwable) {}
        // Recharge la fenêtre de programmes toutes les 5 minutes.
        while (true) {
            Xmltv.reloadWindow(context.applicationContext, false)
            delay(300_000)
        }
    }

    /** Synchronise le panel en ignorant toute erreur. */
    internal suspend fun syncPanelQuietly(context: Context) {
        try {
            PanelSync.sync(context)
        } catch (_: Throwable) {}
    }

    /** Synchronise le panel et renvoie le résultat ou l'erreur. */
    internal suspend fun syncPanel(context: Context): Result<Boolean> =
        runCatching { PanelSync.sync(context.applicationContext) }

    /** Charge par lots la fenêtre de programmes des clés en attente, puis
     *  incrémente la version du guide. */
    internal suspend fun warmPending(context: android.content.Context) {
        delay(40)
        while (true) {
            val batch = Xmltv.pending.toList()
            if (batch.isEmpty()) break
            // Only the snapshot is removed, so keys added during the read wait for the next round.
            Xmltv.pending.removeAll(batch.toSet())
            // Fenêtre d'une heure avant à six heures après maintenant ; on
            // s'arrête si la lecture échoue.
            val now = System.currentTimeMillis() / 1000
            val fresh = kotlin.runCatching {
                EpgDb.windowFor(context, batch, now - 3600L,
                                        now + 21600L)
            }.getOrNull() ?: break
            Xmltv.cachePut(fresh, batch, now)
        }
        // This runs even when the loop stopped on a failed read.
        EpgFull.version++
    }
