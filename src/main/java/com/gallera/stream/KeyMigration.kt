package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Migration des clés playlist + identifiant.
 *
 * Rejouable tant qu'une clé reste à résoudre (base pas encore prête, par exemple).
 */
object KeyMigration {
    /**
     * Three states: null, false after reset, true only after a complete finish.
     */
    @Volatile var done: Boolean? = null
    @Volatile var job: Job? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun reset(context: Context) {
        done = false
        // Relecture des anciennes clés tant que la migration n'est pas terminée.
        J.legacyRead = true
        val p = context.applicationContext.getSharedPreferences("gallera_keymig", 0)
        p.edit().putBoolean("done", false).apply()
    }

    fun finish(
        context: Context,
        direct: Int, active: Int, first: Int, unresolved: Int,
        complete: Boolean,
    ) {
        // An incomplete pass that migrated nothing is journaled once; later empty retries stay
        // silent, even if the unresolved count changes.
        if (!complete && logged && direct + active + first == 0) return
        logged = true
        val note = (if (complete) " · terminée" else " · à retenter")
        Diag.event(
            "MIGRATION",
            "Clés playlist + identifiant : " +
                "${direct + active + first} migrée(s) (${direct} dans une seule playlist, " +
                "$active rattachée(s) à la playlist active, $first à la première playlist) · " +
                "$unresolved non résolue(s) gardée(s)$note",
            null,
        )
        // Only a complete pass persists done and stops legacy reads; otherwise both stay as they
        // are so the pass can be replayed.
        if (complete) {
            val p = context.applicationContext.getSharedPreferences("gallera_keymig", 0)
            p.edit().putBoolean("done", true).apply()
            done = true
            // Migration terminée : plus besoin de relire les anciennes clés.
            J.legacyRead = false
        }
    }

    /** Vrai une fois qu'un bilan a été journalisé (évite de répéter les bilans vides). */
    @Volatile var logged = false
    @Volatile var lastWait: String = ""
    fun waitNote(why: String) {
        // Repeating the same reason logs nothing; only a change of reason is journaled.
        if (why == lastWait) return
        lastWait = why
        Diag.event("MIGRATION", "Clés playlist + identifiant : en attente · $why", null)
    }
}
