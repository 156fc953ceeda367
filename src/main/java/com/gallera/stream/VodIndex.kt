package com.gallera.stream

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

// Index VOD : items des catégories relus depuis les fichiers d'index locaux, gardés en mémoire.
object VodIndex {
    // Incrémenté à chaque publication d'items chargés (recompose les vues qui les lisent).
    var version by mutableIntStateOf(0)
    val files = ConcurrentHashMap<Int, VodIndexFile>()
    /**
     * The third argument makes this map access-ordered, so even a lookup moves the entry; every
     * read and write must therefore hold the VodIndex lock.
     */
    internal val loaded = LinkedHashMap<String, List<Item>>(8, 0.75f, true) // cacheKey() → items chargés
    internal val loading = Collections.synchronizedSet(HashSet<String>())   // cacheKey() en cours de chargement
    internal val partial = Collections.synchronizedSet(HashSet<String>())   // cacheKey() dont seul un premier lot est publié
    /**
     * Matches one or more Unicode combining marks in a row.
     */
    private val MARKS = Regex("\\p{M}+")
    val titleCache = ConcurrentHashMap<Int, String>()

    // Clé de cache stable : "plIdx|kind|group|isMerged" où isMerged = (cat.off < 0).
    internal fun cacheKey(plIdx: Int, cat: VodCat): String =
        "$plIdx|${cat.kind}|${cat.group}|${cat.off < 0}"

    // Dédoublonnage à l'ingestion (on garde le 1er) : films = par clé « mk|lang », séries = par id,
    // et uniquement dans une catégorie fusionnée (off < 0) ; sinon la liste est gardée telle quelle.
    internal fun dedup(cat: VodCat, list: ArrayList<Item>): ArrayList<Item> = if (cat.kind == Kind.MOVIE) ArrayList(PlaylistLogic.firstPerKey(list) { "${it.mk}|${it.lang}" }) else if (cat.off < 0) ArrayList(list.distinctBy { it.id }) else ArrayList(list)

    /**
     * A get on the access-ordered map changes its order, so lookups take the same lock the loader
     * uses when it publishes.
     */
    @Synchronized
    fun cached(plIdx: Int, cat: VodCat): List<Item>? = loaded[cacheKey(plIdx, cat)]

    class Builder {
        // Accumulateur d'une catégorie pendant la construction : items sérialisés et titres.
        class Acc(val kind: Kind, val group: String) {
            var count = 0
            val bytes = ByteArrayOutputStream(4096)
            /**
             * Writes go into bytes, which grows past its initial 4096 bytes as needed.
             */
            val out = DataOutputStream(bytes)
            val titles = StringBuilder()
        }
    }
}
