package com.gallera.stream

import android.util.Xml
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.BufferedInputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.zip.GZIPInputStream

// Lecture d'un guide XMLTV (principal ou de secours) vers un EpgDb.Sink.

private val xmlClient: OkHttpClient by lazy { Net.withTimeouts(15, 60) }

/** Passé gardé (s) pour une chaîne sans archive. */
private const val PAST_DEFAULT = 3 * 3600L

/**
 * Guide de la playlist : les programmes des chaînes en direct ([liveNames], par tvg-id, ou
 * rattrapées par [matcher]) vont dans [writer], ou dans [mem] quand la base n'a pas pu être
 * ouverte. [past] : jours d'archive par clé.
 */
fun Xmltv.parse(
    url: String,
    liveNames: Set<String>,
    mem: HashMap<String, MutableList<Xmltv.Show>>,
    past: Map<String, Int>,
    job: Job,
    writer: EpgDb.Writer?,
    matcher: PlaylistEpgMatcher,
) {
    status = "Téléchargement du guide (${hostOf(url)}) …"
    val n = readXmltv(url, liveNames, matcher, past, job, writer ?: memSink(mem), null)
    Diag.event("EPG", "Guide ${hostOf(url)} lu · $n émissions retenues")
}

/**
 * Guide de secours : seules les chaînes encore sans programme ([pending] : clé, tvg-id, nom)
 * sont cherchées, par identifiant puis par nom. Les clés servies sont ajoutées à [keys].
 */
fun Xmltv.parseBackup(
    url: String,
    pending: List<Triple<String, String?, String>>,
    mem: HashMap<String, MutableList<Xmltv.Show>>,
    past: Map<String, Int>,
    job: Job,
    appender: EpgDb.Appender?,
    keys: HashSet<String>,
) {
    val matcher = PlaylistEpgMatcher(ArrayList(pending), emptySet())
    val names = pending.mapTo(HashSet()) { it.first }
    readXmltv(url, names, matcher, past, job, appender ?: memSink(mem), keys)
}

private fun memSink(mem: HashMap<String, MutableList<Xmltv.Show>>) = EpgDb.Sink { s, e, k, t, d ->
    mem.getOrPut(k) { ArrayList() }.add(Xmltv.Show(s, e, t, d))
}

private fun hostOf(url: String) = runCatching { java.net.URI(url).host }.getOrNull() ?: "?"

/**
 * Télécharge [url] (gzip reconnu à sa signature) et passe chaque programme des chaînes voulues à
 * [sink] ; renvoie le nombre de programmes passés. Un flux coupé après des programmes lus garde
 * ce qui a été lu ([Xmltv.truncated]).
 */
internal fun Xmltv.readXmltv(
    url: String,
    names: Set<String>,
    matcher: PlaylistEpgMatcher,
    past: Map<String, Int>,
    job: Job,
    sink: EpgDb.Sink,
    got: MutableSet<String>?,
): Int {
    val req = try { Request.Builder().url(url).build() } catch (e: IllegalArgumentException) {
        throw PlaylistError("adresse du guide invalide")
    }
    val call = xmlClient.newCall(req)
    // Une annulation de la tâche coupe aussi la lecture réseau en cours.
    val handle = job.invokeOnCompletion { call.cancel() }
    var count = 0
    try {
        call.execute().use { resp ->
            if (!resp.isSuccessful) throw PlaylistError("HTTP ${resp.code}")
            EpgCond.seen(url, resp.header("ETag"), resp.header("Last-Modified"))
            val body = resp.body ?: throw PlaylistError("vide")
            val raw = BufferedInputStream(body.byteStream(), 65536).apply { mark(2) }
            val b0 = raw.read(); val b1 = raw.read(); raw.reset()
            val input = if (b0 == 0x1f && b1 == 0x8b) GZIPInputStream(raw, 65536) else raw
            val parser = Xml.newPullParser().also { it.setInput(input, null) }
            val nowS = System.currentTimeMillis() / 1000
            // Chaîne XMLTV → clés de la playlist servies (mémorisé ; vidé si une chaîne arrive tard).
            val targets = HashMap<String, List<String>>()
            fun targetsOf(cid: String): List<String> = targets.getOrPut(cid) {
                val out = LinkedHashSet<String>()
                if (cid in names) out.add(cid)
                matcher.route?.get(cid)?.let { out.addAll(it) }
                out.removeAll(matcher.taken)
                out.toList()
            }
            var seen = 0
            try {
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && parser.name == "channel") {
                        val id = parser.getAttributeValue(null, "id")?.trim()
                        val labels = ArrayList<String>()
                        var e = parser.next()
                        while (!(e == XmlPullParser.END_TAG && parser.name == "channel") && e != XmlPullParser.END_DOCUMENT) {
                            if (e == XmlPullParser.START_TAG && parser.name == "display-name") labels.add(parser.nextText().trim())
                            e = parser.next()
                        }
                        if (!id.isNullOrEmpty()) {
                            matcher.onChannel(id, labels)
                            if (matcher.route != null) targets.clear()
                        }
                    } else if (event == XmlPullParser.START_TAG && parser.name == "programme") {
                        // Les chaînes sont toutes lues : le rattrapage par nom se fait maintenant.
                        if (matcher.route == null) {
                            matcher.route = HashMap()
                            matcher.extend(ArrayList(matcher.pending))
                            matcher.pending.clear()
                        }
                        if (++seen % 2000 == 0) {
                            if (!job.isActive) throw CancellationException("XMLTV annuliert")
                            if (seen % 20000 == 0) status = "Téléchargement du guide : $count émissions reçues…"
                        }
                        val cid = parser.getAttributeValue(null, "channel")?.trim()?.lowercase()
                        val to = if (cid == null) emptyList() else targetsOf(cid)
                        if (to.isEmpty()) {
                            skip(parser)
                        } else {
                            val s = xmltvTime(parser.getAttributeValue(null, "start"))
                            val st = xmltvTime(parser.getAttributeValue(null, "stop"))
                            var title = ""; var desc = ""
                            var e = parser.next()
                            while (!(e == XmlPullParser.END_TAG && parser.name == "programme") && e != XmlPullParser.END_DOCUMENT) {
                                if (e == XmlPullParser.START_TAG && parser.name == "title" && title.isEmpty()) title = parser.nextText().trim()
                                else if (e == XmlPullParser.START_TAG && parser.name == "desc" && desc.isEmpty()) desc = parser.nextText().trim()
                                e = parser.next()
                            }
                            if (s != null && st != null && title.isNotEmpty() && epgSane(s, st)) {
                                for (k in to) {
                                    // Chaîne avec archive : on garde autant de jours de passé.
                                    val cut = nowS - maxOf(PAST_DEFAULT, (past[k] ?: 0) * 86_400L)
                                    if (st <= cut) continue
                                    sink.add(s, st, k, title.take(500), desc.take(2000))
                                    got?.add(k)
                                    count++
                                }
                            }
                        }
                    }
                    event = parser.next()
                }
            } catch (e: XmlPullParserException) {
                cutShort(url, count, e)
            } catch (e: IOException) {
                if (!job.isActive) throw CancellationException("XMLTV annuliert").also { it.initCause(e) }
                cutShort(url, count, e)
            }
        }
    } finally {
        handle.dispose()
    }
    return count
}

/** Flux coupé : sans rien de lu c'est un échec, sinon le guide est gardé en l'état. */
private fun Xmltv.cutShort(url: String, count: Int, e: Exception) {
    if (count == 0) throw PlaylistError("guide illisible (${e.javaClass.simpleName})")
    truncated = true
    Diag.event("EPG", "Guide ${hostOf(url)} coupé après $count émissions : la partie lue est gardée", e)
}

/** Saute l'élément ouvert (et tout son contenu). */
private fun skip(p: XmlPullParser) {
    var depth = 1
    while (depth > 0) {
        when (p.next()) {
            XmlPullParser.START_TAG -> depth++
            XmlPullParser.END_TAG -> depth--
            XmlPullParser.END_DOCUMENT -> return
        }
    }
}
