/*
 * A single blocking test drives restartApp and createBackup against the Robolectric application's
 * own SharedPreferences, with one shared status state that each call fills with its message. The
 * steps must run in this order: a restore with no backup, then a backup, then changes to the
 * settings, then a restore that has to undo those changes.
 */
package com.gallera.stream

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The storage page's backup and restore (settings back as saved, no credentials in the file), then the app restarts through RestartActivity.
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    @Test
    fun backupRestoreAndRestart() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val status = mutableStateOf<String?>(null)
        // With no backup written yet, the restore must fail and leave only its message in status.
        restartApp(status, ctx)
        assertEquals("Aucune sauvegarde valide trouvée.", status.value)
        val general = ctx.getSharedPreferences("gallera_general", 0)
        general.edit().putBoolean("sport_live", false).putInt("per_row", 7).commit()
        // This stream URL holds the password, so the backup file can be checked for credentials.
        ctx.getSharedPreferences("gallera_hist", 0).edit().putString("last", "http://h/live/demo/demo123/1.ts").commit()
        createBackup(status, ctx)
        assertTrue(status.value, status.value!!.startsWith("Sauvegarde créée : "))
        assertFalse("demo123" in backupFile(ctx).readText())
        // These changes come after the backup, so the restore has to undo sport_live and drop the
        // key the backup never had.
        general.edit().putBoolean("sport_live", true).putString("added", "x").commit()
        restartApp(status, ctx)
        assertFalse(general.getBoolean("sport_live", true))
        assertEquals(7, general.getInt("per_row", 0))
        assertNull(general.getString("added", null))
        // The restore launches RestartActivity, whose extras carry MainActivity as the next screen
        // and the current pid.
        val restart = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(RestartActivity::class.java.name, restart.component?.className)
        @Suppress("DEPRECATION") val next = restart.getParcelableExtra<android.content.Intent>("next")!!
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(android.os.Process.myPid(), restart.getIntExtra("pid", -1))
    }
}
