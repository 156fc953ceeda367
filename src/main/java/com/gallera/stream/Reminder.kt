package com.gallera.stream

/** One scheduled reminder; [chId] + [start] identifies it. */
data class Reminder(
    val chId: String,
    val chTitle: String,
    val title: String,
    val start: Long,   // programme start
    val end: Long      // programme end (used to prune finished entries)
) {
    val key: String get() = "$chId@$start"             // identity used when toggling
}
