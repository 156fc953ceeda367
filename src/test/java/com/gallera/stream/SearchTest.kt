package com.gallera.stream

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// J10: titles of a loaded playlist are found by the search page's in-memory index and by the catalogue database.
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @After fun tearDown() = Playlists.clear()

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
}
