package com.gallera.stream

import android.view.KeyEvent
import androidx.activity.compose.setContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

// Titles of a loaded playlist are found by the search page's in-memory index and by the catalogue database.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land", instrumentedPackages = ["com.gallera.stream.search"]) // own sandbox: fresh app objects
class SearchTest {
    private var app: ActivityController<MainActivity>? = null
    @After fun tearDown() { closeApp(app); Playlists.clear() }

    private fun titles(l: List<Item>?) = l.orEmpty().map { it.title }

    @Test
    fun loadedPlaylistIsSearchable() {
        val url = Playlists.xtream("demo", "demo123")
        assertTrue(Playlists.load(url))
        // VodSearchPage: index over the library, exact part first, typo-tolerant when few hit.
        val idx = VodSearchCache.INSTANCE.build(PlaylistStore.channels)
        assertEquals(listOf("Metropolis"), titles(VodSearchCache.find(idx, " métro ", Kind.MOVIE)))
        assertEquals(listOf("Orbitstation Vega"), titles(VodSearchCache.find(idx, "orbitstaton", Kind.SERIES)))
        assertEquals(listOf("Sport Eins HD"), titles(idx.find("eins").third))
        // Catalogue database, written in the background after the load.
        fun disk(q: String, kind: Kind): List<String> {
            var hits: List<Item>? = null
            Playlists.await { hits = CatalogDb.search(PlaylistStore.key(url), PlaylistStore.vodStamp(Playlists.ctx, url), 0, q, kind, 10); hits != null }
            return titles(hits)
        }
        assertEquals(listOf("Tears of Steel"), disk("tears steel", Kind.MOVIE))
        assertEquals(listOf("Hafenlichter"), disk("hafen", Kind.SERIES))
    }

    // The search page of the series (kind 2) finds a series of the playlist; Down ends typing on the first poster, OK opens it.
    @Test
    fun seriesSearchPageFindsSeries() {
        demoPlaylist()
        val activity = startApp().also { app = it }.get()
        waitTexts(activity) { "Metropolis" in it }
        var opened: Item? = null
        activity.setContent { VodSearchPage(PlaylistStore.channels, "Serien", 2, { opened = it }, {}) }
        click(activity, "Rechercher une s\u00e9rie")
        type(activity, "hafen")
        val texts = waitTexts(activity) { it.any { t -> t.endsWith("Treffer") } }
        assertTrue(texts.toString(), "Serien durchsuchen" in texts && "1 Treffer" in texts)
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        waitTexts(activity) { "1 / 1" in it }
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        Playlists.await { opened != null }
        assertEquals("Hafenlichter", opened?.title)
    }
}
