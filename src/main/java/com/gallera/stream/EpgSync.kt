package com.gallera.stream

import android.content.Context
import java.io.File

/**
 * Fichier de travail de la tâche « epg_sync » (epg_job.txt, écrit par startEpgSync) : lignes
 * U (adresse du guide), P (clé, jours d'archive) et L (clé, tvg-id, nom de la chaîne).
 */
object EpgSync {
    /**
     * Ce que la tâche doit faire : les adresses des guides, les chaînes en direct (clé, tvg-id,
     * nom) et les jours de passé à garder par clé.
     */
    class Spec(
        val urls: List<String>,
        val live: ArrayList<Triple<String, String?, String>>,
        val past: Map<String, Int>,
    ) {
        /** Profondeur gardée (h), notée avec les validateurs HTTP des guides (EpgCond). */
        val windowHours: Int get() = (past.values.maxOrNull() ?: 0) * 24
    }

    fun jobFile(context: Context) = File(context.applicationContext.filesDir, "epg_job.txt")

    /** Relit le fichier de travail ; null s'il manque ou ne nomme aucune chaîne. */
    fun read(context: Context): Spec? {
        val f = jobFile(context)
        if (!f.exists()) return null
        val urls = ArrayList<String>()
        val live = ArrayList<Triple<String, String?, String>>()
        val past = HashMap<String, Int>()
        runCatching {
            f.forEachLine { line ->
                val p = line.split('\t')
                when (p[0]) {
                    "U" -> if (p.size >= 2 && p[1].isNotBlank()) urls.add(p[1])
                    "P" -> if (p.size >= 3) p[2].toIntOrNull()?.let { past[p[1]] = it }
                    "L" -> if (p.size >= 4 && p[1].isNotEmpty()) live.add(Triple(p[1], p[2].ifEmpty { null }, p[3]))
                }
            }
        }.onFailure {
            Diag.event("EPG", "Fichier de la tâche du guide illisible", it)
            return null
        }
        if (live.isEmpty()) return null
        return Spec(urls.distinct(), live, past)
    }
}
