package com.gallera.stream

import android.content.Context

/** Position of a movie / series genre in the stored order; unplaced genres sort last. */
fun VodOrder.rank(kind: Kind, name: String): Int = index(kind, name) ?: Int.MAX_VALUE

/**
 * Stores [names] as the order of [kind]'s genres; stored names not among them keep their place
 * after them. Saved newline-joined under "S" (series) or "M" (movies) in zapy_vod_order.
 */
fun VodOrder.save(ctx: Context, kind: Kind, names: List<String>) {
    init(ctx)
    val merged = names + (orders[kind] ?: emptyList()).filter { it !in names }
    orders = orders + (kind to merged)
    ctx.applicationContext.getSharedPreferences("zapy_vod_order", 0).edit()
        .putString(if (kind == Kind.SERIES) "S" else "M", merged.joinToString("\n")).apply()
    version++
}
