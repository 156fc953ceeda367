package com.gallera.stream

import android.util.JsonReader
import android.util.JsonToken
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Locale
import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

object XtreamApi {
    val client = Net.withTimeouts(20, 180)

    // Le point d'accès ne répond pas comme une API Xtream exploitable.
    class NotApi(msg: String) : IOException(msg)

    fun get(u: String): Response = client.newCall(Request.Builder().url(u)
        .header("User-Agent", Net.UA).build()).execute()

    /**
     * Returns null on a non-2xx status. The response is closed here, while callers of get must
     * close it themselves.
     */
    fun getString(u: String): String? = get(u).use { if (it.isSuccessful) it.body?.string() else null }

    /** Table category_id → category_name ; null si la réponse manque ou n'est pas un tableau JSON. */
    fun categories(s: XtreamCreds, action: String): HashMap<String, String>? {
        val body = try { getString(XtreamApiLogic.apiUrl(s, action)) } catch (_: IOException) { null } ?: return null
        // Any body that is not a JSON array returns null, the same as a failed request.
        val a = try { JSONArray(body) } catch (_: Exception) { return null }
        val out = HashMap<String, String>(a.length() * 2)
        for (i in 0 until a.length()) {
            val o = a.optJSONObject(i) ?: continue
            val id = o.optString("category_id").trim(); val nm = o.optString("category_name").trim()
            // Entries with a blank id or name are dropped, and for a duplicate id the last name
            // wins.
            if (id.isNotEmpty() && nm.isNotEmpty()) out[id] = nm
        }
        return out
    }

    /**
     * Télécharge tout le catalogue dans [out] au format M3U étendu (catégories + logos + EPG
     * conservés). [countOf] donne le nombre d'entrées de la version précédente par section :
     * une section qui en avait mais n'est pas reçue en entier annule la mise à jour.
     * @throws NotApi si le serveur ne répond pas comme une API Xtream ou n'envoie rien
     */
    @Throws(PlaylistError::class, IOException::class)
    fun download(
        s: XtreamCreds, out: File,
        onStatus: (String) -> Unit, onProgress: (Long) -> Unit, cancelled: () -> Boolean,
        countOf: (Int) -> Int, onComplete: (IntArray) -> Unit
    ) {
        onStatus("Konto wird geprüft …")
        // A network failure and a non-2xx reply both count as "not an API". They are not treated
        // as a temporary error.
        val info = try { getString(XtreamApiLogic.apiUrl(s)) } catch (_: IOException) { throw NotApi("api unreachable") }
            ?: throw NotApi("api refused")
        val root = try { JSONObject(info) } catch (_: Exception) { throw NotApi("api not json") }
        val userInfo = root.optJSONObject("user_info") ?: throw NotApi("no user_info")
        val auth = userInfo.optString("auth", "")
        val status = userInfo.optString("status", "")
        // auth = "0" : identifiants refusés ; sinon le statut du compte décide.
        val problem = if (auth.trim() == "0") {
            "Zugangsdaten abgelehnt. Benutzername und Passwort prüfen."
        } else when (status.trim().lowercase(Locale.ROOT)) {
            "expired" -> "Abo abgelaufen. Bitte beim Anbieter verlängern."
            "banned", "disabled" -> "Zugang gesperrt oder deaktiviert. Bitte den Anbieter kontaktieren."
            else -> null
        }
        if (problem != null) throw PlaylistError(problem)
        var written = 0L
        // Every 500th entry reports progress and checks for cancellation. The
        // CancellationException then passes through stream and closes the writer.
        fun tick() { written++
            if (written % 500L == 0L) { onProgress(written); if (cancelled()) throw CancellationException("abgebrochen") } }
        // Slots 0 to 2 hold the live, film and series counts; slot 3 holds films with a poster.
        val counts = IntArray(4)
        val requiredSections = arrayOf("des chaînes", "des films", "des séries")
        val w = BufferedWriter(OutputStreamWriter(out.outputStream(), Charsets.UTF_8), 65536)
        w.use {
            w.write(XtreamApiLogic.header(s))
            // ── 1) CHAÎNES, écrites directement dans le fichier.
            onStatus("Live-Sender werden geladen …")
            val liveCats = categories(s, "get_live_categories")
            // Each section is checked twice: once when its categories fail to load, and again when
            // its list is not read to the end.
            requireXtreamSection(countOf, requiredSections, 0, liveCats != null)
            val liveComplete = stream(s, "get_live_streams",
                setOf("name", "stream_id", "stream_icon", "epg_channel_id", "category_id", "tv_archive", "tv_archive_duration"), null) { f ->
                val sid = f["stream_id"]; if (sid != null) {
                    counts[0]++
                    val rawName = f["name"]; val logo = f["stream_icon"]; val epg = f["epg_channel_id"]
                    // Jours de replay XC : 1 à 30 si l'archive est active, 0 sinon.
                    val catchupDays = if (f["tv_archive"]?.trim() == "1") {
                        // If the archive is on but the duration is missing or invalid, this gives
                        // 1 day; "45" becomes 30 and "0" becomes 1.
                        f["tv_archive_duration"]?.trim()?.toIntOrNull()?.coerceIn(1, 30) ?: 1
                    } else 0
                    // Catégorie absente ou inconnue : groupe « Sonstige ».
                    val group = f["category_id"]?.let { liveCats?.get(it) } ?: "Sonstige"
                    // La virgule sépare les attributs #EXTINF du titre : on la remplace.
                    val safe = XtreamApiLogic.clean(rawName).replace(',', '\u201A')
                    val line = buildString(160) {
                        append("#EXTINF:-1")
                        XtreamApiLogic.attr(this, "tvg-id", epg); XtreamApiLogic.attr(this, "tvg-name", safe)
                        XtreamApiLogic.attr(this, "tvg-logo", logo); XtreamApiLogic.attr(this, "group-title", group)
                        if (catchupDays > 0) {
                            append(" catchup=\"xc\" catchup-days=\""); append(catchupDays); append('"')
                        }
                        append(',').append(safe).append('\n')
                        append(s.host).append("/live/").append(XtreamApiLogic.seg(s.user)).append('/')
                        append(XtreamApiLogic.seg(s.pass)).append('/').append(sid).append(".ts\n")
                    }
                    w.write(line); tick()
                }
            }
            requireXtreamSection(countOf, requiredSections, 0, liveComplete)

            // ── 2) FILMS, triés dans une section à part puis recopiés dans le fichier.
            onStatus("Filme werden geladen …")
            val vodCats = categories(s, "get_vod_categories")
            requireXtreamSection(countOf, requiredSections, 1, vodCats != null)
            // Temporary sort data goes next to out. A relative path with no parent falls back to
            // the absolute path's directory.
            SortedSection(out.parentFile ?: out.absoluteFile.parentFile).use { book ->
                var order = 0; var withPoster = 0; val posterFields = HashMap<String, Int>()
                val vodOk = stream(s, "get_vod_streams",
                    setOf("name", "stream_id", "stream_icon", "category_id", "container_extension",
                          "added", "tmdb", "tmdb_id", "rating"),
                    { key, value -> if (value.isNotBlank()) posterFields.merge(key, 1, Int::plus) }) { f ->
                    val sid = f["stream_id"]; if (sid != null) {
                        counts[1]++
                        if (!f["stream_icon"].isNullOrBlank()) withPoster++
                        XtreamApiLogic.parseVodCacheEntry(s, sid, f, f["category_id"]?.let { vodCats?.get(it) }, order++)?.let { entry ->
                            book.add(entry.sortKey, entry.line)
                        }
                        tick()
                    } }
                requireXtreamSection(countOf, requiredSections, 1, vodOk)
                counts[3] = withPoster
                // Diagnostic des affiches
                val pl = PlaylistStore.lists.find { Mem.xtreamParts(it.url)?.second == s.user }?.name ?: "?"
                val champs = posterFields.entries.joinToString(", ") { "${it.key} ${it.value}" }.ifBlank { "aucun" }
                Diag.event("PLAYLIST", "API Xtream · $pl · films : $withPoster/${counts[1]} avec affiche (stream_icon) · champs d'image remplis : $champs", null)
                // Presque plus d'affiches par rapport à la version précédente : on garde l'ancienne.
                val before = countOf(3)
                // This aborts only when both versions have at least 200 films and posters fall
                // below a fifth of the previous count: with 1000 before, 199 posters abort (995 <
                // 1000) but 200 do not.
                if (before >= 200 && counts[1] >= 200 && withPoster * 5 < before) {
                    throw PlaylistError("Le serveur n'a presque plus envoyé d'affiches de films ($withPoster contre $before) : mise à jour annulée, ancienne version gardée.")
                }
                // The sorted films are copied only after the poster check, so an abort leaves no
                // film lines in the file.
                book.writeTo(w)
            }

            // ── 3) SÉRIES, triées de la même façon.
            onStatus("Serien werden geladen …")
            val sCats = categories(s, "get_series_categories")
            requireXtreamSection(countOf, requiredSections, 2, sCats != null)
            SortedSection(out.parentFile ?: out.absoluteFile.parentFile).use { sorted ->
                var order = 0
                val seriesComplete = stream(s, "get_series",
                    setOf("name", "series_id", "cover", "category_id", "last_modified", "tmdb", "tmdb_id", "rating"), null) { f ->
                    val sid = f["series_id"]
                    if (sid != null) {
                        counts[2]++
                        XtreamApiLogic.parseSeriesCacheEntry(s, sid, f, f["category_id"]?.let { sCats?.get(it) }, order++)?.let { entry ->
                            sorted.add(entry.sortKey, entry.line)
                        }
                        tick()
                    }
                }
                requireXtreamSection(countOf, requiredSections, 2, seriesComplete)
                sorted.writeTo(w)
            }
        }
        onProgress(written)
        // The count covers every entry with an id in all three sections, including films and
        // series whose cache entry was dropped.
        if (written == 0L) {
            // Rien reçu : le fichier vide ne doit pas rester.
            out.delete(); throw NotApi("api empty")
        }
        onComplete(counts)
    }

    @Throws(PlaylistError::class)
    fun requireXtreamSection(countOf: (Int) -> Int, labels: Array<String>, index: Int, complete: Boolean) {
        // A section that had no entries last time, or on a first download, never aborts, even when
        // it is missing now.
        if (!complete && countOf(index) > 0) {
            throw PlaylistError("Le serveur n'a pas envoyé la liste ${labels[index]} : mise à jour annulée, ancienne version gardée.")
        }
    }

    /**
     * Streame un endpoint en tableau JSON via JsonReader, une fiche à la fois : mémoire PLATE
     * quelle que soit la taille de la réponse. Seuls les champs de [keepFields] entrent dans les
     * fiches transmises à [onItem] ; si [peekField] est donné, chaque champ lui est aussi passé
     * (sa valeur chaîne, ou "" pour les autres types).
     *
     * @return vrai seulement si le tableau JSON a été lu jusqu'à son `]` final.
     */
    @Throws(IOException::class)
    fun stream(
        s: XtreamCreds, action: String, keepFields: Set<String>,
        peekField: ((String, String) -> Unit)?, onItem: (HashMap<String, String>) -> Unit
    ): Boolean {
        val resp = try { get(XtreamApiLogic.apiUrl(s, action)) } catch (_: IOException) { return false }
        resp.use { r ->
            if (!r.isSuccessful) return false
            val body = r.body ?: return false
            JsonReader(body.charStream()).use { rd ->
                rd.isLenient = true   // tolère un JSON non strict
                // The value is consumed before the method returns false, e.g. when the server
                // sends an error object in place of an array.
                if (rd.peek() != JsonToken.BEGIN_ARRAY) { rd.skipValue(); return false }
                rd.beginArray()
                // One map is reused for every object and cleared before each one, so onItem must
                // copy anything it wants to keep after it returns.
                val fiche = HashMap<String, String>()   // réutilisée à chaque objet
                while (rd.hasNext()) {
                    // Array elements that are not objects are skipped and never reach onItem.
                    if (rd.peek() != JsonToken.BEGIN_OBJECT) { rd.skipValue(); continue }
                    fiche.clear()
                    rd.beginObject()
                    while (rd.hasNext()) {
                        val name = rd.nextName()
                        if (name in keepFields) {
                            when (rd.peek()) {
                                JsonToken.STRING, JsonToken.NUMBER -> {
                                    // Only string values of kept fields reach peekField; a kept
                                    // number is stored but not passed to it.
                                    if (peekField != null && rd.peek() == JsonToken.STRING) {
                                        val value = rd.nextString()
                                        peekField(name, value)
                                        fiche[name] = value
                                    } else fiche[name] = rd.nextString()
                                }
                                // true becomes "1", the form that the tv_archive check expects.
                                JsonToken.BOOLEAN -> fiche[name] = if (rd.nextBoolean()) "1" else "0"
                                else -> rd.skipValue()   // null ou structure inattendue
                            }
                        } else {
                            // With peekField set, every unkept field is still reported: string
                            // values as they are, every other type as "", before being skipped.
                            if (peekField != null && rd.peek() == JsonToken.STRING) peekField(name, rd.nextString())
                            else { peekField?.invoke(name, ""); rd.skipValue() }
                        }
                    }
                    rd.endObject()
                    onItem(fiche)
                }
                rd.endArray()
            }
            return true
        }
    }

}
