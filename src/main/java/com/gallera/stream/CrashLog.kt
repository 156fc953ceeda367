package com.gallera.stream

import android.content.Context

// Abfangen ungefangener Ausnahmen: der letzte Crash landet in gallera_crash (CrashLogHandler).
object CrashLog {
    fun handler(previous: Thread.UncaughtExceptionHandler?, context: Context): Thread.UncaughtExceptionHandler =
        CrashLogHandler(previous, context)
}
