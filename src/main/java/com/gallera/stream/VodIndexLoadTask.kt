/*
 * Reads the serialized blocks of one VOD category from its index file and publishes the parsed
 * items into VodIndex. A merged category (off < 0) reads every category of the same kind that
 * VodHidden does not hide, in list order. Any other category reads only its own block. The writes
 * to loaded and partial happen under the VodIndex lock, and version is bumped after each one. The
 * key is removed from loading whether or not the read succeeds.
 */
package com.gallera.stream

import java.io.RandomAccessFile

// Lit en tâche de fond les blocs d'une catégorie (ou, pour une catégorie fusionnée, de toutes les catégories
// visibles du même type), publie un premier lot dès 200 items puis la liste complète.
class VodIndexLoadTask(
    private val cat: VodCat,
    private val index: VodIndexFile,
    private val key: String,
    private val plIdx: Int,
) : Runnable {
    override fun run() {
        try {
            val cats: List<VodCat> = if (cat.off < 0) {
                index.cats.filter { it.kind == cat.kind && !VodHidden.isHidden(it.kind, it.group) }
            } else {
                listOf(cat)
            }
            val items = ArrayList<Item>()
            RandomAccessFile(index.file, "r").use { raf ->
                var published = false
                for (c in cats) {
                    val bytes = ByteArray(c.len)
                    raf.seek(c.off)
                    raf.readFully(bytes)
                    val block = PlaylistCacheIO.readBlock(bytes)
                    // Each item is copied with pl set to plIdx, so it carries its playlist index.
                    for (item in block) items.add(item.copy(pl = plIdx))
                    // An early batch is published at most once. This happens only for a merged
                    // read of several categories, after the block that brings the total to 200 or
                    // more. It is a deduplicated copy, so items added later do not change it.
                    if (cat.off < 0 && !published && items.size >= 200 && cats.size > 1) {
                        val first = VodIndex.dedup(cat, items)
                        synchronized(VodIndex) {
                            VodIndex.loaded[key] = first
                            VodIndex.partial.add(key)
                        }
                        VodIndex.version++
                        published = true
                    }
                }
            }
            val all = VodIndex.dedup(cat, items)
            synchronized(VodIndex) {
                // The full list replaces any early batch and clears the partial mark.
                VodIndex.loaded[key] = all
                VodIndex.partial.remove(key)
            }
            VodIndex.version++
        } catch (e: Exception) {
            // On failure only this log line is written. An early batch that was already published
            // stays in loaded and stays marked partial.
            Diag.append("ERROR", "Multi-playlist : catégorie illisible (${e.javaClass.simpleName})", "")
        } finally {
            VodIndex.loading.remove(key)
        }
    }
}
