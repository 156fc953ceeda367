package com.gallera.stream

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** File d'annonces PANEL restituées à l'écran. */
object PanelNews {
    @JvmField
    val queue = mutableStateListOf<PanelLogic.Ann>()

    @JvmField
    var initDone = false

    @JvmStatic
    @Throws(JSONException::class)
    fun offer(ctx: Context, list: ArrayList<PanelLogic.Ann>) {
        val p = ctx.applicationContext.getSharedPreferences("zapy_device", 0)
        val shown = p.getStringSet("ann_shown", emptySet()) ?: emptySet()
        // Seconds, to compare with expires, where 0 means no expiry.
        val now = System.currentTimeMillis() / 1000

        // (1) annonces non expirées et non encore affichées
        val filtered = list.filter {
            (it.expires == 0L || it.expires > now) && it.id.toString() !in shown
        }
        // (2) annonces sticky (showSec == 0) mémorisées dans les préférences
        val sticky = filtered.filter { it.showSec == 0 }
        val arr = JSONArray()
        sticky.forEach { a ->
            arr.put(JSONObject().put("id", a.id).put("title", a.title).put("body", a.body))
        }
        // Each call replaces the stored sticky list; with no sticky entries it becomes "[]".
        p.edit().putString("ann_sticky", arr.toString()).apply()

        // (3) restitution sur le thread principal
        Handler(Looper.getMainLooper()).post {
            // Retire de la file les annonces absentes de la réponse, puis ajoute
            // celles de la réponse qui n'y sont pas encore (par id).
            queue.removeAll { kept -> filtered.none { it.id == kept.id } }
            // The queue is checked as it grows, so an id repeated in the list is added only once,
            // keeping the first one; entries already queued keep their position.
            filtered.forEach { a ->
                if (queue.none { it.id == a.id }) queue.add(a)
            }
        }
    }

}
