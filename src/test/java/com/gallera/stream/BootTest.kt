/*
 * The test sets a reminder one hour ahead, then clears the alarm manager and the in-memory
 * reminder list. It then sends BOOT_COMPLETED and checks that exactly one alarm is set again, at
 * the show's start and aimed at ReminderReceiver.
 */
package com.gallera.stream

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

// After a reboot (alarms and process state gone) BOOT_COMPLETED sets the next reminder's alarm again.
@RunWith(RobolectricTestRunner::class)
class BootTest {
    @Test
    fun bootReschedulesReminder() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val start = System.currentTimeMillis() / 1000 + 3600
        Reminders.toggle(ctx, Reminder("101", "Gallera News HD", "Das Gespräch", start, start + 3600))
        ShadowAlarmManager.reset(); Reminders.list.clear(); Reminders.inited = false // the reboot
        ctx.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.packageName))
        // The broadcast is only delivered when the main looper runs, so the alarm can be read
        // after this call.
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = shadowOf(ctx.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // start is in seconds (now + 3600 s) and the alarm time is in milliseconds, hence the
        // factor 1000.
        assertEquals(start * 1000, alarm.triggerAtMs)
        assertEquals(ReminderReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)
    }
}
