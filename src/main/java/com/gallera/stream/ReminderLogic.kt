package com.gallera.stream

/**
 * Reminder storage decoding and scheduling rules.
 */
object ReminderLogic {
    /** Lead presets. */
    val LEADS = listOf(0, 2, 5, 10, 15)

    // ---- storage encoding: `chId\tchTitle\ttitle\tstart\tend`, one per line -----------
    fun esc(s: String) = s.replace('\t', ' ').replace('\n', ' ')

    fun decode(raw: String?): List<Reminder> {
        if (raw.isNullOrBlank()) return emptyList()
        return raw.split('\n').mapNotNull { line ->
            val p = line.split('\t')
            if (p.size != 5) return@mapNotNull null
            val (chId, chTitle, title) = Triple(p[0], p[1], p[2])
            val start = p[3].toLongOrNull() ?: return@mapNotNull null
            val end = p[4].toLongOrNull() ?: return@mapNotNull null
            Reminder(chId, chTitle, title, start, end)
        }
    }

    /** Drop reminders whose programme has already ended. */
    fun prune(now: Long, reminders: List<Reminder>) = reminders.filter { it.end > now }

    /** Toggle a reminder in [list]; returns the new list (sorted by start). */
    fun toggle(list: List<Reminder>, r: Reminder): List<Reminder> =
        if (list.any { it.key == r.key }) list.filter { it.key != r.key } else (list + r).sortedBy { it.start }

    /** Next alarm to schedule: earliest fire time where fire = start - lead, floored
     *  at [now], over reminders that have not ended. null = none. */
    fun nextAlarm(now: Long, leadMs: Long, reminders: List<Reminder>): Long? =
        reminders.filter { it.end > now }
            .minOfOrNull { maxOf(it.start - leadMs, now) }
}
