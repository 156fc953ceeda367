/*
 * Packs several background jobs into one suspend function value selected by the kind byte, with pk
 * carrying a kind-specific object and id an integer argument. Kind 0 loads a TMDB person with
 * combined credits into a PersonInfo and stores it in CreditsRepo.persons. Kinds 1 and 2 move a
 * lazy list or grid to an index without animation by driving their internal scroll state. Kind 3
 * reruns a callback once a newer panel version is applied and playlists are ready; any other kind
 * builds the movie or series category request from items, history, favourites and the catalog
 * database.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.gallera.stream

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState

import org.json.JSONArray
import org.json.JSONObject

import java.util.TreeMap

/**
 * pk must match kind: a String key for 0, LazyListState for 1, LazyGridState for 2, a function for
 * 3 and a List<Item> otherwise; a mismatch fails with ClassCastException when invoked.
 */
class CreditsTask(private val kind: Byte,
                  private val pk: Any?,
                  private val id: Int
) : suspend (Any?) -> Any? {

    /**
     * The scope argument is never read; the scroll and refresh branches return Unit.
     */
    override suspend fun invoke(scope: Any?): Any? = when (kind.toInt()) {
        // Fiche d'une personne TMDB avec sa filmographie.
        0 -> {
            val url = "https://api.themoviedb.org/3/person/$id?api_key=${Config.TMDB_KEY}&append_to_response=combined_credits"
            // Both this request and the English fallback go through httpGet, so lastError reflects
            // whichever ran last.
            val json = CreditsRepo.httpGet("$url&language=${J.tmdb()}")
            var info: PersonInfo? = null
            if (json != null) {
                try {
                    val o = JSONObject(json)
                    // Bio absente dans la langue de l'interface : repli sur l'anglais.
                    val bio = J.s(o, "biography")
                        ?: CreditsRepo.httpGet("$url&language=en-US")?.let { J.s(JSONObject(it), "biography") }
                    val dept = J.s(o, "known_for_department") // "Directing" → réalisateur
                    val scored = ArrayList<Cand>()
                    val cc = o.optJSONObject("combined_credits")
                    // Réalisateur : crew d'abord, puis cast ; autres : cast d'abord, crew ensuite.
                    if (dept == "Directing") { scan(scored, cc?.optJSONArray("crew"), true); scan(scored, cc?.optJSONArray("cast"), false) }
                    else { scan(scored, cc?.optJSONArray("cast"), false); scan(scored, cc?.optJSONArray("crew"), true) }
                    // Duplicates are keyed on id plus media flag, so a movie and a series sharing
                    // an id stay apart; distinctBy keeps the first, so scan order decides which
                    // entry survives before sorting by popularity, highest first, capped at 120
                    // titles.
                    val set = scored.distinctBy { c -> "${c.ref.tmdbId}${c.ref.isTv}" }
                        .sortedByDescending { it.pop }
                        .map { it.ref }
                        .take(120)
                    // Date de naissance "aaaa-mm-jj" affichée en "jj.mm.aaaa".
                    val full = J.s(o, "birthday")
                    // Example: "1975-03-08" becomes "08.03.1975"; a value that does not split into
                    // three parts is shown unchanged.
                    val born = full?.let { f -> f.split("-").takeIf { it.size == 3 }?.let { "${it[2]}.${it[1]}.${it[0]}" } ?: f }
                    val result = PersonInfo(id, o.optString("name"), bio,
                        J.s(o, "profile_path")?.let { "https://image.tmdb.org/t/p/w342$it" },
                        born, J.s(o, "place_of_birth"), dept, set)
                    // The sheet is cached only after a full parse; if pk is not a String, the cast
                    // throws inside the try and no sheet is returned.
                    CreditsRepo.persons[pk as String] = result
                    info = result
                } catch (e: Exception) {
                    // réponse illisible : pas de fiche
                    CreditsRepo.lastError = "Réponse TMDB illisible (code erreur: ${ErrorLabel.display(ErrorLabel.ofThrowable(e))})"
                }
            }
            // Null when the request failed or the response could not be read.
            info
        }
        // Saut immédiat de la liste à l'élément id.
        1 -> {
            (pk as LazyListState).snapToItemIndexInternal(id, 0, true)
            Unit
        }
        // Saut immédiat de la grille à l'élément id.
        2 -> {
            val target = pk as LazyGridState
            val sp = target.scrollPosition
            // Animator state is reset only when the position actually changes, so jumping to the
            // current first item keeps running item animations.
            if (sp.index != id || sp.scrollOffset != 0) {
                target.itemAnimator.apply { releaseAnimations(); keyIndexMap = null; firstVisibleIndex = -1 }
            }
            // The position becomes index id at offset zero; clearing the last known first key
            // keeps the old first item's key from overriding the new index, and forceRemeasure
            // applies it on the next measure pass when a remeasurement handle exists.
            sp.update(id, 0)
            sp.lastKnownFirstItemKey = null
            target.remeasurement?.forceRemeasure()
            Unit
        }
        // Relance si une version plus récente que id a été appliquée et que les listes sont prêtes.
        3 -> {
            // id is the panel version this task was created for; the callback runs only if a later
            // version was applied since, at least one playlist exists and loading has finished.
            if (PanelSync.appliedVer > id &&
                PlaylistStore.lists.isNotEmpty() &&
                !PlaylistStore.loading)
                (pk as () -> Any?)()
            Unit
        }
        // Catégories VOD (films si id == 1, sinon séries), historique et favoris, par playlist.
        else -> {
            val items = pk as List<Item>
            val type = id
            // id 1 selects movies; every other value selects series.
            val sen = if (type == 1) Kind.MOVIE else Kind.SERIES
            val ofKind = items.filter { it.kind == sen }
            // Movies keep only the first item per id across playlists; series keep every entry.
            val kindItems = if (sen == Kind.MOVIE) PlaylistLogic.firstPerKey(ofKind) { it.id } else ofKind
            // Metadata grouping is skipped above 60000 items even when metadata is enabled.
            val meta = MetaRepo.enabled() && kindItems.size <= 60000
            val byId = J.index(ofKind)
            val favKeys = Library.favs
            val histKeys = History.ids
            // Clés d'historique et de favoris absentes de l'index : lues dans la base.
            val requested = (histKeys + favKeys).filterNot { it in byId }.distinct()
            if (requested.isNotEmpty()) {
                val ctx = PlaylistStore.appCtx
                if (ctx != null) {
                    val catalogs = PlaylistStore.diskCatalogs()
                    val sids = requested.map { ItemKeyLogic.rawId(it) }.distinct()
                    // Items found in the database are added under their playlist-scoped key, and
                    // under the plain id too when J.legacyRead is set; putIfAbsent never replaces
                    // index entries. Without an application context no lookup happens and those
                    // keys stay unresolved.
                    for (item in CatalogDb.bySids(ctx, catalogs, sids, sen)) {
                        byId.putIfAbsent(ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)),
                            item.id, item.kind == Kind.LIVE), item)
                        if (J.legacyRead) byId.putIfAbsent(item.id, item)
                    }
                }
            }
            // History keeps its order with one item per id; favourites keep their order and may
            // repeat across playlists.
            val hist = PlaylistLogic.firstPerKey(histKeys.mapNotNull { byId[it] }) { it.id }
            Diag.event("HISTORIQUE",
                "${if (type == 1) "Films" else "Séries"} : ${hist.size} titre(s) dans l'historique · ${requested.size} cherché(s) dans la base",
                null)
            val favs = favKeys.mapNotNull { byId[it] }
            // Éléments regroupés par index de playlist ; les playlists sans API VOD ont toujours une entrée.
            val chain = TreeMap<Int, ArrayList<Item>>()
            for (item in kindItems) chain.getOrPut(PlaylistStore.plIndex(item)) { ArrayList() }.add(item)
            // With no items at all the active playlist still gets an empty section, and every
            // playlist without a VOD API gets one as well.
            if (chain.isEmpty()) chain[PlaylistStore.active] = ArrayList()
            for (p in PlaylistStore.lists.indices) {
                if (!PlaylistStore.hasVod(p) && !chain.containsKey(p)) chain[p] = ArrayList()
            }
            val appCtx = PlaylistStore.appCtx
            val tjetza = System.currentTimeMillis()
            val players = ArrayList<VodSection>(chain.size)
            // For each playlist, categories come from the database when a catalog key exists and
            // the queries return rows; otherwise items are grouped in memory, and playlists
            // without a VOD API also read their VOD index.
            for ((need, list) in chain) {
                val hasApi = PlaylistStore.hasVod(need)
                val needGrp = !hasApi
                val dbKey = if (appCtx != null) PlaylistStore.catalogKey(appCtx, need) else null
                // Catégories (nom, nombre d'éléments) lues dans la base, dans l'ordre des groupes.
                val cats = if (dbKey != null) {
                    // Any database failure is logged and treated as no categories, which falls
                    // back to in-memory grouping.
                    runCatching {
                        val db = CatalogDb.db(appCtx!!)
                        val k = dbKey.toString()
                        val counts = HashMap<String, Int>()
                        // Both queries filter on the playlist's current generation, so rows from
                        // older imports are ignored; counts are per group for this kind only.
                        db.rawQuery("SELECT grp, COUNT(*) FROM item WHERE pl=? AND gen=(SELECT gen FROM playlist WHERE k=?) AND kind=? GROUP BY grp",
                            arrayOf(k, k, sen.ordinal.toString())).use { c ->
                            while (c.moveToNext()) counts[c.getString(0)] = c.getInt(1)
                        }
                        val order = ArrayList<String>()
                        db.rawQuery("SELECT name FROM grp WHERE pl=? AND gen=(SELECT gen FROM playlist WHERE k=?) ORDER BY pos",
                            arrayOf(k, k)).use { c ->
                            while (c.moveToNext()) order.add(c.getString(0))
                        }
                        val pos = order.withIndex().associate { it.value to it.index }
                        // Hidden groups are dropped; the rest follow the stored group position,
                        // with groups missing from the order placed last by name. Example: order
                        // [B, A] and counts for A, B and C give B, A, C.
                        counts.entries.filter { !VodHidden.isHidden(sen, it.key) }
                            .sortedWith(compareBy<Map.Entry<String, Int>>({ pos[it.key] ?: Int.MAX_VALUE }, { it.key }))
                            .map { it.key to it.value }
                    }.onFailure { Diag.event("CATALOGUE", "Catégories illisibles", it) }
                        .getOrDefault(emptyList())
                } else emptyList()
                val fromDb = dbKey != null && cats.isNotEmpty()
                // The VOD index is read only for playlists without a VOD API and without database
                // categories; its first value and its categories, filtered by kind and hidden
                // state, go into the section.
                val loaded = if (needGrp && !fromDb) PlaylistStore.vodIndex(need) else null
                val plName = PlaylistStore.lists.getOrNull(need)?.name ?: "Playlist"
                val layer = favs.filter { PlaylistStore.plIndex(it) == need }
                val gr = if (fromDb) emptyMap() else providerGroups(list, PlaylistStore.orderOf(need))
                val vodCats = loaded?.second?.cats?.filterIsInstance<VodCat>()?.filter { it.kind == sen && !VodHidden.isHidden(sen, it.group) }
                // A database-backed section carries only dbKey and cats, with no item list or
                // provider groups; other sections carry their items and groups.
                players.add(VodSection(need, plName, if (fromDb) emptyList() else list, layer, gr, needGrp,
                    vodCats ?: emptyList(), loaded?.first ?: 0,
                    if (fromDb) dbKey else null, if (fromDb) cats else emptyList()))
            }
            val n = players.count { it.dbKey != null }
            Diag.event("CATALOGUE", "Catégories lues · $n playlist(s) depuis la base · ${System.currentTimeMillis() - tjetza} ms", null)
            val vodTitle = (if (type == 1) "Filme" else "Serien") + " · Kategorien"
            // Metadata groups are built only when the metadata check above passed.
            val seen = if (meta) galleraGroups(kindItems) else emptyMap()
            val grouped = providerGroups(kindItems)
            // History keys that resolved to an item, kept as a set for membership tests.
            val mediaHist = histKeys.filter { byId[it] != null }.toSet()
            val that = if (type == 1) "Alle Filme" else "Alle Serien"
            val arsenal = CatReq(vodTitle, seen, grouped, hist, mediaHist, favs, kindItems, that, players)
            arsenal
        }
    }

    /** Ajoute les films et séries de [arr] (réalisations seulement si [crew]) ; écarte les apparitions
     *  en tant que soi-même et les genres 10763, 10764 et 10767 (actualités, téléréalité, talk-show). */
    private fun scan(out: ArrayList<Cand>, arr: JSONArray?, crew: Boolean) {
        if (arr == null) return
        for (i in 0 until arr.length()) {
            val c = arr.getJSONObject(i)
            val media = c.optString("media_type")
            if (media != "movie" && media != "tv") continue
            if (crew && c.optString("job") != "Director") continue
            if (!crew && c.optString("character").contains("self", ignoreCase = true)) continue
            val genres = c.optJSONArray("genre_ids")
            var excluded = false
            if (genres != null) {
                for (j in 0 until genres.length()) {
                    val g = genres.getInt(j)
                    if (g == 10767 || g == 10763 || g == 10764) excluded = true
                }
            }
            if (excluded) continue
            CreditsRepo.refOf(c, media == "tv")?.let { out.add(Cand(it, c.optDouble("popularity", 0.0))) }
        }
    }
}
