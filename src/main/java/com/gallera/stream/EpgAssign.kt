package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

/**
 * Assignation d'une grille de programmes de secours à UNE chaîne.
 *
 * On cherche la chaîne dans les sources de secours ([NAMES] / EpgMatch.BACKUPS, chaque source téléchargée à la
 * demande puis condensée dans un fichier binaire), on mémorise le choix (SharedPreferences) et on écrit ses émissions
 * dans EpgDb sous la clé « @a:<clé de la chaîne> ».
 */
object EpgAssign {
    /** Noms affichés des sources de secours, dans l'ordre de EpgMatch.BACKUPS. */
    val NAMES = listOf("EPG Share", "open-epg")

    private val client by lazy { okhttp3.OkHttpClient() }
    val bg = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO
    )
    private val lock = Any()
    // Choix par chaîne, clé = EpgMatch.keyOf(item) en minuscules.
    internal val picks = java.util.concurrent.ConcurrentHashMap<String, Pick>()
    @Volatile private var loaded = false
    var version by mutableIntStateOf(0)    // incrémentée à chaque sauvegarde des choix

    data class Pick(val src: Int, val id: String, val name: String, val lastSeen: Long)
    private class Ch(val id: String, val names: kotlin.collections.ArrayList<String>)

    /** Assigne CETTE source à CETTE chaîne : mémorisée, écrite dans EpgDb, caches mémoire purgés. */
    fun assign(context: Context, item: Item, c: Cand) {
        init(context)
        // An item without a key cannot be assigned, and nothing is stored.
        val key = EpgMatch.keyOf(item)?.lowercase() ?: return
        // lastSeen starts at assignment, so the 3-day expiry in refresh counts from here.
        val pick = Pick(c.src, c.id, c.name, System.currentTimeMillis())
        picks[key] = pick
        val written = write(context, key, pick)
        save(context)
        // Recharge la fenêtre XMLTV et purge les caches mémoire.
        runCatching { Xmltv.reloadWindow(context.applicationContext, true) }
        Epg.trim(); EpgFull.trim()
        Diag.event("EPG", "EPG assigné à une chaîne : ${NAMES[c.src]} · $written émissions · ${picks.size} assignation(s)", null)
    }

    /** Retire l'assignation : l'EPG de cette chaîne ne vient plus que des sources normales. */
    fun reset(context: Context, item: Item) {
        init(context)
        val key = EpgMatch.keyOf(item)?.lowercase() ?: return
        // EpgDb and preferences are touched only if a pick actually existed.
        if (picks.remove(key) != null) {
            runCatching { EpgDb.drop(context, listOf("@a:$key")) }
            save(context)
        }
        // Chaîne couverte par l'EPG de secours : on l'exclut des clés de secours.
        if (Xmltv.isBackup(key)) {
            val banned = Xmltv.banned
            EpgMatch.keyOf(item)?.let { id ->
                val guard = id.lowercase()
                val appContext = context.applicationContext
                banned.add(guard)
                Xmltv.srcKeys.forEach { it.remove(guard) }
                Xmltv.saveBackupKeys(appContext)
                synchronized(Xmltv.progs) { Xmltv.progs.remove(guard) }
                Xmltv.dbKeys.remove(guard)
                Xmltv.channelCount = Xmltv.dbKeys.size
                Epg.trim(); EpgFull.trim()
                // The EpgDb delete runs in the background; the in-memory state is already cleared
                // above.
                Xmltv.scope.launch { runCatching { EpgDb.drop(appContext, listOf(guard)) } }
                Diag.event("EPG", "Assignation de l'EPG de secours annulée pour une chaîne · ${banned.size} chaîne(s) exclue(s)", null)
            }
        }
        runCatching { Xmltv.reloadWindow(context.applicationContext, true) }
        Epg.trim(); EpgFull.trim()
    }

    /** Re-télécharge les sources utilisées (fichier de plus de 20 h) et réécrit les assignations.
     *  Une assignation sans AUCUNE émission depuis 3 jours est abandonnée. */
    fun refresh(context: Context) {
        init(context)
        if (picks.isEmpty()) return
        val now = System.currentTimeMillis()
        picks.values.map { it.src }.distinct().forEach {
            // 20L * 3600_000L is 72,000,000 ms. Each source used by a pick is fetched at most
            // once, whatever the number of picks on it.
            ensure(context, it, maxAgeMs = 20L * 3600_000L) {}
        }
        var dropped = 0
        // Iterates over a copy of the entries, because picks are replaced or removed inside the
        // loop.
        picks.entries.map { it.key to it.value }.forEach { (key, p) ->
            if (write(context, key, p) > 0) picks[key] = p.copy(lastSeen = now)
            else if (now - p.lastSeen > 3L * 86_400_000L) { picks.remove(key); dropped++
                runCatching { EpgDb.drop(context, listOf("@a:$key")) } }
        }
        // Time of the last rewrite of all assignations.
        context.applicationContext.getSharedPreferences("zapy_epg_assign", Context.MODE_PRIVATE)
            .edit().putLong("refreshed", now).apply()
        save(context)
        Diag.event("EPG", "Assignations EPG réécrites · ${picks.size} chaîne(s)" +
            if (dropped > 0) " · $dropped expirée(s) (rien depuis 3 jours)" else "", null)
    }

    /** Candidat d'une source de secours : la chaîne trouvée et son programme EN COURS (null si aucun). */
    data class Cand(val src: Int, val id: String, val name: String, val now: EpgEntry?)

    /** Candidats d'une chaîne, un par source de secours (null si la source n'a rien) : chaîne correspondant par
     *  identifiant ou par nom, avec le programme en cours déjà résolu. */
    fun candidates(context: Context, item: Item, onProgress: (String) -> Unit): List<Cand?> {
        init(context)
        val tvgId = item.tvgId
        /**
         * Seconds, the same unit used for programme start and end.
         */
        val nowS = System.currentTimeMillis() / 1000L
        return EpgMatch.BACKUPS.indices.map { src ->
            onProgress("Lecture de ${NAMES[src]} …")
            // 24 h pour les candidats
            if (ensure(context, src, maxAgeMs = 86_400_000L, onProgress)) {
                val channels = read(context, src, null) { _, _ -> }   // 1er passage : noms & ids, sans lire les programmes
                val idKey = tvgId?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
                // Correspondance EXACTE d'abord (l'identifiant, à la casse près), sinon par variantes de nom.
                val hit = idKey?.let { k -> channels.firstOrNull { it.id.lowercase() == k } }
                    ?: run {
                        val wanted = EpgMatch.variants(item.title) + EpgMatch.variants(tvgId)
                        // With no name variants there is nothing to compare, so the channel scan
                        // is skipped.
                        if (wanted.isEmpty()) null else channels.firstOrNull { c ->
                            (c.names + c.id).any { n -> EpgMatch.variants(n).any { it in wanted } }
                        }
                    }
                if (hit == null) null else {
                    var now: EpgEntry? = null
                    read(context, src, setOf(hit.id)) { _, e ->
                        if (e.start <= nowS && e.end > nowS) now = e
                    }
                    // A channel with no display name is shown by its id.
                    Cand(src, hit.id, hit.names.firstOrNull() ?: hit.id, now)
                }
            } else null
        }
    }

    /**
     * Lit le fichier et appelle [onProgram] pour les émissions des [wanted] ids (null = que les canaux, 1er passage).
     */
    private fun read(context: Context, src: Int, wanted: Set<String>?, onProgram: (String, EpgEntry) -> Unit): List<Ch> {
        val f = cacheFile(context, src)
        if (!f.exists()) return emptyList()
        DataInputStream(BufferedInputStream(f.inputStream(), 65536)).use { input ->
            val channelCount = input.readInt()
            val channels = ArrayList<Ch>(channelCount).also { c ->
                repeat(channelCount) {
                    val id = input.readUTF()
                    val nameCount = input.readInt()
                    val names = ArrayList<String>(nameCount).also { n -> repeat(nameCount) { n.add(input.readUTF()) } }
                    c.add(Ch(id, names))
                }
            }
            // With a null or empty set the programme section is never touched, so the first pass
            // costs only the channel table.
            if (!wanted.isNullOrEmpty()) while (input.readBoolean()) {
                val channel = input.readUTF(); val start = input.readLong(); val stop = input.readLong()
                val title = input.readUTF(); val desc = input.readUTF()
                if (channel in wanted)
                    onProgram(channel, EpgEntry(title, desc, start, stop))
            }
            return channels
        }
    }

    /** Écrit le programme de la source dans EpgDb sous « @a:[key] » ; renvoie le nombre d'émissions injectées. */
    private fun write(context: Context, key: String, p: Pick): Int {
        val programs = ArrayList<EpgEntry>().also {
            runCatching { read(context, p.src, setOf(p.id)) { _, e -> it.add(e) } }
        }
        val dbKey = "@a:$key"
        // If the appender cannot be opened, 0 is returned, which refresh counts as no programmes.
        val appender = runCatching { EpgDb.Appender(context, listOf(dbKey)) }.getOrNull() ?: return 0
        // Programmes are appended in start order.
        programs.sortedBy { it.start }.forEach { appender.add(it.start, it.end, dbKey, it.title, it.desc) }
        return appender.finish()
    }

    /** Fichier de réserve par source. */
    private fun cacheFile(context: Context, src: Int) =
        File(context.applicationContext.filesDir, "epg_bk$src.bin")

    /** Télécharge et condense la source : un fichier binaire sans XML/gzip, et uniquement assez pour choisir entre chaînes. */
    private fun download(context: Context, src: Int, onProgress: (String) -> Unit) {
        val t0 = System.currentTimeMillis()
        client.newCall(okhttp3.Request.Builder().url(EpgMatch.BACKUPS[src]).build()).execute().use { resp ->
            if (!resp.isSuccessful) throw PlaylistError("HTTP ${resp.code}")
            val body = resp.body ?: throw PlaylistError("vide")
            val total = body.contentLength()
            // Compte les octets réellement lus pour l'affichage de la progression.
            val counting = object : java.io.FilterInputStream(body.byteStream()) {
                private var seen = 0L; private var shown = 0L
                override fun read(b: ByteArray, off: Int, len: Int) =
                    super.read(b, off, len).also { tick(it.toLong()) }
                override fun read() = super.read().also { if (it >= 0) tick(1) }
                private fun tick(n: Long) {
                    // n is -1 at end of stream and is not counted.
                    if (n > 0) seen += n
                    // Progress is reported about every 512 KiB. When the length is unknown
                    // (contentLength is -1) it is shown in MB instead of a percentage.
                    if (seen - shown > 524_288) {
                        shown = seen
                        val pct = if (total > 0) "${seen * 100 / total} %" else "${seen / 1048576} Mo"
                        onProgress("${NAMES[src]} : $pct")
                    }
                }
            }
            // Marks the first two bytes and resets after peeking, so the same stream can be read
            // either as plain XML or through GZIPInputStream.
            val raw = BufferedInputStream(counting, 65536).apply { mark(2) }
            val first = raw.read(); val second = raw.read(); raw.reset()
            // 0x1f 0x8b is the gzip header, so both compressed and uncompressed sources are
            // accepted.
            val input = if (first == 0x1f && second == 0x8b)
                java.util.zip.GZIPInputStream(raw, 65536) else raw

            // The file is built under a .tmp name and renamed over the cache file only when
            // complete, so readers never see a half-written file. On rename failure the temp file
            // is removed and the old file stays.
            val tmp = File(cacheFile(context, src).path + ".tmp")
            val channelInfos = ArrayList<Ch>()
            var wrote = 0
            DataOutputStream(BufferedOutputStream(tmp.outputStream(), 65536)).use { out ->
                val nowS = System.currentTimeMillis() / 1000
                val parser = android.util.Xml.newPullParser().also { it.setInput(input, null) }
                var event = parser.eventType
                var channelsDone = false
                while (event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                    if (event == org.xmlpull.v1.XmlPullParser.START_TAG && parser.name == "channel") {
                        val id = parser.getAttributeValue(null, "id")?.trim()
                        val names = ArrayList<String>()
                        var e = parser.next()
                        while (!(e == org.xmlpull.v1.XmlPullParser.END_TAG && parser.name == "channel")
                            && e != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                            if (e == org.xmlpull.v1.XmlPullParser.START_TAG && parser.name == "display-name")
                                names.add(parser.nextText())
                            e = parser.next()
                        }
                        // Channels without an id are dropped, since programmes refer to them by
                        // id.
                        if (!id.isNullOrEmpty()) channelInfos.add(Ch(id, names))
                    } else if (event == org.xmlpull.v1.XmlPullParser.START_TAG && parser.name == "programme") {
                        // The file format puts the channel table first: an int count, then for
                        // each channel its id, a name count and the names. read() depends on this,
                        // so the table is written just before the first programme.
                        if (!channelsDone) { writeChannels(out, channelInfos); channelsDone = true }
                        val channel = parser.getAttributeValue(null, "channel")?.trim()
                        val start = xmltvTime(parser.getAttributeValue(null, "start"))
                        val stop = xmltvTime(parser.getAttributeValue(null, "stop"))
                        var title = ""; var desc = ""
                        var e = parser.next()
                        while (!(e == org.xmlpull.v1.XmlPullParser.END_TAG && parser.name == "programme")
                            && e != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                            // Only the first title and the first desc of a programme are kept.
                            if (e == org.xmlpull.v1.XmlPullParser.START_TAG && parser.name == "title" && title.isEmpty())
                                title = parser.nextText()
                            else if (e == org.xmlpull.v1.XmlPullParser.START_TAG && parser.name == "desc" && desc.isEmpty())
                                desc = parser.nextText()
                            e = parser.next()
                        }
                        // Passé de plus de 3 h, ou commençant à plus de 48 h : l'assignation n'en veut pas.
                        val near = start != null && stop != null && stop > nowS - 10800 && start < nowS + 172800
                        if (channel != null && near && title.isNotBlank()) {
                            out.writeBoolean(true)
                            // The length caps keep every string well under writeUTF's 65535-byte
                            // encoded limit.
                            out.writeUTF(channel.take(300)); out.writeLong(start!!); out.writeLong(stop!!)
                            out.writeUTF(title.trim().take(300)); out.writeUTF(desc.trim().take(800))
                            wrote++
                        }
                    }
                    event = parser.next()
                }
                // With no programmes at all, the channel table still has to be written so the file
                // stays readable.
                if (!channelsDone) writeChannels(out, channelInfos)
                // Each programme record is preceded by true; this false ends the list that read()
                // loops over.
                out.writeBoolean(false)
            }
            tmp.renameTo(cacheFile(context, src)).let { ok ->
                if (!ok) { tmp.delete(); throw PlaylistError("écriture impossible") }
            }
            Diag.event("EPG", "Assignation EPG : ${NAMES[src]} lu · ${channelInfos.size} chaînes · $wrote émissions · ${System.currentTimeMillis() - t0} ms", null)
        }
    }

    private fun writeChannels(out: DataOutputStream, channels: List<Ch>) {
        out.writeInt(channels.size)
        channels.forEach { c ->
            out.writeUTF(c.id.take(300))
            // The count and the names written must agree, so both use the same take(8).
            out.writeInt(c.names.take(8).size)
            c.names.take(8).forEach { out.writeUTF(it.take(200)) }
        }
    }

    /** Télécharge la source si son fichier de réserve est absent ou trop vieux. */
    private fun ensure(context: Context, src: Int, maxAgeMs: Long, onProgress: (String) -> Unit): Boolean {
        val f = cacheFile(context, src)
        // The cache is fresh while it is younger than maxAgeMs: 20 h for refresh, 24 h for
        // candidates.
        if (f.exists() && System.currentTimeMillis() - f.lastModified() < maxAgeMs) return true
        return try { download(context, src, onProgress); true } catch (e: Throwable) {
            Diag.event("EPG", "Assignation EPG : ${NAMES[src]} indisponible (${if (e is PlaylistError) e.message else e.javaClass.simpleName})", null)
            // After a failed download, an existing stale file is still reported as usable.
            f.exists()   // repli : un vieux fichier vaut mieux que rien
        }
    }

    // ── Persistance des choix ──
    fun init(context: Context) {
        // Double-checked: the volatile flag skips the lock once loaded, and the second check
        // inside stops two threads from loading twice.
        if (loaded) return
        synchronized(lock) {
            if (loaded) return
            val root = runCatching {
                JSONObject(context.applicationContext.getSharedPreferences("zapy_epg_assign", Context.MODE_PRIVATE)
                    .getString("picks", "{}") ?: "{}")
            }.getOrDefault(JSONObject())
            root.keys().forEach { k ->
                val o = root.optJSONObject(k) ?: return@forEach
                picks[k] = Pick(o.optInt("src"), o.optString("id"), o.optString("name"), o.optLong("seen"))
            }
            loaded = true
        }
    }

    private fun save(context: Context) {
        val root = JSONObject()
        picks.forEach { (k, p) ->
            root.put(k, JSONObject().put("src", p.src).put("id", p.id).put("name", p.name).put("seen", p.lastSeen))
        }
        context.applicationContext.getSharedPreferences("zapy_epg_assign", Context.MODE_PRIVATE)
            .edit().putString("picks", root.toString()).apply()
        // Compose readers of version recompose after each save.
        version++
    }
}
