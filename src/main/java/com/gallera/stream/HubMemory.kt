package com.gallera.stream

/**
 * What the sport hub remembers between two visits: the tab, the sport filter, the schedule day and
 * the pages that were open when a channel started (HubCtx.play). HubMemory.java is the compiled
 * rendering. SportHub calls [touch] after each composition; a hub left alone for longer than
 * [FORGET_MS] starts over on the overview.
 */
object HubMemory {
    /** 30 min without the hub on screen forget the remembered state. */
    const val FORGET_MS = 30 * 60_000L

    @Volatile private var used = 0L

    var sport: String? = null
        get() = if (stale()) null else field
    var day: Int = 0
        get() = if (stale()) 0 else field
    var tab: Int = 0
        get() = if (stale()) 0 else field
    var keep: List<HubPage> = emptyList()
        get() = if (stale()) emptyList() else field

    private fun stale() = used > 0 && System.currentTimeMillis() - used > FORGET_MS

    /** Marks the hub as on screen now. Stale values are dropped first. */
    @JvmStatic
    fun touch() {
        if (stale()) {
            sport = null; day = 0; tab = 0; keep = emptyList()
        }
        used = System.currentTimeMillis()
    }
}
