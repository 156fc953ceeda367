package com.gallera.stream

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The reminder's alarm reaches ReminderReceiver, which posts the "reminders" notification; its tap opens the channel.
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @Test
    fun alarmPostsNotificationOpeningChannel() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Reminders.foreground = false // the app is not on screen (an earlier test may have left MainActivity resumed)
        val now = System.currentTimeMillis() / 1000
        Reminders.toggle(ctx, Reminder("103", "Sport Eins HD", "Bundesliga live", now - 60, now + 3600))
        val am = shadowOf(ctx.getSystemService(AlarmManager::class.java))
        am.fireAlarm(am.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        val nm = ctx.getSystemService(NotificationManager::class.java)
        val n = shadowOf(nm).allNotifications.single()
        assertEquals("reminders", n.channelId)
        assertTrue(shadowOf(n).contentTitle.toString(), shadowOf(n).contentTitle.endsWith(": Bundesliga live"))
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("103", tap.getStringExtra("gallera_remind_ch"))
        // Fired once: the next alarm (if another reminder waits) is not for this one any more.
        assertTrue(am.scheduledAlarms.all { it.triggerAtMs > (now + 60) * 1000 })
    }
}
