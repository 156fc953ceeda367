package com.gallera.stream

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tâche de fond « epg_sync » (mise en file par startEpgSync) : relit epg_job.txt et met le guide
 * à jour (runSyncEpg). Sans forçage, des guides que leurs serveurs disent inchangés (304) ne
 * sont pas retéléchargés.
 */
class EpgWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val ctx = applicationContext
        val force = inputData.getBoolean("force", false)
        val spec = EpgSync.read(ctx) ?: return@withContext Result.success()
        Xmltv.syncing = true
        try {
            Xmltv.warm(ctx)
            if (!force && spec.urls.isNotEmpty() && EpgDb.hasData(ctx) &&
                runCatching { EpgCond.allUnchanged(ctx, spec.urls, spec.windowHours) }.getOrDefault(false)) {
                // Rien n'a changé côté serveur : le guide en base compte comme frais.
                ctx.getSharedPreferences("zapy_epg_db", 0).edit().putLong("last", System.currentTimeMillis()).apply()
                Diag.event("EPG", "Guide inchangé sur le serveur : pas de nouveau téléchargement")
                Xmltv.publish(ctx, "Guide à jour : {n} chaînes avec programme")
                return@withContext Result.success()
            }
            val ok = runSyncEpg(ctx, spec)
            if (ok && !Xmltv.lastFailed) EpgCond.commit(ctx, spec.urls, spec.windowHours)
            when {
                // Sans adresse de guide il n'y a rien à retenter.
                ok || spec.urls.isEmpty() -> Result.success()
                // Deux nouveaux essais au plus (délai croissant de WorkManager).
                runAttemptCount < 2 -> Result.retry()
                else -> Result.failure()
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Diag.event("EPG", "Mise à jour du guide interrompue", e)
            if (runAttemptCount < 2) Result.retry() else Result.failure()
        } finally {
            Xmltv.syncing = false
        }
    }
}
