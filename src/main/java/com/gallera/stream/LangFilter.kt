package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Filtre des langues : langues exclues du catalogue, persistées dans les préférences.
 */
object LangFilter {
    /** Langues actuellement exclues. Vide = tout afficher. */
    var hidden by mutableStateOf<Set<String>>(emptySet())
    /** Compteur incrémenté à chaque changement du filtre. */
    var version by mutableIntStateOf(0)

    /** Vrai si aucune langue n'est exclue. Persisté sous la clé « all ». */
    var allChosen by mutableStateOf(false)

    /**
     * Empty means allChosen. Stored sorted and comma-joined: {"fr","en"} gives "en,fr". version is
     * bumped after state and preferences are written.
     */
    fun set(ctx: Context, langs: Set<String>) {
        hidden = langs
        allChosen = langs.isEmpty()
        ctx.applicationContext.getSharedPreferences("gallera_lang", 0).edit()
            .putString("hidden", langs.sorted().joinToString(","))
            .putBoolean("all", allChosen)
            .apply()
        version++
    }

    /** Passe de réapplication en cours. */
    var job: Job? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun setAndApply(ctx: Context, langs: Set<String>) {
        set(ctx, langs)
        val appCtx = ctx.applicationContext
        // Cancels the previous loop so only the latest choice is reapplied. It captures the
        // application context, not the caller's.
        job?.cancel(); job = scope.launch { reapplyLoop(appCtx) }
    }
}
