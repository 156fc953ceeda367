package com.gallera.stream

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Configs signed by anyone but the panel (here its stand-in) are refused by the embedded key; reports still reach the panel.
@RunWith(RobolectricTestRunner::class)
class PanelSyncTest {
    @Test
    fun standInConfigIsRefusedAndReportsArePosted() = runBlocking {
        val hosts = Servers.hosts
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        Diag.app = ctx
        assertEquals("Benutzername oder Passwort falsch.", PanelSync.login(ctx, "1", "panel-demo", "wrong"))
        // Right credentials: the stand-in's signature fails the check, nothing is applied.
        assertEquals("Anmeldung fehlgeschlagen. Bitte erneut versuchen.", PanelSync.login(ctx, "1", "panel-demo", "panel123"))
        assertEquals("Panel : signature refusée", Diag.lastError)
        assertFalse(PanelSync.sync(ctx))
        PanelSync.reportFail(ctx, null, "flux", "timeout", "test-${System.nanoTime()}")
        // The posts are seen only when this JVM serves the stand-in (null: another process on this machine does).
        if (hosts != null) {
            Playlists.await(10_000) { Servers.panelPosts().any { it[2].endsWith("/connfail") } }
            val posts = Servers.panelPosts().map { it[2] }
            assertTrue(posts.toString(), posts.any { it.endsWith("/register") } && posts.any { it.endsWith("/connfail") })
        }
    }

    // The panel's event stream; the stand-in ends it at once, and listen connects again after its pause.
    @Test
    fun eventStreamReconnects() = runBlocking {
        Servers.hosts
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        Diag.app = ctx
        fun drops() = Diag.snapshot(ctx, 0).count { "flux SSE interrompu" in it }
        val listening = launch(Dispatchers.IO) { PanelSync.listen(ctx) }
        Playlists.await(30_000) { drops() >= 2 }
        listening.cancel()
        assertTrue(Diag.snapshot(ctx, 0).take(5).toString(), drops() >= 2 && Diag.snapshot(ctx, 0).none { "flux SSE refusé" in it || "flux SSE coupé" in it })
    }
}
