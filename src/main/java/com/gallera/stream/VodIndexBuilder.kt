package com.gallera.stream

import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

/**
 * Baut den VOD-Index einer Playlist, deren Filme und Serien auf der Festplatte bleiben: die Titel
 * werden je Art und Gruppe in einem [VodIndex.Builder.Acc] gesammelt und mit [write] als
 * vodx3_<Schlüssel>_<Stand>.idx/.bin/.tit abgelegt (gelesen von loadExtraLightCached und
 * [VodIndex]).
 */
class VodIndexBuilder : ItemSink {
    // Ein Akkumulator je Art und Gruppe, in der Reihenfolge des ersten Titels.
    private val accs = LinkedHashMap<String, VodIndex.Builder.Acc>()

    /** Nimmt einen Film oder eine Serie auf; Live-Sender bleiben im Speicher und nicht im Index. */
    override fun add(item: Item) {
        if (item.kind == Kind.LIVE) return
        val acc = accs.getOrPut("${item.kind.ordinal}|${item.group}") { VodIndex.Builder.Acc(item.kind, item.group) }
        acc.count++
        with(PlaylistCacheIO) { acc.out.item(item) }
        acc.titles.append(item.title).append('\n')
    }

    /**
     * Schreibt .bin (je Kategorie ein Block: Anzahl und Titel im Format von
     * PlaylistCacheIO.readBlock), .tit (die Titel, einer je Zeile) und zuletzt .idx (Art, Gruppe,
     * Anzahl, Offset und Länge je Kategorie), die Kategorien in der Ordnung des Anbieters. Ältere
     * Indexe derselben Playlist werden danach gelöscht. Null, wenn das Schreiben scheitert.
     */
    fun write(dir: File, key: Int, stamp: Long, order: Map<String, Int>): VodIndexFile? {
        val base = "vodx3_" + key + "_" + java.lang.Long.toHexString(stamp)
        val idx = File(dir, "$base.idx")
        val bin = File(dir, "$base.bin")
        val tit = File(dir, "$base.tit")
        val sorted = accs.values.sortedWith(
            compareBy({ PlaylistLogic.orderRank(order, it.kind, it.group) ?: Int.MAX_VALUE }, { it.kind.ordinal }))
        val cats = ArrayList<VodCat>(sorted.size)
        return try {
            val binTmp = File(bin.path + ".tmp")
            DataOutputStream(BufferedOutputStream(FileOutputStream(binTmp), 65536)).use { d ->
                var off = 0L
                for (acc in sorted) {
                    acc.out.flush()
                    d.writeInt(acc.count)
                    acc.bytes.writeTo(d)
                    val len = 4 + acc.bytes.size()
                    cats.add(VodCat(acc.kind, acc.group, acc.count, off, len))
                    off += len
                }
            }
            val titTmp = File(tit.path + ".tmp")
            BufferedWriter(OutputStreamWriter(FileOutputStream(titTmp), Charsets.UTF_8), 65536).use { w ->
                for (acc in sorted) w.append(acc.titles)
            }
            val idxTmp = File(idx.path + ".tmp")
            DataOutputStream(BufferedOutputStream(FileOutputStream(idxTmp), 8192)).use { d ->
                d.writeInt(cats.size)
                for (c in cats) {
                    d.writeInt(c.kind.ordinal); d.writeUTF(c.group); d.writeInt(c.count); d.writeLong(c.off); d.writeInt(c.len)
                }
            }
            // The index goes last, so an index file always has its data next to it.
            for ((t, f) in listOf(binTmp to bin, titTmp to tit, idxTmp to idx)) {
                f.delete()
                if (!t.renameTo(f)) throw IOException("rename " + f.name)
            }
            dir.listFiles(VodIndexFileFilter(0, key, base))?.forEach { it.delete() }
            VodIndexFile(bin, cats)
        } catch (e: IOException) {
            null
        }
    }
}
