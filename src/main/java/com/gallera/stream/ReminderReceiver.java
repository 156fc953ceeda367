/*
 * Each broadcast runs General.init and then Reminders.INSTANCE.fire with the context, each in its
 * own try, so fire still runs when init throws.
 */
package com.gallera.stream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both lines throw NullPointerException for a null context or intent.
        context.getClass();
        intent.getClass();
        // Les erreurs d'initialisation et de rappel sont ignorées.
        try {
            General.init(context);
        } catch (Throwable ignored) {
        }
        try {
            Reminders.INSTANCE.fire(context);
        } catch (Throwable ignored) {
        }
    }
}
