package com.gallera.stream

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Répartiteur à deux fils de basse priorité pour les mises à jour de guide lancées à la main
 * (file d'attente de Mon compte) ; au plus deux tournent à la fois, les autres attendent.
 */
object EpgLow {
    /** Numéro des fils créés. */
    @JvmField val n = AtomicInteger()

    @JvmField val dispatcher: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(2, ThreadFactory { r ->
        Thread(r, "epg-low-" + n.incrementAndGet()).apply {
            isDaemon = true
            priority = Thread.MIN_PRIORITY
        }
    }).asCoroutineDispatcher()
}
