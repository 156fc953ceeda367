/*
 * Reschedules reminders after a boot-completed or quick-boot broadcast, ignoring other actions;
 * runCatching swallows any exception thrown while scheduling.
 */
package com.gallera.stream

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        if (action != Intent.ACTION_BOOT_COMPLETED && action != "android.intent.action.QUICKBOOT_POWERON") return
        runCatching { Reminders.schedule(context) }
    }
}
