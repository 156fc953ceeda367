package com.gallera.stream

/** Encodage de stockage, inverse de [ReminderLogic.decode] : une ligne par rappel. */
fun ReminderLogic.encode(list: List<Reminder>): String =
    list.joinToString("\n") { r ->
        listOf(esc(r.chId), esc(r.chTitle), esc(r.title), r.start.toString(), r.end.toString()).joinToString("\t")
    }
