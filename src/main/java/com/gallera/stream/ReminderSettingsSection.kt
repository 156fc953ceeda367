package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Réglages des rappels d'émission : délai avant le début (0 à 15 min), rappels programmés, et
 * effacement de tous les rappels.
 */
@Composable
fun ReminderSettingsSection(context: Context) {
    remember(context) { Reminders.init(context) }
    SettingsHubKt.SectionTitle("Rappels d'émission")
    val leads = ReminderLogic.LEADS
    val lead = Reminders.leadMin
    val names = leads.map { if (it == 0) "Au début de l'émission" else "$it min avant" }
    val onLead = remember(context) { SettingsHubLambda63(2, context, leads) }
    SettingsHubKt.SelectRow(
        "Notification",
        if (lead == 0) names[0] else "$lead min avant",
        names,
        leads.indexOf(lead).coerceAtLeast(0),
        onChange = onLead,
    )
    val list = Reminders.list.sortedBy { it.start }
    if (list.isEmpty()) {
        UHint("Aucun rappel. Dans le guide, choisissez une émission à venir pour être prévenu.")
    } else {
        list.forEach { r ->
            UInfoRow("${dayLabel(r.start)}  ${hhmm(r.start)}  ·  ${r.chTitle}", r.title)
        }
        val clear = remember(context) {
            {
                Reminders.list.toList().forEach { Reminders.toggle(context, it) }
            }
        }
        SettingsHubKt.SetButton("Effacer les rappels", onClick = clear)
    }
}
