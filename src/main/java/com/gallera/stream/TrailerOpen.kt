/*
 * Opens a trailer by falling through TMDB, then the remembered search result, then a fresh YouTube
 * search, then the provider's key. It stops at the first source that gives one. Network lookups
 * run on `Dispatchers.IO`. It also publishes a distinct backdrop image for each of four numbered
 * slots as soon as each is found.
 */
package com.gallera.stream

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Ouverture de la bande-annonce, dans l'ordre :
 *  1. TMDB ;
 *  2. la mémoire de recherche (clé titre|année|type) ;
 *  3. la recherche YouTube, mémorisée quand elle trouve ;
 *  4. la bande-annonce du fournisseur.
 */
suspend fun openTrailer(
    ctx: Context,
    title: String,
    item: Item,
    meta: Meta?,
    app: Context,
) {
    // TMDB picks pass a null memory key, so they are never stored.
    withContext(Dispatchers.IO) { Trailer.resolve(meta) }?.let { pick ->
        Trailer.play(ctx, listOf(pick.key), listOf(pick.subFr), title,
            "TMDB · ${if (pick.subFr) "version originale, sous-titres français" else "en français"}", null)
        return
    }
    // The year falls back from the item, to a year found in its title, to the first four
    // characters of the metadata year.
    val year = item.year ?: MovieMatch.yearIn(item.title) ?: meta?.year?.take(4)?.toIntOrNull()
    // For example, a series with unknown year gives the normalized title followed by `||SERIES`.
    val memKey = TrailerSearch.cmp(TrailerSearch.cleanTitle(item.title)) +
        "|${year ?: ""}|${item.kind.name}"
    // The memory is read before any YouTube request is made.
    TrailerMemory.get(app, memKey)?.let {
        Trailer.play(ctx, it.keys, it.subs, title, "mémorisée · ${it.note}", memKey)
        return
    }
    // Only a successful search is stored. A miss is retried on the next open.
    withContext(Dispatchers.IO) { Trailer.search(app, item, year) }?.let { found ->
        TrailerMemory.put(app, memKey, found)
        Trailer.play(ctx, found.keys, found.subs, title, found.note, memKey)
        return
    }
    // The provider key's language is unknown, so subtitles are requested.
    meta?.trailerKey?.takeIf { it.isNotBlank() }?.let { key ->
        Trailer.play(ctx, listOf(key), listOf(true), title,
            "bande-annonce du fournisseur (langue inconnue : sous-titres français demandés)", null)
        return
    }
    Diag.event("BANDE-ANNONCE", "Aucune bande-annonce trouvée", null)
    Toast.makeText(app, "Aucune bande-annonce trouvée", Toast.LENGTH_SHORT).show()
}

/** Un fond différent par emplacement, publié dès qu'il est trouvé. */
internal suspend fun ProduceStateScope<HashMap<Int, String>>.loadBackdrops(
    context: Context,
    htIds: List<Item>,
    recentFr: List<Item>,
    recentFg: ArrayList<Item>,
    colDrama: ArrayList<Item>,
) {
    // `used` is shared across slots, so no two slots show the same backdrop. Earlier calls get
    // first choice.
    val used = HashSet<String>()
    val key = HashMap<Int, String>()
    // Parmi les 14 premiers éléments, le premier fond qui n'est pas déjà pris.
    suspend fun pick(slot: Int, items: List<Item>) {
        for (item in items.take(14)) {
            val backdrop = MetaRepo.basic(context, item)?.backdrop
            if (backdrop != null && used.add(backdrop)) {
                key[slot] = backdrop
                // A fresh copy is published each time, so later writes to `key` never change a map
                // already handed out.
                value = HashMap(key)
                return
            }
        }
    }
    pick(1, htIds)
    pick(2, recentFr)
    // An empty list falls back to `htIds` from the fourth item on. Slot 8 ignores live items
    // before falling back to `recentFr` from the fourth item on.
    pick(7, recentFg.ifEmpty { htIds.drop(3) })
    pick(8, colDrama.filterTo(ArrayList()) { it.kind != Kind.LIVE }.ifEmpty { recentFr.drop(3) })
}
