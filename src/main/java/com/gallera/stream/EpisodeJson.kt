package com.gallera.stream

import android.database.Cursor
import org.json.JSONArray

/**
 * Les épisodes en JSON de la colonne eps de CatalogDb : [{"s":saison,"n":numéro,"t":titre,
 * "u":url,"q":qualité,"v":[{"u","l","q","g"}]}], q et v facultatifs.
 */
object EpisodeJson {
    fun decode(s: String): List<Episode> {
        val a = JSONArray(s)
        val out = ArrayList<Episode>(a.length())
        for (i in 0 until a.length()) {
            val o = a.getJSONObject(i)
            val v = o.optJSONArray("v")
            val variants = if (v == null) emptyList() else List(v.length()) { j ->
                val x = v.getJSONObject(j)
                Variant(x.getString("u"), x.optString("l"), x.optString("q").ifEmpty { null }, x.optString("g").ifEmpty { null })
            }
            out.add(Episode(o.getInt("s"), o.getInt("n"), o.optString("t"), o.getString("u"), variants,
                o.optString("q").ifEmpty { null }))
        }
        return out
    }

    /** La colonne [col] du curseur : vide quand elle est NULL. */
    fun inline(c: Cursor, col: Int): List<Episode> = if (c.isNull(col)) emptyList() else decode(c.getString(col))
}
