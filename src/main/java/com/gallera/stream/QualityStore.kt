package com.gallera.stream

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * Gewählte Qualität je Titelschlüssel, gespeichert in „gallera_quality“ (in beiden Backups; die
 * Schlüssel stellt RemapJob bei neuen Kennungen um).
 */
object QualityStore {
    val map: MutableMap<String, String> = ConcurrentHashMap()
    @Volatile private var loaded = false

    /** Liest die gespeicherten Einträge beim ersten Aufruf. */
    fun init(ctx: Context) {
        if (loaded) return
        synchronized(this) {
            if (loaded) return
            val all = ctx.applicationContext.getSharedPreferences("gallera_quality", Context.MODE_PRIVATE).all
            for ((k, v) in all) if (v != null) map.putIfAbsent(k, v.toString())
            loaded = true
        }
    }
}
