package com.gallera.stream

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.text.Charsets
import kotlin.text.Regex



object PlaylistCacheIO {
    // Scheme and authority, stripped when the cached and requested sources are compared
    @JvmField
    val HOST = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]+")

    fun write(out: BufferedOutputStream, norm: String, raws: ArrayList<Item>, langs: List<String>, langCounts: Map<String, Int>, frame: HashMap<String, Int>, frameBytes: HashMap<String, Long>, warnedFrame: Set<String>) {
        val d = DataOutputStream(out)
        // Format version 7. The read order in head and readItem must match this write order.
        d.writeInt(7)
        // Stored trimmed because head compares it with the trimmed expected source.
        str(d, norm.trim())
        d.writeInt(langs.size)
        for (lang in langs) {
            PlaylistCacheIO.str(d, lang)
        }
        d.writeInt(langCounts.size)
        for ((key, value) in langCounts) {
            PlaylistCacheIO.str(d, key)
            d.writeInt(value.toInt())
        }
        // Sorted so the same set always writes the same string.
        PlaylistCacheIO.str(d, warnedFrame.sorted().joinToString(","))
        d.writeInt(frame.size)
        for ((key2, value2) in frame) {
            PlaylistCacheIO.str(d, key2)
            d.writeInt(value2.toInt())
        }
        d.writeInt(frameBytes.size)
        for ((key3, value3) in frameBytes) {
            PlaylistCacheIO.str(d, key3)
            d.writeLong(value3.toLong())
        }
        d.writeInt(raws.size)
        for (v in raws) {
            d.item(v)
        }
        d.flush()
    }

    /**
     * A block has no header: just a count and items in version 7 layout, with nothing hidden.
     */
    fun readBlock(bytes: ByteArray): ArrayList<Item> {
        val `in` = DataInputStream(ByteArrayInputStream(bytes))
        val count = count(`in`)
        val pool = StringPool()
        val counts = HashMap<String, Int>()
        val v = ArrayList<Item>(count)
        for (i in 0 until count) {
            val item = readItem(`in`, 7, pool, setOf(), counts)
            if (item != null) v.add(item)
        }
        return v
    }

    fun read(input: BufferedInputStream, expectHost: String, hide: Set<String>, onEvery2k: () -> Unit): PlaylistCache? {
        val d = DataInputStream(input)
        val h = head(d, expectHost)
            ?: return null
        val n = count(d)
        val pool = StringPool()
        val scratch = HashMap<String, Int>()
        // With hiding active, many entries may be skipped, so the initial capacity is capped at
        // 4096 and trimmed afterwards.
        val raws = ArrayList<Item>(if (hide.isEmpty()) n else minOf(n, 4096))
        for (j in 0 until n) {
            val it = readItem(d, h.version, pool, hide, scratch)
            if (it != null) raws.add(it)
            // Runs after every 2000 entries read, counting hidden ones: j = 1999, 3999, and so on.
            if (j % 2000 == 1999) onEvery2k()
        }
        raws.trimToSize()
        @Suppress("UNCHECKED_CAST")
        return PlaylistCache(raws, h.epg as ArrayList<String>, h.order as java.util.LinkedHashMap<String, Int>, @Suppress("UNCHECKED_CAST") (h.counts as Map<String, Int>?) ?: scratch, h.bytes as Map<String, Long>, h.hidden as Set<String>?)
    }

    /**
     * Hands each visible entry to emit instead of collecting them, so the returned PlaylistCache has an
     * empty list.
     */
    fun readEach(input: BufferedInputStream, expectHost: String, hide: Set<String>, emit: (Item) -> Unit): PlaylistCache? {
        val d = DataInputStream(input)
        val h = head(d, expectHost)
            ?: return null
        val n = count(d)
        val pool = StringPool()
        val scratch = HashMap<String, Int>()
        for (j in 0 until n) {
            val it = readItem(d, h.version, pool, hide, scratch)
            if (it != null) emit(it)
        }
        @Suppress("UNCHECKED_CAST")
        return PlaylistCache(emptyList(), h.epg as ArrayList<String>, h.order as java.util.LinkedHashMap<String, Int>, @Suppress("UNCHECKED_CAST") (h.counts as Map<String, Int>?) ?: scratch, h.bytes as Map<String, Long>, h.hidden as Set<String>?)
    }

    fun head(d: DataInputStream, expectHost: String): Head? {
        val version = d.readInt()
        // Only cache format versions 3 to 7 can be read
        if (version !in 3..7) return null
        val cachedNorm = d.str() ?: return null
        if (cachedNorm != expectHost.trim()) {
            val c = HOST.replaceFirst(cachedNorm, "")
            if (c.length < 8 || c != HOST.replaceFirst(expectHost.trim(), "")) return null
        }
        val langCount = count(d)
        val langs = ArrayList<String>(langCount)
        for (i in 0 until langCount) langs.add(d.str() ?: "")
        val frameLen = count(d)
        val langCounts = LinkedHashMap<String, Int>()
        for (i in 0 until frameLen) langCounts[d.str() ?: ""] = d.readInt()
        // Versions 3 and 4 have no warned set, frame counts or frame bytes. Callers then fall back
        // to the counts gathered while reading items.
        if (version < 5) return Head(version, langs, langCounts, null, null, emptyMap<String, Long>())
        val warned = LangTagLogic.decode(d.str())
        val s = count(d)
        val frame = HashMap<String, Int>()
        for (i in 0 until s) frame[d.str() ?: ""] = d.readInt()
        val u = count(d)
        val frameBytes = HashMap<String, Long>()
        for (i in 0 until u) frameBytes[d.str() ?: ""] = d.readLong()
        return Head(version, langs, langCounts, warned, frame, frameBytes)
    }

    fun readItem(d: DataInputStream, version: Int, pool: StringPool, hide: Set<String>, counts: HashMap<String, Int>): Item? {
        val id = d.str() ?: ""
        // Kind is stored by ordinal, so reordering Kind entries changes the meaning of existing
        // caches.
        val kind = Kind.entries.getOrNull(d.readInt())
            ?: run {
                throw IOException("Copie locale endommag\u00e9e")
                return null
            }
        // The stored language tag comes before the name from version 4 on. It is counted even when
        // the entry is then hidden, so counts include hidden entries.
        val frame = if (version >= 4) pool.of(d.str() ?: "?") else null
        val isLive = kind == Kind.LIVE
        if (frame != null) {
            counts[frame] = (counts[frame] ?: 0) + 1
            if (LangTagLogic.isHidden(hide, frame, isLive)) {
                // Skip the remaining fields of a hidden entry
                d.skipStr(); d.readInt()
                repeat(5) { d.skipStr() }
                val seasonCount = count(d)
                repeat(seasonCount) {
                    d.readInt(); d.readInt(); d.skipStr(); d.skipStr(); d.skipStr()
                    repeat(count(d)) { repeat(4) { d.skipStr() } }
                }
                if (version >= 7) { d.readFloat(); d.readInt(); d.readLong(); d.readInt() }
                return null
            }
        }
        val name = d.str() ?: ""
        val displayTitle = if (isLive) TitleText.decode(name) else TitleText.title(name)
        val year = d.readInt()
        val url = d.str() ?: ""
        val logo = d.str()
        val group = pool.of(d.str() ?: "")
        val quality = pool.ofOrNull(d.str())
        val tvgId = d.str()
        val nseas = count(d)
        val seasons = ArrayList<Episode>(nseas)
        for (i in 0 until nseas) {
            val season = d.readInt(); val ep = d.readInt()
            val title = pool.of(d.str() ?: "")
            val epUrl = d.str() ?: ""
            val epQuality = pool.ofOrNull(d.str())
            val nv = count(d)
            val vars = if (nv == 0) emptyList<Variant>() else ArrayList<Variant>(nv).apply {
                for (k in 0 until nv) add(Variant(d.str() ?: "", pool.of(d.str() ?: ""), pool.ofOrNull(d.str()), pool.ofOrNull(d.str())))
            }
            // Variants are kept only when there is more than one.
            seasons.add(Episode(season, ep, title, epUrl, if (vars.size > 1) vars else emptyList(), epQuality))
        }
        var score = 0f
        var tmdb = 0
        var added = 0L
        var srv = -1
        // Older versions keep score 0, tmdb 0, added 0 and srv -1.
        if (version >= 7) { score = d.readFloat(); tmdb = d.readInt(); added = d.readLong(); srv = d.readInt() }
        // Entries without a stored tag (before version 4) have the tag derived after all their
        // fields are read, so hiding them here leaves the stream aligned.
        val langTag = frame ?: pool.of(LangTagLogic.of(group, name, isLive)).also {
            counts[it] = (counts[it] ?: 0) + 1
            if (LangTagLogic.isHidden(hide, it, isLive)) return null
        }
        // Before version 6, ids of non-series entries are rebuilt from the url.
        return Item(if (version < 6 && kind != Kind.SERIES) StableId.of(url) else id, kind, displayTitle, if (year < 0) null else year, url, logo, group, StreamUtils.of(seasons, pool), quality, tvgId, langTag, tmdb, score, added = added, srv = srv)
    }

    fun java.io.DataOutputStream.item(v: Item) {
        val id = v.id; val seasons = v.episodes
        str(this, id)
        writeInt(v.kind.ordinal)
        str(this, v.lang)
        str(this, v.title)
        // A null year is written as -1. Readers map any negative year back to null.
        writeInt(v.year ?: -1)
        str(this, v.url); str(this, v.logo); str(this, v.group); str(this, v.quality); str(this, v.tvgId)
        writeInt(seasons.size)
        for (episode in seasons) {
            val eps = episode.season; val nums = episode.variants
            writeInt(eps); writeInt(episode.num); str(this, episode.title)
            str(this, episode.url); str(this, episode.quality)
            writeInt(nums.size)
            for (variant in nums) {
                str(this, variant.url); str(this, variant.label); str(this, variant.quality); str(this, variant.lang)
            }
        }
        writeFloat(v.rating)
        writeInt(v.tmdb)
        writeLong(v.added)
        writeInt(v.srv)
    }

    /**
     * Counts outside 0..2,000,000 mean a damaged copy and throw IOException.
     */
    fun count(d: DataInputStream): Int =
        d.readInt().takeIf { it in 0..2_000_000 } ?: run {
            throw IOException("Copie locale endommag\u00e9e")
            0
        }

    @Throws(IOException::class)
    fun str(d: DataOutputStream, s: String?) {
        // Length -1 marks null. Any negative length reads back as null.
        if (s == null) { d.writeInt(-1); return }
        val b = s.toByteArray(Charsets.UTF_8)
        d.writeInt(b.size); d.write(b)
    }

    fun DataInputStream.str(): String? {
        val len = readInt()
        if (len < 0) return null
        if (len > 1 shl 20) { throw IOException("Copie locale endommag\u00e9e"); return null }
        val b = ByteArray(len); readFully(b); return String(b, Charsets.UTF_8)
    }

    fun DataInputStream.skipStr() {
        var len = readInt()
        if (len < 0) return
        if (len > 1 shl 20) { throw IOException("Copie locale endommag\u00e9e"); return }
        while (len > 0) {
            // skipBytes may return 0 before the end of the stream, so one byte is read instead. A
            // real end of the stream throws EOFException.
            val n = skipBytes(len); if (n <= 0) { if (read() < 0) throw EOFException(); len-- } else len -= n
        }
    }

    class Head(
        val version: Int, @JvmField val epg: Any?, @JvmField val order: Any?,
        @JvmField val hidden: Any?, @JvmField val counts: Any?, @JvmField val bytes: Any?,
    )
}
