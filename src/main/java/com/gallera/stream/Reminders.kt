/*
 * Keeps the reminder list in Compose state and stores it in shared preferences together with the
 * lead time and the keys that already fired. It also drives one broadcast alarm that posts
 * notifications. toggle, schedule and fire each call init first, which loads the stored state
 * once. toggle and schedule then rewrite the list, save it and set the alarm again. When the alarm
 * fires, fire notifies every reminder that is inside its lead window and not yet done, marks it
 * done, and schedules the next alarm.
 */
package com.gallera.stream

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue

// Zentrale Reminder-Schicht: persistente Erinnerungsliste + Alarm-
// Orchestrierung + Notification. Diese Datei macht Persistenz + Android-Plumbing.
object Reminders {
    val list = mutableStateListOf<Reminder>()   // zukunfts-relevanter State: UI
    var leadMin by mutableIntStateOf(5)         // beobachtet beides reaktiv
    /**
     * Keys are saved joined by newlines, so a key that contains a newline would split into several
     * entries when read back.
     */
    val done = HashSet<String>()   // feuerte schon (überlebt process death: nie
                                   // doppelt benachrichtigen/-alarmieren)
    @Volatile var inited = false
    /**
     * While true, fire posts nothing and marks nothing done; it only schedules the alarm again.
     */
    @Volatile var foreground = false

    @Synchronized fun init(ctx: Context) {
        // The flag plus @Synchronized means the list is filled only once per process, so calling
        // init again never adds duplicates.
        if (inited) return; inited = true
        val p = ctx.applicationContext
            .getSharedPreferences("gallera_reminders", Context.MODE_PRIVATE)
        // Einmalige Migration: gespeicherte Vorlaufzeit auf null setzen; danach frei wählbar.
        if (!p.getBoolean("lead_v2", false))
            p.edit().putInt("lead", 0).putBoolean("lead_v2", true).apply()
        // Clamped to 0..60 minutes whatever value was stored.
        leadMin = p.getInt("lead", 0).coerceIn(0, 60)
        val now = System.currentTimeMillis() / 1000
        // Times are in epoch seconds, so reminders that expired while the process was dead are
        // dropped at load.
        list.addAll(ReminderLogic.prune(now, ReminderLogic.decode(p.getString("l", null))))
        done.addAll((p.getString("done", "") ?: "").split('\n').filter { it.isNotBlank() })
        // Drops done keys whose reminder is no longer in the list, so the stored set cannot grow
        // without bound.
        done.retainAll(list.map { it.key }.toSet())
    }

    fun save(ctx: Context) {
        // apply() writes asynchronously; the in-memory state stays the source of truth.
        ctx.applicationContext.getSharedPreferences("gallera_reminders", Context.MODE_PRIVATE)
            .edit().putString("l", ReminderLogic.encode(list))
            .putString("done", done.joinToString("\n"))
            .putInt("lead", leadMin)
            .apply()
    }

    @Synchronized fun toggle(ctx: Context, r: Reminder): Boolean {   // liefert Ziel-Zustand "gesetzt?"
        init(ctx)
        val next = ReminderLogic.toggle(list, r)
        // The list is replaced in place so the same observed state list stays in use for the UI.
        list.clear(); list.addAll(next)
        // Clearing done lets a reminder that is set again notify again.
        done.remove(r.key)
        save(ctx); schedule(ctx)
        return list.any { it.key == r.key }
    }

    @Synchronized fun markDone(ctx: Context, r: Reminder) { done.add(r.key); save(ctx) }

    // Fällige, noch nicht gefeuerte Erinnerungen.
    @Synchronized fun pending(now: Long): ArrayList<Reminder> {
        val lead = leadMin * 60L
        // With leadMin 5 and a reminder from 1000 to 2000, it is pending for now in [700, 2000).
        return list.filter { now >= it.start - lead && now < it.end }
            .filterTo(ArrayList()) { it.key !in done }
    }

    @Synchronized fun schedule(ctx: Context) {
        init(ctx)
        val now = System.currentTimeMillis() / 1000
        // Abgelaufene entfernen und persistieren
        val live = ReminderLogic.prune(now, list)
        // Only saves when pruning actually removed entries.
        if (live.size != list.size) {
            list.clear(); list.addAll(live)
            done.retainAll(live.map { it.key }.toSet())
            save(ctx)
        }
        val am = ctx.getSystemService(AlarmManager::class.java) ?: return
        // A fixed request code and the same intent give back the same PendingIntent, so each call
        // replaces the one pending alarm.
        val pi = PendingIntent.getBroadcast(ctx.applicationContext, 4711,
            Intent(ctx.applicationContext, ReminderReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Nur noch nicht gefeuerte Reminder für den nächsten Alarm berücksichtigen
        val t = ReminderLogic.nextAlarm(now, leadMin * 60L,
            live.filter { it.key !in done })
        // No unfired reminder is left, so any earlier alarm is removed.
        if (t == null) { am.cancel(pi); return }
        val atMs = t * 1000
        try {
            // On Android 12+ without exact-alarm permission, an inexact alarm is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms())
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMs, pi)
            else am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMs, pi)
        } catch (_: SecurityException) {
            runCatching { am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMs, pi) }   // Exact-Permission entzogen → ±Minuten
        }
    }

    // Feuert den/die fälligen Reminder (aus dem Alarm-Receiver) und reiht neu ein.
    fun fire(ctx: Context) {
        init(ctx)
        // App im Vordergrund: keine Notification.
        if (!foreground) {
            val now = System.currentTimeMillis() / 1000
            for (r in pending(now)) {
                runCatching {
                    // return@runCatching skips only this reminder's notification; the loop still
                    // marks it done.
                    val nm = ctx.getSystemService(NotificationManager::class.java) ?: return@runCatching
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        nm.createNotificationChannel(NotificationChannel("reminders",
                            tr("Erinnerungen"), NotificationManager.IMPORTANCE_HIGH))
                    // Android 13+: ohne Notification-Erlaubnis nichts anzeigen
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ctx.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) return@runCatching
                    // The key hash serves as request code and notification id, so each reminder
                    // has its own tap intent carrying its chId, and a repeat replaces its own
                    // notification.
                    val tap = PendingIntent.getActivity(ctx, r.key.hashCode(),
                        Intent(ctx, MainActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                      Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("gallera_remind_ch", r.chId),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val b = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        Notification.Builder(ctx, "reminders") else Notification.Builder(ctx).setPriority(Notification.PRIORITY_HIGH)
                    // Rounds to the nearest minute: 89 s left gives (89+30)/60 = 1, 29 s gives 0,
                    // which shows the "now running" title.
                    val mins = ((r.start - now) + 30) / 60
                    val n = b.setSmallIcon(android.R.drawable.ic_popup_reminder)
                        .setContentTitle(tr(if (mins <= 0) "Läuft jetzt" else "In ${mins} Min") + ": " + r.title)
                        .setContentText(r.chTitle + " · " + tr("Antippen öffnet den Sender"))
                        .setContentIntent(tap).setAutoCancel(true)
                        .setCategory(Notification.CATEGORY_REMINDER).build()
                    nm.notify(r.key.hashCode(), n)
                }
                // Marked done whether or not a notification was posted.
                markDone(ctx, r)
            }
        }
        schedule(ctx)   // nächsten Alarm einplanen
    }
}
