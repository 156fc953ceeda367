/*
 * Remembers the HTTP validators of guide-source fetches so a later refresh can test whether every
 * source is unchanged. seen records each fetch's ETag and Last-Modified into shared in-memory
 * state. commit then replaces the stored set in the zapy_epg_cond preferences and resets that
 * state. allUnchanged replays the stored validators as conditional requests.
 */
package com.gallera.stream

import android.content.Context
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Request

class EpgCond private constructor() {
    companion object {

        // url -> validators of its latest fetch, as "etag\nlastModified"
        val pending = ConcurrentHashMap<String, String>()
        // urls whose latest fetch brought no validator
        val fetchedNoVal: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

        // True only when every stored url is still requested and its server answers 304 to a conditional request.
        fun allUnchanged(ctx: Context, urls: List<String>, windowHours: Int ): Boolean  {
            if  (urls.isEmpty()) return false
            val p = ctx.getApplicationContext().getSharedPreferences("zapy_epg_cond", 0)
            val prevRaw: String? = p.getString("", null)
            if  (prevRaw == null) return false
            val prev: List<String> = prevRaw.split('\n').filter { it.isNotBlank() }
            // Every requested url outside EpgMatch.BACKUPS must have been stored, and every stored
            // url must still be requested.
            if  (!prev.containsAll(urls.filter {
                    it !in EpgMatch.BACKUPS
                })) return false
            val cl = Net.withTimeouts( 10L,  15L)
            for  (u in prev) {
                if  (u !in urls) return false
                val line: String = p.getString(u, null) ?: return false
                // Stored lines hold etag, lastModified and windowHours; a url committed without
                // validators is stored as two empty fields plus the window, so it always fails
                // here.
                val t: List<String> = line.split('\n')
                if  (t.size < 3) return false
                if  (t[2].toIntOrNull() != windowHours || (t[0].isEmpty() && t[1].isEmpty())) return false
                val req = Request.Builder().url(u)
                if  (t[0].isNotEmpty()) req.header("If-None-Match", t[0])
                if  (t[1].isNotEmpty()) req.header("If-Modified-Since", t[1])
                // Network errors count as changed; requests run one by one, and the first answer
                // other than 304 ends the check.
                val code: Int? = try {
                    cl.newCall(req.build()).execute().use {
                        it.code
                    }
                } catch (e: Throwable) {
                    null
                }

                if  (code != 304) return false
            }

            return true
        }

        fun seen(u: String, etag: String?, last: String?) {
            val e = etag?.trim() ?: ""
            val l = last?.trim() ?: ""
            // Each url ends up in at most one of the two collections.
            if  (e.isEmpty() && l.isEmpty()) {
                pending.remove(u)
                EpgCond.Companion.fetchedNoVal.add(u)
            } else  {
                EpgCond.Companion.pending.put(u, e + "\n" + l)
                EpgCond.Companion.fetchedNoVal.remove(u)
            }

        }

        fun commit(ctx: Context, urls: List<String>, windowHours: Int) {
            val e = ctx.getApplicationContext().getSharedPreferences("zapy_epg_cond", 0).edit().clear()
            // Only urls reported to seen since the last commit survive, in the order given.
            val keep: List<String> = urls.filter {
                pending.containsKey(it) || fetchedNoVal.contains(it)
            }
            // For example, etag abc with no lastModified and window 12 is stored as abc, an empty
            // line, then 12.
            for  (k in keep) e.putString(k, (pending.get(k) ?: "\n") + "\n" + windowHours)
            e.putString("", keep.joinToString("\n"))
            e.apply()
            pending.clear()
            fetchedNoVal.clear()
        }

    }

}
