package com.gallera.stream

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.io.File
import java.util.HashMap
import java.util.HashSet
import kotlin.math.max

internal suspend fun startEpgSync(
    urls: List<String>,
    context: Context,
    items: List<Item>,
    force: Boolean,
) {
    val prefs = context.getSharedPreferences("gallera_epg", Context.MODE_PRIVATE)
    // The stored custom URL joins the list; a blank or non-"http" entry is dropped and duplicates
    // are removed.
    val all = (urls + listOf(prefs.getString("custom", "") ?: ""))
        .filter { it.startsWith("http") }.distinct()
    val live = items.filter { it.kind == Kind.LIVE }
    // Clés EPG des chaînes en direct et profondeur d'archive (en jours, 7 au
    // plus) par clé, collectées playlist par playlist en cédant la main.
    val startKeys = HashSet<String>()
    val startArchive = HashMap<String, Int>()
    for (plItems in live.groupBy { PlaylistStore.plIndex(it) }.values) {
        kotlinx.coroutines.yield()
        for (it in plItems) {
            val k = EpgMatch.keyOf(it) ?: continue
            startKeys.add(k)
            Catchup.of(it)?.let { c ->
                startArchive[k] = max(
                    startArchive[k] ?: 0,
                    c.days.coerceAtMost(7)
                )
            }
        }
        // This adds 50 ms per playlist, so 10 playlists add half a second.
        kotlinx.coroutines.delay(50)
    }
    // With no live channel that has an EPG key, no job file is written and no work is queued.
    if (startKeys.isNotEmpty()) {
        val known = (all + Xmltv.backupUrls(context)).toSet()
        // Un libellé par clé : clé, tvg-id et titre de la chaîne.
        val labels = live.mapNotNull { item ->
            EpgMatch.keyOf(item)?.let { Triple(it, item.tvgId, item.title) }
        }.distinctBy { it.first }
        // Fichier de travail de la tâche de fond : lignes U (URL), P (archive)
        // et L (libellés), écrit dans un fichier temporaire puis renommé.
        runCatching {
            val sb = StringBuilder()
            for (url in all) sb.append("U\t").append(url).append('\n')
            for ((k, ar) in startArchive) sb.append("P\t").append(k)
                .append('\t').append(ar).append('\n')
            for ((k, tv, title) in labels) {
                sb.append("L\t").append(k).append('\t')
                    .append(tv.orEmpty()).append('\t')
                    .append(title.replace('\t', ' ').replace('\n', ' '))
                    .append('\n')
            }
            val tmp = File(File(context.applicationContext.filesDir, "epg_job.txt").path + ".tmp")
            tmp.writeText(sb.toString())
            // A failed write or rename is swallowed here, and scheduling still goes ahead.
            tmp.renameTo(File(context.applicationContext.filesDir, "epg_job.txt"))
        }
        Xmltv.warm(context)
        // Sans forçage, rien à faire si la base couvre déjà ces sources.
        if (!force && EpgDb.isFresh(context, known)) return
        Diag.event(
            "EPG",
            "Mise à jour du guide lancée en tâche de fond" + (if (force) " (forcée)" else ""),
            null
        )
        if (Xmltv.dbKeys.isEmpty()) {
            Xmltv.status = "Chargement …"
        }
        // Tâche unique « epg_sync » : un forçage remplace celle en cours.
        runCatching {
            val request = OneTimeWorkRequestBuilder<EpgWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(workDataOf("force" to force))
                .build()
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                "epg_sync",
                if (force) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
                request,
            )
        }.onFailure { e ->
            Diag.append("ERROR", "EPG : tâche de fond impossible (" + e.javaClass.simpleName + ")", "")
        }
    }
}
