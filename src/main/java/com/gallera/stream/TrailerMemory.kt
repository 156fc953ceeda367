package com.gallera.stream

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Remembered YouTube search results for trailers, keyed "title|year|kind" (see openTrailer), in the
 * same preferences as the refused videos ("tiviz_trailers"). TrailerActivity moves a key picked by
 * hand to the front.
 */
object TrailerMemory {
    private const val PREFS = "tiviz_trailers"

    @JvmStatic
    fun get(ctx: Context, key: String): Trailer.Found? {
        val raw = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("m:$key", null) ?: return null
        return runCatching {
            val o = JSONObject(raw)
            val k = o.getJSONArray("k")
            val s = o.optJSONArray("s") ?: JSONArray()
            val keys = ArrayList<String>(k.length())
            val subs = ArrayList<Boolean>(k.length())
            for (i in 0 until k.length()) {
                keys.add(k.getString(i))
                // A missing flag means no subtitles, as in TrailerActivity.
                subs.add(s.optBoolean(i, false))
            }
            if (keys.isEmpty()) null else Trailer.Found(keys, subs, o.optString("n"))
        }.getOrNull()
    }

    @JvmStatic
    fun put(ctx: Context, key: String, found: Trailer.Found) {
        val o = JSONObject()
            .put("k", JSONArray(found.keys))
            .put("s", JSONArray(found.subs))
            .put("n", found.note)
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString("m:$key", o.toString()).apply()
    }
}
