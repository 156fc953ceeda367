/*
 * Builds a map from legacy item ids to current ids on a background coroutine, then hands it to
 * remapStableIds on the main thread. Non-series items contribute the hash of their trimmed url.
 * Pending series ids are added only for keys that some store actually holds, including qualified
 * keys whose raw id is pending. The launched job is kept in a volatile field.
 */
package com.gallera.stream

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Migration des identifiants stables : construit la table ancien id -> nouvel id
 *  puis remappe sur place tout ce qui a ete memorise. */
object IdMigration {
    /**
     * SupervisorJob keeps one failed migration from cancelling the scope for later runs.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    @Volatile var job: Job? = null

    fun run(app: Context, items: List<Item>) {
        job = scope.launch {
            val map = HashMap<String, String>()
            for (item in items) {
                // Series items are skipped here, because their ids come only from
                // SeriesIds.pending. Example: url " a " trims to "a", whose hashCode gives old id
                // "97", mapped to item.id unless they are equal.
                if (item.kind != Kind.SERIES && !item.url.isBlank()) {
                    // ancien id : hash de l'url
                    val old = item.url.trim().hashCode().toString()
                    // Equal ids stay out, so the map holds only real changes, and a later item
                    // with the same old id overwrites an earlier one.
                    if (old != item.id) map[old] = item.id
                }
            }
            if (SeriesIds.pending.isNotEmpty()) {
                val keys = HashSet<String>()
                // The in-memory stores are read on Main. The preference files below are read on
                // the background thread.
                withContext(Dispatchers.Main) {
                    keys.addAll(Library.favs)
                    keys.addAll(History.ids)
                    WatchStore.entries.mapTo(keys) { it.itemId }
                }
                for (name in listOf("gallera_eprog", "gallera_tracks", "gallera_variants")) {
                    keys.addAll(app.applicationContext.getSharedPreferences(name, 0).all.keys)
                }
                // A plain pending id enters the map only if some store or preference file holds
                // it.
                for ((k, v) in SeriesIds.pending) if (k in keys) map[k] = v
                for (k in keys.toList()) {
                    if (ItemKeyLogic.QUALIFIED.containsMatchIn(k)) {
                        // A qualified key is looked up by its raw id. The whole qualified key is
                        // then mapped to a rebuilt key that keeps its prefix.
                        val id = SeriesIds.pending[ItemKeyLogic.rawId(k)]
                        if (id != null) {
                            // cle qualifiee : les 8 premiers caracteres forment le prefixe
                            val prefix = if (ItemKeyLogic.QUALIFIED.containsMatchIn(k)) k.substring(0, 8) else null
                            map[k] = ItemKeyLogic.make(prefix!!, id)
                        }
                    }
                }
                // Pending ids are consumed once, whether or not they matched.
                SeriesIds.pending.clear()
            }
            // Remapping happens only when at least one id changes.
            if (map.isNotEmpty()) withContext(Dispatchers.Main) { remapStableIds(app, map) }
        }
    }
}
