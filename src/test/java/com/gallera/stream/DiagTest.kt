/*
 * Starts MainActivity so it installs its uncaught-exception handler, calls that handler directly
 * with an exception, then checks the crash and diagnostics preferences and, after a second launch,
 * the Diag journal.
 */
package com.gallera.stream

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// An uncaught crash is written to the crash log and the diagnostic journal, which the next launch reads back.
@RunWith(RobolectricTestRunner::class)
class DiagTest {
    @Test
    fun crashIsLoggedAndKeptOverRestart() {
        val outer = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> } // Android's own handler would end the process here
        try {
            val first = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = first.get()
            // The default handler here is the one the activity installed during setup; calling it
            // runs the crash path without ending any thread.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
            val crash = activity.getSharedPreferences("gallera_crash", 0).getString("last", "")!!
            assertTrue(crash, crash.startsWith("IllegalStateException · "))
            val last = activity.getSharedPreferences("zapy_diagnostics", 0).getString("last_crash", "")!!
            assertTrue(last, "java.lang.IllegalStateException" in last)
            first.pause().stop().destroy()
            val second = Robolectric.buildActivity(MainActivity::class.java).setup()
            // Diag.events is read under Diag.lock, the lock the journal is guarded by.
            val journal = synchronized(Diag.lock) { Diag.events.map { it.optString("message") } }
            assertTrue(journal.toString(), journal.any { it.startsWith("Crash non intercepté · IllegalStateException: boom") })
            second.pause().stop().destroy()
        } finally {
            // The outer handler comes back, so later tests do not keep the app's handler.
            Thread.setDefaultUncaughtExceptionHandler(outer)
        }
    }
}
