package com.gallera.stream

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Test helper: stub accounts loaded as the active playlist (PlaylistStore.load, as the setup screen does it), and cleanup. */
object Playlists {
    val ctx: Context get() = ApplicationProvider.getApplicationContext()

    fun xtream(user: String, pass: String): String = PlaylistLogic.xtreamUrl(Servers.iptvBase, user, pass)!!

    /** A get.php link with the password first, so the app reads it as a plain M3U link (no Xtream credentials). */
    fun m3u(user: String, pass: String): String = "${Servers.iptvBase}/get.php?password=$pass&username=$user&type=m3u_plus&output=ts"

    fun load(url: String): Boolean = runBlocking { PlaylistStore.load(ctx, url, refresh = true) }

    /** Removes every playlist (the store is an object that outlives one test). */
    fun clear() {
        PlaylistStore.ensure(ctx)
        while (PlaylistStore.lists.isNotEmpty()) PlaylistStore.remove(ctx, 0)
        PlaylistStore.error = null
    }

    /** Runs the main looper until [done] holds (at most [ms]). */
    fun await(ms: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return done()
    }
}
