/*
 * Fills PlaylistStore from the stub server and checks what it holds. The store is a shared object,
 * so tearDown clears it. The first test loads an Xtream account and checks its groups, titles and
 * EPG source, its cache and a local re-read. It then adds an M3U link, which becomes list index 1
 * while list 0 stays. The second test runs refused accounts and bad links one after another. Each
 * must fail with a matching error text, leave a pending record marked "fail" and add no list.
 */
package com.gallera.stream

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// PlaylistStore.load fills the library from an Xtream account (player_api.php) and from an M3U link (get.php).
@RunWith(RobolectricTestRunner::class)
class PlaylistLoadTest {
    /**
     * This re-reads the application context on every use, so it always matches the current
     * Robolectric sandbox.
     */
    private val ctx get() = Playlists.ctx
    @After fun tearDown() = Playlists.clear()

    /**
     * distinct keeps the order of first appearance, so comparing with a list also checks the order
     * of the groups.
     */
    private fun groups(kind: Kind) = PlaylistStore.channels.filter { it.kind == kind }.map { it.group }.distinct()

    @Test
    fun xtreamAndM3uFillTheLibrary() {
        val xt = Playlists.xtream("demo", "demo123")
        assertTrue(PlaylistStore.error, Playlists.load(xt))
        assertEquals(listOf("DE | Nachrichten", "DE | Sport", "DE | Kinder & Doku"), groups(Kind.LIVE))
        assertEquals(3, groups(Kind.MOVIE).size)
        assertEquals(setOf("Hafenlichter", "Orbitstation Vega"), PlaylistStore.channels.filter { it.kind == Kind.SERIES }.map { it.title }.toSet())
        // The EPG source may come from either field; one of them must be set.
        assertTrue(PlaylistStore.epgUrls.isNotEmpty() || PlaylistStore.primaryEpg.any { "xmltv.php" in it })
        // The cache the next start shows first, and the re-read of the local copy (language change).
        val titles = PlaylistStore.channels.map { it.title }
        // This reads the cache with the current language filter; the !! fails if the load wrote no
        // cache. Its titles must match the live list in the same order.
        assertEquals(titles, PlaylistStore.readCache(ctx, xt, LangFilter.hidden)!!.items.map { it.title })
        // The local re-read must return OK and leave the channel titles unchanged.
        assertEquals(PlaylistStoreLocal.OK, runBlocking { PlaylistStore.fromLocal(ctx, xt, true, false) })
        assertEquals(titles, PlaylistStore.channels.map { it.title })

        val m3u = Playlists.m3u("trial", "trial123")
        assertTrue(PlaylistStore.error, Playlists.load(m3u))
        assertEquals(m3u, PlaylistStore.savedUrl(ctx))
        // The M3U link is added next to the Xtream list, not in its place.
        assertEquals(2, PlaylistStore.lists.size)
        // Even as a plain M3U link, the entries carry the trial credentials in their stream path.
        assertTrue(PlaylistStore.channels.any { PlaylistStore.plIndex(it) == 1 && it.title == "Gallera News HD" && it.url.endsWith("/live/trial/trial123/101.ts") })
        val vega = PlaylistStore.channels.first { it.title == "Orbitstation Vega" && PlaylistStore.plIndex(it) == 1 }
        // Episodes belong to the series of list 1, not to list 0's copy of the same title.
        assertEquals(4, vega.episodes.size)
        // The first playlist stays in the library as an extra one.
        assertTrue(Playlists.await { PlaylistStore.channels.any { PlaylistStore.plIndex(it) == 0 && "/demo/" in it.url } })
    }

    @Test
    fun refusedAccountsAndBadLinksGiveTheAppsError() {
        // Xtream: the account status of user_info; M3U: get.php answers 401/403; no list, no entries, no server.
        val cases = listOf(
            Playlists.xtream("expired", "expired123") to "Abo abgelaufen",
            Playlists.xtream("banned", "banned123") to "gesperrt",
            Playlists.xtream("demo", "wrong") to "Zugangsdaten abgelehnt",
            Playlists.m3u("disabled", "disabled123") to "(403)",
            Playlists.m3u("demo", "wrong") to "(401)",
            "${Servers.iptvBase}/nope.m3u" to "(404)",
            "${Servers.iptvBase}/xmltv.php?username=demo&password=demo123" to "Keine Sender",
            "http://127.0.0.1:1/get.php?username=demo&password=demo123" to "Keine Verbindung",
        )
        // No clear() runs between cases, so each failed load must leave the lists empty and must
        // not keep the previous case's state.
        for ((url, msg) in cases) {
            assertFalse(url, Playlists.load(url))
            assertTrue("$url: ${PlaylistStore.error}", PlaylistStore.error.orEmpty().contains(msg))
            // The failed attempt is recorded as a pending load with state "fail".
            assertEquals("fail", PlaylistStore.pending(ctx)?.state)
            assertTrue(PlaylistStore.lists.isEmpty())
        }
    }
}
