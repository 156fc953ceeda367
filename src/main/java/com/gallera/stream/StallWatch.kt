package com.gallera.stream

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import java.util.concurrent.atomic.AtomicLong

/**
 * Surveille le fil principal : un blocage d'au moins 700 ms est journalisé, ainsi que les touches
 * arrivées en retard (lagAgg) ou longues à traiter (workAgg), regroupées par touche.
 */
object StallWatch {
    @Volatile var started = false
    private const val TICK_MS = 250L
    private const val STALL_MS = 700L
    private const val FLUSH_MS = 60_000L

    // Touches lentes par code de touche : nombre et pire durée, vidées dans le journal chaque minute.
    class Agg(val label: String) {
        val count = HashMap<Int, Int>()
        val worst = HashMap<Int, Long>()
    }
    val lagAgg = Agg("touches reçues en retard")
    val workAgg = Agg("touches longues à traiter")

    fun addKey(agg: Agg, event: KeyEvent, ms: Long) = synchronized(agg) {
        agg.count.merge(event.keyCode, 1, Int::plus)
        agg.worst.merge(event.keyCode, ms) { a, b -> maxOf(a, b) }
    }

    private fun flush(agg: Agg) {
        val text = synchronized(agg) {
            if (agg.count.isEmpty()) return
            val s = agg.count.entries.joinToString(", ") { (k, n) ->
                KeyEvent.keyCodeToString(k).removePrefix("KEYCODE_") + " ×$n (max ${agg.worst[k]} ms)"
            }
            agg.count.clear(); agg.worst.clear()
            s
        }
        Diag.event("APP", "${agg.label} : $text", null)
    }

    // Boucle du fil « tiviz-stallwatch » : un battement posté sur le fil principal tous les 250 ms.
    fun run(ctx: Context) {
        val main = Handler(Looper.getMainLooper())
        var lastFlush = SystemClock.uptimeMillis()
        while (true) {
            val posted = SystemClock.uptimeMillis()
            val ran = AtomicLong(0L)
            main.post { ran.set(SystemClock.uptimeMillis()) }
            try { Thread.sleep(TICK_MS) } catch (e: InterruptedException) { return }
            if (ran.get() == 0L) {
                // Le battement n'est pas passé : on attend sa fin pour mesurer le blocage entier.
                while (ran.get() == 0L) {
                    try { Thread.sleep(50) } catch (e: InterruptedException) { return }
                }
                val stall = ran.get() - posted
                if (stall >= STALL_MS) Diag.event("APP", "Fil principal bloqué $stall ms", null)
            }
            val now = SystemClock.uptimeMillis()
            if (now - lastFlush >= FLUSH_MS) { lastFlush = now; flush(lagAgg); flush(workAgg) }
        }
    }
}
