package com.gallera.stream

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// A playlist handed to the setup screen (host/user/pass as typed) is loaded, saved, and the next start skips setup.
@RunWith(RobolectricTestRunner::class)
class PlaylistAddTest {
    @After fun tearDown() = Playlists.clear()

    @Test
    fun addedXtreamPlaylistIsLoadedAndSaved() {
        Playlists.clear()
        val setup = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue("Anmelden" in screenTexts(setup))
        // The form fields as typed: trailing slash and blanks are dropped.
        val url = PlaylistLogic.xtreamUrl(Servers.iptvBase + "/", " demo ", "demo123 ")!!
        assertEquals(Playlists.xtream("demo", "demo123"), url)
        var shown = false
        loadFromPhone(setup, url) { shown = true }
        assertTrue(PlaylistStore.error, Playlists.await { shown })
        assertEquals(url, PlaylistStore.savedUrl(setup))
        assertTrue(PlaylistStore.channels.any { it.title == "Gallera News HD" })
        // The edit dialog's save: new credentials on the same host, then the playlists reload.
        assertTrue(PlaylistStore.edit(0, "Demo", AccountApi.buildM3uUrl(Servers.iptvBase, "trial", "trial123")))
        PlaylistStore.applyEdit(setup, PlaylistStore.rscope, true)
        assertTrue(Playlists.await { PlaylistStore.channels.any { "/trial/" in it.url } && !PlaylistStore.refreshing })
        assertEquals("Demo", PlaylistStore.lists[0].name)
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse("Anmelden" in screenTexts(next, 2000))
    }
}
