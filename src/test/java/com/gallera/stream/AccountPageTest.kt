package com.gallera.stream

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The account card of a saved playlist gets the provider's user_info: status, expiry, connections.
@RunWith(RobolectricTestRunner::class)
class AccountPageTest {
    @After fun tearDown() = Playlists.clear()

    private fun fetch(url: String) = runBlocking { AccountApi.fetch(url) }

    @Test
    fun accountDataOfSavedPlaylist() {
        val url = Playlists.xtream("trial", "trial123")
        assertTrue(Playlists.load(url))
        // What the account card of the saved playlist fetches (AccountCard: AccountApi.fetch(pl.url)).
        val info = fetch(PlaylistStore.lists[PlaylistStore.active].url)!!
        assertEquals(listOf("Active", 0, 1), listOf(info.status, info.active, info.max))
        assertEquals(LocalDate.of(2099, 6, 30), Instant.ofEpochSecond(info.exp).atZone(ZoneId.of("Europe/Berlin")).toLocalDate())
        assertTrue(info.trial)
        // Refused accounts keep their status; a wrong password has none; a plain M3U link has no account.
        assertEquals("Expired", fetch(Playlists.xtream("expired", "expired123"))!!.status)
        assertEquals("Disabled", fetch(Playlists.xtream("disabled", "disabled123"))!!.status.trim())
        assertEquals(0L, fetch(Playlists.xtream("disabled", "disabled123"))!!.exp)
        assertEquals("", fetch(Playlists.xtream("demo", "wrong"))!!.status)
        assertNull(fetch(Playlists.m3u("demo", "demo123")))
    }
}
