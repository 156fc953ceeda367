package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Passe de migration des clés : résout la playlist de chaque id non qualifié et le réécrit
 * sous sa clé qualifiée.
 */
suspend fun runKeyMigration(context: Context, items: List<Item>) {
    // Attend la fin de la migration des identifiants avant de commencer.
    IdMigration.job?.join()
    // Runs the block on the main dispatcher and returns its result to the caller.
    suspend fun <T> onMain(block: () -> T): T = withContext(Dispatchers.Main) { block() }
    // Les clés stockées sont lues sur le fil principal.
    val keys = onMain { collectStoredKeys(context) }
    // Ajoute aussi les clés de ces deux fichiers de préférences.
    for (name in listOf("gallera_eprog", "gallera_variants")) {
        keys.addAll(context.applicationContext.getSharedPreferences(name, 0).all.keys)
    }
    // Only unqualified keys are candidates. Keys from all three sources are merged, so duplicates
    // collapse here.
    val stored = keys.filterNot { ItemKeyLogic.QUALIFIED.containsMatchIn(it) }.toSet()

    // Nothing to migrate counts as a complete pass, so done is persisted.
    if (stored.isEmpty()) { KeyMigration.finish(context, 0, 0, 0, 0, complete = true); return }

    // La base du catalogue doit être prête, sinon on reporte la passe.
    val catalogs = PlaylistStore.diskCatalogs()
    // self is zero-based; the note shows it one-based, so index 0 reads "n°1".
    val unready = catalogs.filter { (_, self) ->
        PlaylistStore.catalogKey(context, self) == null
    }.map { (_, self) -> self + 1 }
    if (unready.isNotEmpty()) {
        // Returns without finish, so the pass stays open for a later run.
        KeyMigration.waitNote("base du catalogue pas prête (playlist n°" + unready.joinToString(", n°") + ")"); return
    }

    // 1) Propriétaires d'après les éléments en mémoire.
    val ownersOf = HashMap<String, MutableList<ItemKeyLogic.Owner>>()
    fun note(id: String, pl: Int, live: Boolean) {
        // A negative pl means the active playlist. Ids whose playlist has no uid are skipped.
        val uid = PlaylistStore.uidOfIndex(if (pl < 0) PlaylistStore.active else pl) ?: return
        ownersOf.getOrPut(id) { mutableListOf() }.add(ItemKeyLogic.Owner(uid, live))
    }
    for (it in items) if (it.id in stored) note(it.id, it.pl, it.kind == Kind.LIVE)

    // 2) La base du catalogue complète pour les films et séries.
    for (kind in listOf(Kind.MOVIE, Kind.SERIES)) {
        for (it in CatalogDb.bySids(context, catalogs, stored, kind)) note(it.id, it.pl, false)
    }

    // 3) Décide la nouvelle clé de chaque id et réécrit.
    val active = PlaylistStore.uidOfIndex(PlaylistStore.active)
    val rename = HashMap<String, String>()
    var direct = 0; var active_ = 0; var first = 0; var unresolved = 0
    for (old in stored) {
        // Steps 1 and 2 can note the same owner twice.
        val owners = (ownersOf[old] ?: emptyList()).distinct()
        val res = when {
            ItemKeyLogic.QUALIFIED.containsMatchIn(old) ->
                ItemKeyLogic.Resolution(old, ItemKeyLogic.Outcome.ALREADY)
            owners.isEmpty() -> ItemKeyLogic.Resolution(old, ItemKeyLogic.Outcome.UNRESOLVED)
            else -> {
                // Un id qui n'appartient qu'à des directs garde sa clé.
                val vod = owners.filterNot { it.live }.map { it.uid }.distinct()
                // Order matters. Live-only keeps the key, then a single VOD playlist, then the
                // active one, then the first noted (items before catalog). For example, vod [A, B]
                // with active B gives B.
                when {
                    vod.isEmpty() -> ItemKeyLogic.Resolution(old, ItemKeyLogic.Outcome.LIVE_KEPT)
                    vod.size == 1 -> ItemKeyLogic.Resolution(ItemKeyLogic.make(vod[0], old), ItemKeyLogic.Outcome.DIRECT)
                    active != null && active in vod ->
                        ItemKeyLogic.Resolution(ItemKeyLogic.make(active, old), ItemKeyLogic.Outcome.ACTIVE)
                    else -> ItemKeyLogic.Resolution(ItemKeyLogic.make(vod[0], old), ItemKeyLogic.Outcome.FIRST)
                }
            }
        }
        when (res.outcome) {
            ItemKeyLogic.Outcome.DIRECT -> direct++
            ItemKeyLogic.Outcome.ACTIVE -> active_++
            ItemKeyLogic.Outcome.FIRST -> first++
            ItemKeyLogic.Outcome.UNRESOLVED -> unresolved++
            else -> {}
        }
        // LIVE_KEPT and UNRESOLVED keep the old key and are not renamed.
        if (res.key != old) rename[old] = res.key
    }
    if (rename.isNotEmpty()) onMain { renameKeys(context, rename) }
    // Unresolved keys stay unqualified, so a later run picks them up again.
    KeyMigration.finish(context, direct, active_, first, unresolved, complete = unresolved == 0)
}

/** Réapplique les langues à la playlist enregistrée : au plus 60 essais espacés de 500 ms. */
suspend fun reapplyLoop(context: Context) {
    // Worst case is 600 ms plus 60 waits of 500 ms, about 30.6 s. The loop stops early if no URL
    // is saved.
    delay(600)
    var tries = 0
    while (tries < 60) {
        if (PlaylistStore.savedUrl(context) == null) return
        if (PlaylistStore.reapplyLanguages(context)) return
        delay(500); tries++
    }
}

/** Fait clignoter l'indicateur cinq fois quand un changement d'URL est signalé. */
suspend fun blinkNotice(blink: MutableState<Boolean>) {
    if (PanelSync.urlChangeNotice <= 0) return
    // Five cycles of 340 ms, about 1.7 s, ending switched off.
    repeat(5) {
        blink.value = true; delay(170); blink.value = false; delay(170)
    }
}
