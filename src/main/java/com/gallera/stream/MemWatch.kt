package com.gallera.stream

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Relevés mémoire périodiques (tas Java, natif, PSS, RAM libre), gardés dans zapy_memwatch pour
 * expliquer après coup un arrêt du système pour manque de mémoire.
 */
object MemWatch {
    @Volatile var started = false
    // Écran affiché au moment du relevé.
    @Volatile var screen = ""
    // Affiches composées en ce moment.
    val posterComps = AtomicInteger(0)
    private const val PREFS = "zapy_memwatch"
    private const val KEEP = 60
    private const val PERIOD_MS = 30_000L

    fun sample(ctx: Context): String {
        val rt = Runtime.getRuntime()
        val heap = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024)
        val native = Debug.getNativeHeapAllocatedSize() / (1024 * 1024)
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am?.getMemoryInfo(mi)
        val avail = mi.availMem / (1024 * 1024)
        return "tas $heap/${rt.maxMemory() / (1024 * 1024)} Mo · natif $native Mo · RAM libre $avail Mo" +
            (if (mi.lowMemory) " (basse)" else "") + " · affiches ${posterComps.get()}" +
            (if (screen.isNotEmpty()) " · $screen" else "")
    }

    // Boucle du fil « tiviz-memwatch » : un relevé toutes les 30 s, les 60 derniers sont gardés.
    fun run(ctx: Context) {
        while (true) {
            runCatching { record(ctx, sample(ctx)) }
            try { Thread.sleep(PERIOD_MS) } catch (e: InterruptedException) { return }
        }
    }

    private fun record(ctx: Context, line: String) {
        val p = ctx.getSharedPreferences(PREFS, 0)
        val old = runCatching { JSONArray(p.getString("samples", "[]")) }.getOrDefault(JSONArray())
        val out = JSONArray()
        for (i in maxOf(0, old.length() - KEEP + 1) until old.length()) out.put(old.get(i))
        out.put(JSONObject().put("at", System.currentTimeMillis()).put("s", line))
        p.edit().putString("samples", out.toString()).apply()
    }

    /** Dernier relevé pris avant [before] (ms), ou null. */
    fun lastPeak(ctx: Context, before: Long): String? {
        val a = runCatching { JSONArray(ctx.getSharedPreferences(PREFS, 0).getString("samples", "[]")) }.getOrNull() ?: return null
        for (i in a.length() - 1 downTo 0) {
            val o = a.optJSONObject(i) ?: continue
            if (o.optLong("at") <= before) return o.optString("s")
        }
        return null
    }

    /** Demande du système de libérer de la mémoire : journalisée avec l'état du moment. */
    fun trim(ctx: Context, level: Int) {
        val line = runCatching { sample(ctx) }.getOrDefault("")
        Diag.event("APP", "Mémoire à libérer (niveau $level) · $line", null)
        runCatching { record(ctx, "niveau $level · $line") }
    }
}
