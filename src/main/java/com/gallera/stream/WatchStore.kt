/*
 * Keeps watch entries as observable Compose state and mirrors the whole list to SharedPreferences
 * as one JSON array under a single key. init loads the stored array once, and persist rewrites the
 * full array from the current list. remapIds renames item keys and then persists. find looks up an
 * entry by a qualified item key, and target turns an entry into a title and address for resuming
 * playback.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import org.json.JSONArray
import org.json.JSONObject

/** Gemerkte Position pro Film/Folge (lokal, in SharedPrefs). */
object WatchStore {
    /**
     * Shared by every method here; it is only filled from storage by init, so callers must run
     * init first.
     */
    val entries = mutableStateListOf<Entry>()

    private const val KEY = "e"
    private const val PREF = "gallera_watch"

    fun init(context: Context) {
        // A non-empty list counts as already loaded, so repeated calls cost nothing.
        if (entries.isNotEmpty()) return
        val prefs = context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        prefs.getString(KEY, null)?.let { raw ->
            try {
                val a = JSONArray(raw)
                for (i in 0 until a.length()) {
                    val o = a.getJSONObject(i)
                    // Season, episode and the next flag are optional and default to 0, 0 and
                    // false; the other fields are required.
                    entries.add(
                        Entry(o.getString("i"), o.getString("t"), o.getString("u"),
                            o.getLong("p"), o.getLong("d"), o.getLong("ts"),
                            o.optInt("s", 0), o.optInt("e", 0),
                            o.optBoolean("n", false))
                    )
                }
            } catch (_: Exception) { }
        }
    }

    fun persist(context: Context) {
        val a = JSONArray()
        entries.forEach {
            a.put(JSONObject().put("i", it.itemId).put("t", it.title).put("u", it.url)
                .put("p", it.pos).put("d", it.dur).put("ts", it.ts).put("s", it.season)
                .put("e", it.ep).put("n", it.next))
        }
        val prefs = context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY, a.toString()).apply()
    }

    /**
     * Schreibt die Item-Keys im Watch-Cache um (Mapping altId -> neueId), entfernt dabei
     * doppelte Keys und persistiert. Liefert false, wenn kein Eintrag betroffen war.
     */
    fun remapIds(context: Context, map: Map<String, String>): Boolean {
        init(context)
        // Returns early without writing when no stored key appears in the map.
        if (entries.isEmpty() || entries.none { map.containsKey(it.itemId) }) return false
        // distinctBy keeps the first entry per key in list order. For example, [a, b] with a→b
        // becomes [b taken from a], and the old b is dropped.
        val remapped = entries.map { e -> map[e.itemId]?.let { e.copy(itemId = it) } ?: e }
            .distinctBy { it.itemId }
        entries.clear(); entries.addAll(remapped); persist(context)
        return true
    }

    /** Ziel fürs Fortsetzen — bei Serien wird die Folge über Staffel/Folge neu gesucht. */
    fun target(context: Context, item: Item, e: Entry): Pair<String, String> {
        var s = e.season; var ep = e.ep; var url = e.url; var title = e.title
        // Filme: aktuelle Adresse des Items bevorzugen, sonst die gespeicherte
        if (item.kind != Kind.SERIES) return title to (if (item.url.isNotBlank()) item.url else url)
        // Ohne gespeicherte Staffel/Folge aus dem Folgentitel ermitteln
        if (s == 0 && ep == 0) ResumeLogic.seasonEp(title)?.let { s = it.first; ep = it.second }
        val ep2 = item.episodes.firstOrNull { it.season == s && it.num == ep }
        ResumeLog.add(
            context,
            "Fortsetzen #" + item.id.takeLast(4) + ": Eintrag S" + e.season + "E" + e.ep +
                (if (e.next) " (nächste)" else "") + " bei " + (e.pos / 1000) + "s → " +
                (if (ep2 != null) "spielt S${s}E${ep}" else "Folge nicht gefunden, gespeicherte Adresse")
        )
        if (ep2 == null) return title to url   // Eintrag nicht mehr da → alte Adresse
        title = "${item.title} S${s}E${ep}"
        val src = get(context, item)
        // The address comes from the variant of the found episode that pickVariant selects under
        // the playback cap.
        url = pickVariant(ep2, src.first, src.second, src.third, PlaybackPrefs.cap(context)).url
        return title to url
    }

    fun find(item: Item, pred: (Entry) -> Boolean): Entry? {
        // The key combines the playlist uid, the item id and the live flag.
        val newKey = ItemKeyLogic.forItem(PlaylistStore.uidOfIndex(PlaylistStore.plIndex(item)), item.id, item.kind == Kind.LIVE)
        val primary = entries.firstOrNull { it.itemId == newKey && pred(it) }
        if (primary != null) return primary
        // Fallback: Einträge unter der alten, unqualifizierten ID lesen
        if (!StreamUtils.legacyRead || newKey == item.id) return null
        return entries.firstOrNull { it.itemId == item.id && pred(it) }
    }
}
